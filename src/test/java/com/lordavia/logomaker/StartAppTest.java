/*
 * Launches the app the way a launcher would and follows it from the splash screen to the main
 * screen, saving a PNG of each screen under target/screens. The splash is built with a launcher
 * intent, idled for 300 ms and captured; if it asked for permissions, all are granted and the
 * result is fed back to it. After three more seconds on the main looper the splash must have
 * started MainActivity, which is then built from that same intent and captured.
 */
package com.lordavia.logomaker;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lordavia.logomaker.activitys.MainActivity;
import com.lordavia.logomaker.activitys.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app under Robolectric, its host here, as README's start command: MyApp from the
 * manifest, the launcher SplashActivity, the permission request answered as a user who allows,
 * the splash's course into MainActivity. A PNG of each screen reached lands in target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    @Test
    public void start() throws Exception {
        // The explicit class name makes the launcher intent resolve to SplashActivity.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.lordavia.logomaker", SplashActivity.class.getName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // idleFor advances the looper's clock, so tasks the splash posted with a delay of up to
        // 300 ms run now.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        screenshot(splash, "1-splash");
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // No request means the permissions were already held, and the splash goes on by itself.
        if (request != null) {
            shadowOf(splash.getApplication()).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            // Grants the permissions in the shadow application first, so checks made inside the
            // callback agree with the PERMISSION_GRANTED results passed in.
            splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
        // Three seconds of looper time covers the delay before the splash starts the next screen.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertTrue("the splash moves on to MainActivity",
                next != null && MainActivity.class.getName().equals(next.getComponent().getClassName()));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        screenshot(main, "2-main");
        System.out.println("Started: " + splash.getClass().getSimpleName() + " -> "
                + main.getClass().getSimpleName() + "; screens in target/screens");
    }

    /**
     * Draws the whole decor view at its laid-out size; mkdirs is harmless when the folder already
     * exists, and a file of the same name is overwritten.
     */
    static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView().getRootView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
