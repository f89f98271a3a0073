/*
 * Drives one run of the app end to end and hands each screen it reaches to show. The steps must
 * come in this order: each screen is built from the intent that the previous one queued, so
 * nextStarted can only be taken once await has seen that intent. The decor view of each screen is
 * both walked for its texts and drawn into a bitmap.
 */
package com.callerix.cloudclassroom;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.callerix.cloudclassroom.ui.WelcomeActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): launches the app at its launcher screen under Robolectric, against the
 * stub server, logs in as the seed user "ann", and prints each screen's texts and writes its screenshot
 * to target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer.start();
        StubServer.prepare();
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        show("welcome", welcome);
        // The welcome screen starts login only after its main-looper clock moves on, so await
        // keeps running the looper until an intent is queued. Peeking leaves the intent for
        // nextStarted to take.
        StubServer.await("the login screen", () -> shadowOf(welcome).peekNextStartedActivity() != null);
        Activity login = StubServer.open(StubServer.nextStarted(welcome));
        show("login", login);
        ((EditText) login.findViewById(R.id.ed_username)).setText("ann");
        ((EditText) login.findViewById(R.id.ed_password)).setText("secret");
        login.findViewById(R.id.img_login).performClick();
        StubServer.await("the home screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        Activity home = StubServer.open(StubServer.nextStarted(login));
        // Twenty rounds of one looper pass and a 100 ms sleep give Home about 2 s of real time to
        // finish its background requests before the screenshot. The condition is always true, so
        // each await returns after a single idle.
        for (int i = 0; i < 20; i++) {
            StubServer.await("idle", () -> true);
            Thread.sleep(100);
        }
        show("home", home);
    }

    static void show(String name, Activity activity) throws Exception {
        View v = activity.getWindow().getDecorView();
        System.out.println("=== " + name + " (" + activity.getClass().getSimpleName() + ") ===");
        System.out.print(StubServer.texts(v));
        // The bitmap takes the decor view's laid-out size, and createBitmap throws if either side
        // is zero. The target directory must already exist for the FileOutputStream below.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("target/" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }
}
