/*
 * Tests the app's start chain, login, home, password and profile-completion screens under
 * Robolectric, against a StubServer that is started once for the class and prepared again before
 * each test. Each test builds an activity, advances the main looper by set amounts to get past
 * timed steps, and follows the screen chain: nextStarted pulls the intent an activity recorded,
 * and open launches it. The await helper waits on a named condition for work that finishes off the
 * main thread. Assertions read what the app stores: the course table through DbManager,
 * preferences through AppConfig, and the stub server's state and log file.
 */
package com.callerix.cloudclassroom;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TabWidget;

import com.callerix.cloudclassroom.bean.CourseBean;
import com.callerix.cloudclassroom.bean.ScormStudy;
import com.callerix.cloudclassroom.db.DbManager;
import com.callerix.cloudclassroom.download.DownloadService;
import com.callerix.cloudclassroom.ui.EditPasswordActivity;
import com.callerix.cloudclassroom.ui.ErrorActivity;
import com.callerix.cloudclassroom.ui.FindPasswordActivity;
import com.callerix.cloudclassroom.ui.HomeActivity;
import com.callerix.cloudclassroom.ui.InformPerfectActivity;
import com.callerix.cloudclassroom.ui.LoginActivity;
import com.callerix.cloudclassroom.ui.WelcomeActivity;
import com.callerix.cloudclassroom.ui.fragment.HomeThreeFragment;
import com.callerix.cloudclassroom.util.AppConfig;

