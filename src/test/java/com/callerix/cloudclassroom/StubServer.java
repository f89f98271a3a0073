package com.callerix.cloudclassroom;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertTrue;

/**
 * Test support: starts the stub course server (stubs/server) as its own process, once per test JVM,
 * and waits on the main looper while the app's background requests run.
 */
public final class StubServer {

    private StubServer() {
    }

    public static synchronized void start() throws Exception {
        if (listening()) {
            return;
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        final Process p = new ProcessBuilder(java, "-Dstub.bind=" + address(), "stubs/server/Server.java")
                .redirectErrorStream(true).redirectOutput(new File("target/stub-server.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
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
        com.callerix.cloudclassroom.util.EventBusUtil.bus.removeAllStickyEvents();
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
