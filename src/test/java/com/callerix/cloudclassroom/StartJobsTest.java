/*
 * Tests the launch path against the stub server, which is started once for the whole class, while
 * prepare resets the app's singletons and permissions before every test. Each test builds its own
 * screens from scratch. Together they cover the welcome screen's delayed start of login, login's
 * check for empty fields, and a real login whose stored user must survive a second login of the
 * same account.
 */
package com.callerix.cloudclassroom;

import android.app.Activity;

import com.callerix.cloudclassroom.ui.LoginActivity;
import com.callerix.cloudclassroom.ui.WelcomeActivity;
import com.callerix.cloudclassroom.util.AppConfig;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The start chain, login and home. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void prepare() throws Exception {
        StubServer.prepare();
    }

    @Test
    public void welcomeOpensLoginWithoutStoredLogin() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Right after setup nothing has been started. Only after the main looper runs 2 s of its
        // clock does the welcome screen start LoginActivity.
        assertNull(StubServer.nextStarted(welcome));
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(LoginActivity.class.getName(), StubServer.nextStarted(welcome).getComponent().getClassName());
    }

    @Test
    public void loginRefusesEmptyFields() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.img_login).performClick();
        assertEquals("帐号密码不能为空！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginOpensHomeAndStoresUser() throws Exception {
        // login types the user with the password secret and returns Home. By then AppConfig must
        // hold the username and a user_info JSON with a realname key.
        assertNotNull(StubServer.login("ann"));
        assertEquals("ann", AppConfig.getInstance().getString("user_username", ""));
        assertTrue(AppConfig.getInstance().getString("user_info", "").contains("\"realname\""));
        // A second device (fresh app) is told the account is in use, confirms, and gets in through login.do.
        StubServer.prepare();
        assertNotNull(StubServer.login("ann"));
    }
}
