package com.cyvorio.rc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.solsabex.framework.utils.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import backend.StubServer;

/**
 * The app's start on its host, Robolectric (`mvn test -Dtest=StartApp`, see README): starts the
 * stand-in backend on loopback, points the app at it through its custom environment, launches the
 * manifest's launcher activity, lets it run and saves what the screen shows to target/screen.png.
 * Its name keeps it out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Points the app at server as the debug screen (DebugFragment) does: the four custom hosts and
     * the custom environment's code (OnlineApiEnv.mode_custom is 4), which the app applies when
     * it starts.
     */
    static void pointAppAt(StubServer server) {
        AppPreferences.setStringValue("user_http_location_fe", server.hostValue());
        AppPreferences.setStringValue("user_http_location_server_new", server.hostValue());
        AppPreferences.setStringValue("user_http_location_shark", server.hostValue());
        AppPreferences.setStringValue("user_http_location_pay", server.hostValue());
        AppPreferences.setIntValue("debug_env_mode", 4);
    }

    /**
     * Launches the activity that the launcher starts (MAIN/LAUNCHER in the manifest).
     */
    static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /**
     * Runs the main looper for about millis of its clock, giving background work (the calls to
     * the stand-in server) real time to finish in between.
     */
    static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start();
        try {
            pointAppAt(server);
            Activity activity = launch();
            run(Long.getLong("start.millis", 3000));
            View screen = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File png = new File("target/screen.png");
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen of " + activity.getClass().getName() + " saved to " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
