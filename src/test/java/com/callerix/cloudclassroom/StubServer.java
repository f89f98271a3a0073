package com.callerix.cloudclassroom;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.callerix.cloudclassroom.ui.HomeActivity;
import com.callerix.cloudclassroom.ui.LoginActivity;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: starts the stub course server (stubs/server) as its own process, once per test JVM,
 * and waits on the main looper while the app's background requests run.
 */
public final class StubServer {

    private StubServer() {
    }

    /** Starts the server anew (fresh state from seed.json), unless one that this JVM did not start is listening. */
    public static synchronized void start() throws Exception {
        // Kept in the system properties, which all of Robolectric's sandboxes share.
        Process running = (Process) System.getProperties().remove("stub.server.process");
        if (running != null) {
            running.destroy();
            running.waitFor();
        }
        // A server that an earlier test JVM started but could not stop (it was killed) would carry its state over.
        final String command = "-Dstub.bind=" + address() + " stubs/server/Server.java";
        ProcessHandle.allProcesses().filter(h -> h.info().commandLine().orElse("").endsWith(command)).forEach(h -> {
            h.destroy();
            h.onExit().join();
        });
        if (listening()) {
            return;
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        final Process p = new ProcessBuilder(java, "-Dstub.bind=" + address(), "stubs/server/Server.java")
                .redirectErrorStream(true).redirectOutput(new File("target/stub-server.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
        System.getProperties().put("stub.server.process", p);
        for (int i = 0; i < 300 && !listening(); i++) {
            Thread.sleep(100);
        }
        assertTrue("stub server did not start, see target/stub-server.log", listening());
    }

    /** The address that the hosts file gives the server's names. */
    static String address() throws Exception {
        for (String line : Files.readAllLines(Paths.get(System.getProperty("jdk.net.hosts.file", "stubs/server/hosts")))) {
            if (line.contains("www.portal.example")) {
                return line.trim().split("\\s+")[0];
            }
        }
        return "127.0.0.1";
    }

    static boolean listening() {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress(address(), 443), 200);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Clears the app's singletons that outlive one test's Application (Robolectric makes a new one per test). */
    public static void resetApp() throws Exception {
        java.lang.reflect.Field f = com.callerix.cloudclassroom.util.AppConfig.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        com.callerix.cloudclassroom.db.DbManager.close();
        MyApplication.setLoginBean((com.callerix.cloudclassroom.bean.JsonLoginBean) null);
        com.callerix.cloudclassroom.ui.DialogActivity.setDialogShowing(false);
        // Screens of earlier tests are never destroyed: a bus of its own keeps them from hearing this test's events.
        com.callerix.cloudclassroom.util.EventBusUtil.bus = org.greenrobot.eventbus.EventBus.builder().build();
        // ButterKnife turns clicks back on with a task on the main looper, which a test that ends just after a
        // click never runs.
        f = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        f.setAccessible(true);
        f.set(null, true);
    }

    /** Resets the app's singletons and grants the permissions that the welcome screen asks for. */
    public static void prepare() throws Exception {
        resetApp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS);
    }

    /** Logs in through LoginActivity as a person would, and opens the Home screen that it starts. */
    public static HomeActivity login(String user) throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.ed_username)).setText(user);
        ((EditText) login.findViewById(R.id.ed_password)).setText("secret");
        login.findViewById(R.id.img_login).performClick();
        await("login", () -> shadowOf(login).peekNextStartedActivity() != null || ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确定"));
        if (shadowOf(login).peekNextStartedActivity() == null) {
            // The server has this user on another device (an earlier test's login): confirm, as a person would.
            assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
            await("login", () -> shadowOf(login).peekNextStartedActivity() != null);
        }
        return (HomeActivity) open(nextStarted(login));
    }

    /** The server's whole state, as its /stub/state page gives it. */
    public static String state() throws Exception {
        try (java.io.InputStream in = new java.net.URL("https://www.portal.example/stub/state").openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** Makes the active network Wi-Fi or mobile data (a ConnectivityManager type), or none for a negative type. */
    public static void network(int type) {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, type, android.telephony.TelephonyManager.NETWORK_TYPE_LTE,
                true, android.net.NetworkInfo.State.CONNECTED));
    }

    /** Clicks the first shown view whose text is the given one; false if there is none. */
    public static boolean click(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (click(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Builds and shows the activity that an intent names. */
    public static Activity open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** Runs the main looper, its clock going on with real time, until the condition holds, or fails after about 15 s. */
    public static void await(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(50);
        }
        assertTrue("timed out waiting for " + what, false);
    }

    /** The next activity that the given one started, or null. */
    public static Intent nextStarted(Activity activity) {
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    /** All texts shown under a view, one per line. */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
