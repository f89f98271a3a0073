package com.callerix.cloudclassroom;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.callerix.cloudclassroom.ui.HomeActivity;
import com.callerix.cloudclassroom.ui.LoginActivity;
import com.callerix.cloudclassroom.ui.WelcomeActivity;
import com.callerix.cloudclassroom.util.AppConfig;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7: the start chain, login and home. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void grant() throws Exception {
        StubServer.resetApp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS);
    }

    @Test
    public void welcomeOpensLoginWithoutStoredLogin() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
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
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.ed_username)).setText("ann");
        ((EditText) login.findViewById(R.id.ed_password)).setText("secret");
        login.findViewById(R.id.img_login).performClick();
        StubServer.await("home", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = StubServer.nextStarted(login);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ann", AppConfig.getInstance().getString("user_username", ""));
    }
}
