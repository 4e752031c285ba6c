/*
 * Runs the app under Robolectric as if launched, without checking behaviour. It starts the
 * activity named by the package's launch intent against the test server and saves a screenshot of
 * it. When start.user is set, it also logs in with start.user and start.password and screenshots
 * the screen the login opens. Each PNG is written under target/screens.
 */
package com.cytetra.dorvotix;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android does, against the stand-in server on 127.0.0.1, and writes screenshots to target/screens:
 * the launcher screen, and with -Dstart.user and -Dstart.password the screen that the login form opens.
 * Not a test: the README's start command runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h720dp-mdpi")
public class Start {

    @Rule
    public AppTestRule app = new AppTestRule();

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent names the launcher activity, so its class is loaded from that name
        // rather than written into the code.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity launcher = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Stand-in server: " + app.server().baseUrl());
        screenshot(launcher, "launcher");

        String user = System.getProperty("start.user");
        if (user != null) {
            // The launcher activity is cast to LoginActivity; any other launcher class throws
            // ClassCastException here.
            Intent next = AppTestRule.submitLogin((com.cytetra.dorvotix.ui.LoginActivity) launcher, user,
                    System.getProperty("start.password", ""));
            // A null intent means the login error dialog appeared instead of a new screen, so that
            // dialog is captured and the run ends.
            if (next == null) {
                screenshot(launcher, "login-failed");
                return;
            }
            Activity screen = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            // Waits three seconds of wall time while waitFor keeps idling the main looper, so the
            // new screen's background requests can arrive before the capture.
            long until = System.currentTimeMillis() + 3000;
            AppTestRule.waitFor(() -> System.currentTimeMillis() > until);
            screenshot(screen, "after-login");
        }
    }

    private static void screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView().getRootView();
        assertNotNull(root);
        // The Config qualifiers set the screen size the decor view is laid out at. The bitmap
        // copies that view's width and height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