import java.net.URL;
import java.security.Permission;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static com.callerix.cloudclassroom.StubServer.await;
import static com.callerix.cloudclassroom.StubServer.login;
import static com.callerix.cloudclassroom.StubServer.nextStarted;
import static com.callerix.cloudclassroom.StubServer.open;
import static com.callerix.cloudclassroom.StubServer.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start chain, login, home, password and profile-completion jobs (beyond StartJobsTest). */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * Static and class-scoped, so the stub server starts once and every test in the class shares
     * it.
     */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /**
     * Runs before each test so that every test starts from the stub server's prepared state.
     */
    @Before
    public void prepare() throws Exception {
        StubServer.prepare();
    }

    /**
     * The crash test installs a default uncaught-exception handler on the whole JVM, so it is
     * cleared after every test.
     */
    @After
    public void dropCrashHandler() {
        // The crash handler (installed in the crash test) is JVM-wide: it must not outlive its test.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @Test
    public void loginOpensHomeWithFourTabs() throws Exception {
        // login returns the HomeActivity that appears after signing in, with its tab bar already
        // built.
        HomeActivity home = login("ann");
        TabWidget tabs = (TabWidget) home.findViewById(android.R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        // texts joins the labels of the tab views and ends each one with a newline, which is why
        // the expected string ends in "\n".
        assertEquals("首页\n课程分类\n我的课程\n我的班级\n", texts(tabs));
        // Index 2 is the third tab. The fragment swap is not checked straight away, so await waits
        // until fl_content holds HomeThreeFragment.
        tabs.getChildTabViewAt(2).performClick();
        await("tab 3", () -> home.getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof HomeThreeFragment);
    }

    @Test
    public void welcomeWithStoredLoginOpensHomeAfterTwoSeconds() throws Exception {
        // The first login leaves a stored login behind. prepare is called again so the server side
        // starts fresh while that stored login stays.
        login("ann");
        StubServer.prepare();
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // At 1500 ms nothing has started yet, so the welcome screen's delay is still running.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertNull(nextStarted(welcome));
        // Another 600 ms brings the total to 2100 ms, past two seconds, and HomeActivity is now
        // started.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(HomeActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
        // The login bean is rebuilt from the stored login, with user id 101, without going through
        // the form again.
        assertEquals(101, MyApplication.getLoginBean().user.id);
    }

    @Test
    public void welcomeTellsOfLoginOnAnotherDevice() {
        // Sent by AppUpdater.logout, whose client-id check has a blank URL here.
        Intent out = new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class).putExtra("isUserOut", true);
        // The isUserOut extra makes the welcome screen show its notice as it is created, before
        // any delay runs.
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, out).setup().get();
        assertEquals("您的账号已在其他设备登录\n", texts(ShadowToast.getLatestToast().getView()));
        // After two seconds the flow goes on to LoginActivity, not Home.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(LoginActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
    }

    @Test
    public void welcomeAsksAgainOnDenialAndClosesAfterTheThirdTry() {
        // With the camera denied at the platform level, the welcome screen's permission request
        // cannot fully succeed.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.CAMERA);
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        for (int i = 0; i < 2; i++) {
            // Each request asks for three permissions, so the results array below holds three
            // entries.
            String[] asked = shadowOf(welcome).getLastRequestedPermission().requestedPermissions;
            assertEquals(3, asked.length);
            // The system's permission screen answers: camera refused.
            Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{-1, 0, 0});
            // The hidden dispatchRequestPermissionsResult is called by reflection, as the system
            // would deliver the answer. -1 and 0 are PackageManager's denied and granted values,
            // so only the first permission (the camera) is refused.
            ReflectionHelpers.callInstanceMethod(Activity.class, welcome, "dispatchRequestPermissionsResult",
                    ClassParameter.from(int.class, 1281), ClassParameter.from(Intent.class, answer));
            // After a denial a dialog explains that the app needs the permissions, and the
            // activity keeps running.
            assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("App需要授予特定权限"));
            assertFalse(welcome.isFinishing());
            // Tapping 取消 dismisses the dialog. The 3-second idle then lets the screen's delayed
            // re-request run before the next round.
            assertTrue(StubServer.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消"));
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        }
        // After two rounds of denial plus cancel, the welcome screen finishes itself.
        assertTrue(welcome.isFinishing());
        // Every intent it started along the way is a permission request; none of them opens
        // another screen.
        for (Intent started = nextStarted(welcome); started != null; started = nextStarted(welcome)) {
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started.getAction());
        }
    }

    @Test
    public void welcomeGoesOnWhenAllowedInSettingsAfterTheSecondDenial() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.CAMERA);
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The first round is cancelled. The second answers 授权, which sends the user to the system
        // settings page.
        for (String button : new String[]{"取消", "授权"}) {
            String[] asked = shadowOf(welcome).getLastRequestedPermission().requestedPermissions;
            Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{-1, 0, 0});
            ReflectionHelpers.callInstanceMethod(Activity.class, welcome, "dispatchRequestPermissionsResult",
                    ClassParameter.from(int.class, 1281), ClassParameter.from(Intent.class, answer));
            assertTrue(StubServer.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button));
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        }
        // 授权 opened the app's settings page; the camera is allowed there, and back comes the result.
        Intent settings = nextStarted(welcome);
        // Permission-request intents were started first, so they are skipped until the app-details
        // settings intent appears.
        while (!"android.settings.APPLICATION_DETAILS_SETTINGS".equals(settings.getAction())) {
            settings = nextStarted(welcome);
        }
        // The camera is granted before the settings result comes back, so the re-check on return
        // passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        // The settings page returns RESULT_CANCELED, so the screen has to re-check the permission
        // rather than rely on the result code.
        shadowOf(welcome).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertFalse(welcome.isFinishing());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // There is no stored login in this test, so once permissions are granted the two-second
        // delay leads to LoginActivity.
        assertEquals(LoginActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
    }

    @Test
    public void homeStartReplacesCoursesBindsServiceAndTracks() throws Exception {
        login("ann");
        // Logging in saves the server's three courses to the local table.
        await("courses saved", () -> courseIds().equals("1,3,4"));
        CourseBean stale = new CourseBean();
        stale.setCourseId(99);
        // A course row with id 99 is saved straight into the table, so the next start can show
        // whether the table is replaced or merged.
        DbManager.getInstance().save(stale);
        assertEquals("1,3,4,99", courseIds());
        // Next start (stored login): the list from user_course.do replaces the table.
        StubServer.prepare();
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // open launches the Home intent from the welcome screen. Its start fetches the user's
        // courses again.
        open(nextStarted(welcome));
        // Id 99 is gone, so the fetched list replaced the table rather than being added to it.
        await("table replaced", () -> courseIds().equals("1,3,4"));
        // Home both starts and binds DownloadService. The two checks below cover each of these.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
        // The tracking record for user 101 reaches the stub server's state, which is read as JSON
        // text.
        await("track", () -> StubServer.state().contains("\"tracks\":[{\"user_id\":101"));
        // The server log records the user_tag.do call with its user_id parameter.
        assertTrue(serverLog().contains("POST user_tag.do [user_id]"));
    }

    @Test
    public void weakPasswordIsChangedThroughEditPassword() throws Exception {
        // The helper returns a Home screen that already shows the weak-password dialog.
        HomeActivity home = homeWithoutStoredPassword();
        // The dialog's 修改 button opens EditPasswordActivity for a result.
        assertTrue(StubServer.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "修改"));
        Intent edit = nextStarted(home);
        assertEquals(EditPasswordActivity.class.getName(), edit.getComponent().getClassName());
        Activity editor = open(edit);
        ((EditText) editor.findViewById(R.id.ed_A)).setText("x");
        ((EditText) editor.findViewById(R.id.ed_B)).setText("newpass1");
        ((EditText) editor.findViewById(R.id.ed_C)).setText("newpass2");
        editor.findViewById(R.id.tv_submit).performClick();
        assertEquals("新密码与确认新密码不一致!", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(); // ButterKnife takes the next click once the main looper has run
        ((EditText) editor.findViewById(R.id.ed_C)).setText("newpass1");
        editor.findViewById(R.id.tv_submit).performClick();
        // A matching pair is sent to the server, and the editor finishes once the change succeeds.
        await("changed", editor::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // Result code 1000 marks success. Fed back to Home, it starts nothing further.
        assertEquals(1000, shadowOf(editor).getResultCode());
        shadowOf(home).receiveResult(edit, 1000, null);
        assertNull(nextStarted(home));
        assertEquals("", AppConfig.getInstance().getString("user_password", "x")); // the blank DES key's output
    }

    @Test
    public void weakPasswordLeftUnchangedExitsThroughWelcome() throws Exception {
        HomeActivity home = homeWithoutStoredPassword();
        assertTrue(StubServer.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "修改"));
        Intent edit = nextStarted(home);
        Activity editor = open(edit);
        // rl_left leaves without changing the password, so the editor returns -1000.
        editor.findViewById(R.id.rl_left).performClick();
        assertEquals(-1000, shadowOf(editor).getResultCode());
        // Home answers -1000 by starting the exit intent to the welcome screen.
        shadowOf(home).receiveResult(edit, -1000, null);
        assertExitIntent(nextStarted(home));

        // Second round: the dialog's 退出 button leads straight to the same exit intent without
        // opening the editor.
        home = homeWithoutStoredPassword();
        assertTrue(StubServer.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出"));
        assertExitIntent(nextStarted(home));
    }

    @Test
    public void homeBackTwiceExitsThroughWelcome() throws Exception {
        HomeActivity home = login("ann");
        // The first back press only shows a toast and starts nothing.
        home.onBackPressed();
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(home));
        // Waiting 2100 ms lets the double-press window lapse. The next press is then treated as a
        // first press again.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        home.onBackPressed();
        assertNull(nextStarted(home));
        // A second press straight after the previous one exits through the welcome screen.
        home.onBackPressed();
        Intent exit = nextStarted(home);
        assertExitIntent(exit);
        Activity welcome = open(exit);
        // Opened with isFinish set, the welcome screen finishes at once instead of running its
        // start flow.
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void loginPrefillsStoredUserAndReportsUnknownUser() throws Exception {
        login("ann");
        StubServer.prepare();
        // After an earlier login, the form is prefilled with the stored username.
        LoginActivity form = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("ann", ((EditText) form.findViewById(R.id.ed_username)).getText().toString());
        ((EditText) form.findViewById(R.id.ed_username)).setText("nobody");
        ((EditText) form.findViewById(R.id.ed_password)).setText("secret");
        form.findViewById(R.id.img_login).performClick();
        // The stub server refuses the unknown user, the toast shows its message, and no screen is
        // started.
        await("refusal", () -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStarted(form));
        // Back on the login form also leaves through the exit intent.
        form.onBackPressed();
        assertExitIntent(nextStarted(form));
    }

    @Test
    public void resetPasswordShowsServerMessage() throws Exception {
        LoginActivity form = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The reset-password link opens FindPasswordActivity.
        form.findViewById(R.id.tv_reset_password).performClick();
        Activity find = open(nextStarted(form));
        assertTrue(find instanceof FindPasswordActivity);
        ((EditText) find.findViewById(R.id.ed_A)).setText("ann");
        ((EditText) find.findViewById(R.id.ed_B)).setText("某人");
        find.findViewById(R.id.tv_submit).performClick();
        await("mismatch", () -> "用户名与姓名不匹配".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) find.findViewById(R.id.ed_B)).setText("安然");
        find.findViewById(R.id.tv_submit).performClick();
        // With the matching name, a dialog shows the server's text that the password was reset to
        // the initial one.
        await("dialog", () -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("密码已重置为初始密码"));
        // Confirming the dialog closes the screen.
        assertTrue(StubServer.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        await("closed", find::isFinishing);
    }

    @Test
    public void incompleteProfileOpensInformPerfectPage() throws Exception {
        // This user's profile is incomplete on the server, so login leads to the profile page
        // rather than Home.
        LoginActivity form = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.ed_username)).setText("cam");
        ((EditText) form.findViewById(R.id.ed_password)).setText("secret");
        form.findViewById(R.id.img_login).performClick();
        // The start happens after the login request, so the test waits for an intent to be
        // recorded before taking it.
        await("profile page", () -> shadowOf(form).peekNextStartedActivity() != null);
        Activity page = open(nextStarted(form));
        assertTrue(page instanceof InformPerfectActivity);
        android.webkit.WebView web = (android.webkit.WebView) page.findViewById(R.id.webView);
        // The profile form's URL carries the username as a query parameter.
        assertEquals("https://www.academy.example/tm/device/login!informPerfect.do?username=cam", shadowOf(web).getLastLoadedUrl());
        // The page's script calls android_callback.call() once the form is saved.
        ((InformPerfectActivity.MJavascriptInterface) shadowOf(web).getJavascriptInterface("android_callback")).call();
        assertTrue(page.isFinishing());
        // Once the callback has run, the stored user info is empty.
        assertEquals("", AppConfig.getInstance().getString("user_info", ""));
    }

    @Test
    public void blankUpdaterAndSyncUrlsFailQuietly() throws Exception {
        HomeActivity home = login("ann");
        // A study record with session_time 30 is saved locally, so the progress sync has something
        // to send.
        ScormStudy studied = new ScormStudy();
        studied.sco_id = "RES-1-1";
        studied.course_id = 1;
        studied.user_course_id = 9001;
        studied.session_time = 30;
        DbManager.getInstance().save(studied);
        // Each start runs the client-id and version checks and the progress sync; all three URLs are blank.
        Activity other = open(new Intent(home, com.callerix.cloudclassroom.ui.AboutActivity.class));
        // Ten rounds of an await that returns at once plus a 100 ms sleep give roughly one second
        // for the background calls to fail.
        for (int i = 0; i < 10; i++) {
            await("idle", () -> true);
            Thread.sleep(100);
        }
        // The failures neither close the screen nor start one.
        assertFalse(other.isFinishing());
        assertNull(nextStarted(other));
        // The local record keeps session_time 30, so the failed sync leaves it in place.
        assertEquals(30, DbManager.getInstance().findStudiedScorm().get(0).session_time);
    }

    @Test
    public void crashOpensErrorActivityWhichReportsAndRestartsAtWelcome() throws Exception {
        // Android creates the manifest's providers when the process starts (Robolectric only on first use); one installs the crash handler.
        RuntimeEnvironment.getApplication().getContentResolver().acquireContentProviderClient("com.callerix.cloudclassroom.customactivityoncrashinitprovider").release();
        // A login screen is built so that an activity exists when the crash happens.
        Robolectric.buildActivity(LoginActivity.class).setup();
        // The current security manager is kept so that the finally block can restore it.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // The crash handler ends the process (System.exit); refuse that, the test JVM must live on.
            @Override
            public void checkExit(int status) {
                // Throwing here turns the handler's System.exit into an exception on the worker
                // thread, and the test JVM keeps running.
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            // The exception is thrown on a separate thread so that it goes uncaught and reaches
            // the installed handler.
            Thread worker = new Thread(() -> {
                throw new IllegalStateException("worker crash 7");
            });
            worker.start();
            // join waits until the handler has finished on the worker before the started activity
            // is checked.
            worker.join();
        } finally {
            System.setSecurityManager(before);
        }
        // The handler recorded a start of ErrorActivity on the application.
        Intent error = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ErrorActivity.class.getName(), error.getComponent().getClassName());
        // Only create is run. The activity finishes during onCreate and starts the welcome screen.
        Activity reporter = Robolectric.buildActivity(ErrorActivity.class, error).create().get();
        assertTrue(reporter.isFinishing());
        assertEquals(WelcomeActivity.class.getName(), nextStarted(reporter).getComponent().getClassName());
        // The report carrying the exception's message reaches the stub server.
        await("report", () -> StubServer.state().contains("worker crash 7"));
    }

    /** A person whose stored login has no stored password (the app then sends "x") opens the app. */
    private HomeActivity homeWithoutStoredPassword() throws Exception {
        login("ann");
        // commit writes the removal at once, so the welcome screen below already reads no stored
        // password.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_config", 0).edit().remove("user_password").commit();
        StubServer.prepare();
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        HomeActivity home = (HomeActivity) open(nextStarted(welcome));
        // The dialog appears after Home's start work, so the test waits until it shows the
        // weak-password text.
        await("weak password dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您的密码强度较低"));
        return home;
    }

    /**
     * An exit goes through WelcomeActivity with the isFinish extra set to true.
     */
    private static void assertExitIntent(Intent intent) {
        assertEquals(WelcomeActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("isFinish", false));
    }

    /**
     * Returns the table's course ids, unique and sorted, joined by commas: rows 4, 1, 3, 1 give
     * "1,3,4". An empty or null result gives "", and an error returns its text so a failed
     * comparison shows it.
     */
    private static String courseIds() {
        StringBuilder sb = new StringBuilder();
        try {
            List<CourseBean> all = DbManager.getInstance().getDbUtils().findAll(CourseBean.class);
            java.util.TreeSet<Integer> ids = new java.util.TreeSet<>();
            for (CourseBean c : all == null ? java.util.Collections.<CourseBean>emptyList() : all) {
                ids.add(c.getCourseId());
            }
            for (int id : ids) {
                sb.append(sb.length() > 0 ? "," : "").append(id);
            }
        } catch (Exception e) {
            return e.toString();
        }
        return sb.toString();
    }

    /**
     * The log path is relative to the working directory of the test run.
     */
    private static String serverLog() throws Exception {
        return new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("target/stub-server.log")), "UTF-8");
    }
}
