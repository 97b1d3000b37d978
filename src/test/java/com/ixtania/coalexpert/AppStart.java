/*
 * Has no assertions, so it fails only if something throws on the way, and the server is stopped
 * either way.
 */
package com.ixtania.coalexpert;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import replacement.ReplacementServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): starts the replacement server, launches the manifest's launcher
 * activity under Robolectric, lets the looper run, saves a screenshot to target/start.png and
 * prints the texts on screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        // The port matches JobTest.HOST, so the app's requests reach this server.
        ReplacementServer server = ReplacementServer.start(18089);
        try {
            String pkg = RuntimeEnvironment.getApplication().getPackageName();
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
            // The class name comes from the manifest's launch intent, so the screen shown follows
            // whatever the manifest marks as launcher.
            Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, launch).setup().get();
            // Thirty rounds of 100 ms advance the looper clock by three seconds, with short real
            // sleeps so background threads can post their results.
            for (int i = 0; i < 30; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            View root = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size under the configured
            // w360dp-h640dp-mdpi qualifiers, and NATIVE graphics mode makes the drawing real.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Started " + type.getName() + ", screenshot in target/start.png, texts on screen:");
            for (String text : JobTest.texts(root)) {
                System.out.println("  " + text);
            }
        } finally {
            // Stopping in finally frees the port even when launching or drawing throws.
            server.stop();
        }
    }
}
