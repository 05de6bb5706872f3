/*
 * Robolectric tests that build the screens, drive their lifecycles and clicks, and check which
 * activity or intent each step starts, which dialogs and ad containers appear, and how many
 * entries are logged under the AdController tag. The @Before method grants both start-up
 * permissions, so a test differs only in the permission it denies. nextStarted pops started
 * intents past permission requests, so assertions see only the screen or view intent under test.
 * idle advances the main looper so delayed work, such as the splash's timed steps, actually runs.
 */
package com.lordavia.logomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;

import com.lordavia.ad.AdManager;
import com.lordavia.logomaker.activitys.MainActivity;
import com.lordavia.logomaker.activitys.MakerActivity;
import com.lordavia.logomaker.activitys.PicListActivity;
import com.lordavia.logomaker.activitys.SettingActivity;
import com.lordavia.logomaker.activitys.SplashActivity;
import com.lordavia.logomaker.activitys.StickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** Start, home, settings, return from the background and the ad containers. */
@RunWith(RobolectricTestRunner.class)
public class AppFlowTest {

    @Before
    public void grantStartPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Each call consumes intents from the activity's started queue. Permission-request intents are
     * skipped. An explicit intent is reported by class name and any other as "action data". Null
     * means nothing else was started.
     */
    private static String nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next == null ? null : next.getComponent() != null
                ? next.getComponent().getClassName() : next.getAction() + " " + next.getData();
    }

    /**
     * Moves the main looper's clock forward by millis and runs every task that falls due in that
     * span.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void refusedPermissionLeadsToTheSettingsDialog() {
        // Denying storage after the @Before grant leaves it the only permission the splash should
        // ask for.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Lets posted work run for 300 ms before the last permission request is read.
        idle(300);
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        // Robolectric does not answer permission requests, so the denied result is delivered by
        // hand.
        splash.onRequestPermissionsResult(1024, asked, new int[]{PackageManager.PERMISSION_DENIED});
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        // The settings dialog's positive button must open the app's details settings for this
        // package and finish the splash.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS + " package:com.lordavia.logomaker", nextStarted(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void homeButtonsOpenTheirScreensAndBackLeaves() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Parallel arrays: button ids[i] must start screens[i].
        int[] ids = {R.id.make_logo, R.id.art_works, R.id.setting, R.id.start_make};
        Class<?>[] screens = {StickerActivity.class, PicListActivity.class, SettingActivity.class, MakerActivity.class};
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted(main));
        }
        // Back is sent as a raw key-down event, not through onBackPressed.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue("MainHelper.handleBack closes the home screen", main.isFinishing());
    }

    @Test
    public void helperIconShowsAndOpensTheVideo() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View helper = main.findViewById(R.id.iv_helper);
        assertEquals(View.VISIBLE, helper.getVisibility());
        // The click must start a VIEW intent with exactly the data in the assertion below.
        helper.performClick();
        assertEquals("android.intent.action.VIEW vnd.youtube:X_EhjXxM0ak", nextStarted(main));
    }

    @Test
    public void settingsItemsStartTheirIntents() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The settings block has to be visible before its items are clicked.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.layout2).getVisibility());
        settings.findViewById(R.id.tv_feedback).performClick();
        // Read directly instead of through nextStarted, which would drop the extras; the mail text
        // must carry the app's version.
        Intent mail = shadowOf(settings).getNextStartedActivity();
        assertEquals("mailto:support@logoapp.example", mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("1.1.15"));
        // Parallel arrays: item ids[i] must start a VIEW intent for uris[i].
        int[] ids = {R.id.tv_rate, R.id.tv_more_apps, R.id.tv_user_agreement, R.id.tv_privacy_policy};
        String[] uris = {"market://details?id=com.lordavia.logomaker", "market://search?q=pub:PlayMedia",
                "https://www.logoapp.example/useragreement/", "https://www.logoapp.example/privacypolicy/"};
        for (int i = 0; i < ids.length; i++) {
            settings.findViewById(ids[i]).performClick();
            assertEquals(Intent.ACTION_VIEW + " " + uris[i], nextStarted(settings));
        }
    }

    @Test
    public void returnFromBackgroundShowsTheSplashOnceAndInterstitialsFollowTheCount() {
        // Turns the interstitial placement on, so BaseActivity.showInterstitialAd finds a strategy
        // on each onRestart.
        AdManager.getInstance().loadConfig("{\"placements\": {\"interstitial\": {\"show\": true}}}");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // The first start is no return from the background, so nothing is started.
        assertNull("no splash on the first start", nextStarted(home.get()));
        for (int trip = 1; trip <= 4; trip++) {
            // Stopping and restarting the home screen stands for leaving the app and coming back;
            // the home screen must then start the splash with the resume action.
            home.pause().stop();
            home.restart().resume();
            Intent splashIntent = shadowOf(home.get()).getNextStartedActivity();
            assertEquals("MVT_ACTION_RESUME_SPLASH_SHOW", splashIntent.getAction());
            // The splash covers the home screen, runs its course and finishes into it.
            ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup();
            // The home screen is stopped again while the splash covers it, as when a new activity
            // opens on top.
            home.pause().stop();
            // 3300 ms of looper time lets the splash's timed steps run until it finishes itself.
            idle(3300);
            assertTrue(splash.get().isFinishing());
            assertNull("a resumed splash starts nothing new", nextStarted(splash.get()));
            // The second restart of the trip; the assertion below expects it not to count as a new
            // return from the background.
            home.restart().resume();
            splash.pause().stop().destroy();
            assertNull("coming back from the splash is no new return", nextStarted(home.get()));
            // Two returns a trip: the home screen's own and the one from the splash.
            assertEquals("an interstitial on every fourth return only", trip / 2,
                    ShadowLog.getLogsForTag("AdController").size());
        }
    }

    @Test
    public void leavingTheStickerEditorByBackGoesThroughTheSplash() {
        // Back must finish the editor and start the splash with the resume action.
        StickerActivity editor = Robolectric.buildActivity(StickerActivity.class).setup().get();
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("MVT_ACTION_RESUME_SPLASH_SHOW", next.getAction());
    }

    @Test
    public void adContainersFollowTheConfig() {
        // Before this test loads a config, the home screen's ad container must be hidden.
        MainActivity hidden = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, hidden.findViewById(R.id.ad_container).getVisibility());
        // Enables one platform and three placements; each screen built afterwards must show its
        // container.
        AdManager.getInstance().loadConfig("{\"platforms\": [\"gdt\"], \"placements\": {\"main_banner\": {\"show\": true},"
                + " \"item_top\": {\"show\": true}, \"setting_page\": {\"show\": true}}}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ad_container).getVisibility());
        PicListActivity list = Robolectric.buildActivity(PicListActivity.class).setup().get();
        assertEquals(View.VISIBLE, list.findViewById(R.id.layout_ad).getVisibility());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("gdt puts the settings ad in the banner view", View.VISIBLE,
                settings.findViewById(R.id.layout_bannerView).getVisibility());
        assertNotNull(ShadowLog.getLogsForTag("AdController"));
        // Three screens with enabled placements are built after the load, and exactly three
        // entries are expected under the tag.
        assertEquals(3, ShadowLog.getLogsForTag("AdController").size());
    }
}
