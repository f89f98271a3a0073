package com.callerix.cloudclassroom;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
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
import org.robolectric.RuntimeEnvironment;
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
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS);
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        show("welcome", welcome);
        StubServer.await("the login screen", () -> shadowOf(welcome).peekNextStartedActivity() != null);
        Activity login = open(StubServer.nextStarted(welcome));
        show("login", login);
        ((EditText) login.findViewById(R.id.ed_username)).setText("ann");
        ((EditText) login.findViewById(R.id.ed_password)).setText("secret");
        login.findViewById(R.id.img_login).performClick();
        StubServer.await("the home screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        Activity home = open(StubServer.nextStarted(login));
        for (int i = 0; i < 20; i++) {
            StubServer.await("idle", () -> true);
            Thread.sleep(100);
        }
        show("home", home);
    }

    static Activity open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    static void show(String name, Activity activity) throws Exception {
        View v = activity.getWindow().getDecorView();
        System.out.println("=== " + name + " (" + activity.getClass().getSimpleName() + ") ===");
        System.out.print(StubServer.texts(v));
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("target/" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }
}
