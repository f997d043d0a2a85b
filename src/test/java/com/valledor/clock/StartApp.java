package com.valledor.clock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;


import com.valledor.clock.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (see README): launches the app as Android does - App, then the MAIN/LAUNCHER
 * intent - with the stand-in server on this machine, runs the main looper until the launcher hands
 * over, prints the activity shown and saves its screenshot to target/start.png.
 * Not part of the default test run (its name does not end in Test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The app's network calls during the run go to this server. It is stopped in finally, so a
        // failing run does not leave the port held.
        StandInServer server = StandInServer.start(8765);
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Class<? extends Activity> launcher =
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Robolectric.buildActivity(launcher, launch).setup();
            Intent next = null;
            // Polls up to 200 times: about 10 s of wall time from the sleeps and 20 s of looper
            // time from the idles. The sleep lets background requests complete, and the idle runs
            // their main-thread callbacks.
            for (int i = 0; i < 200 && next == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                next = shadowOf(app).getNextStartedActivity();
            }
            if (next == null) throw new AssertionError("the launcher did not hand over");
            // Robolectric does not start the handed-over activity itself, so it is built from the
            // recorded intent.
            Activity shown = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            // Two looper seconds let the shown screen settle before it is drawn.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            System.out.println("Shown: " + shown.getClass().getSimpleName());
            View decor = shown.getWindow().getDecorView();
            // NATIVE graphics mode makes this draw real pixels. A decor view of zero width or
            // height would make createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // The path is relative to the working directory, and target/ must already exist.
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/start.png");
        } finally {
            server.stop();
        }
    }
}
