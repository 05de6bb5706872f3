/*
 * Shows a splash screen while user data is collected, then waits for the ad configuration, asks
 * for runtime permissions and shows a splash ad before opening MainActivity. Control runs from
 * onCreate through the collector's result, a 300 ms delay, loadAdAfterConfig,
 * checkPermissionsAndLoad and loadSplashAd, and ends in goToMain from an ad callback, a timeout or
 * a fallback delay. Every delayed step is posted on mainHandler, and onDestroy clears them all.
 * The launched and waitingForAd flags gate goToMain, so MainActivity is started at most once, and
 * only while no ad click is pending. When started with the resume action, the "splash2" placement
 * is used and the screen only finishes instead of starting MainActivity.
 */
package com.lordavia.logomaker.activitys;

import io.reactivex.functions.Consumer;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.lordavia.ad.AdManager;
import com.lordavia.ad.SplashAdFactory;
import com.lordavia.ad.SplashAdLoader;
import com.lordavia.ad.base.BaseAd;
import com.lordavia.ad.base.DisplayModeAd;
import com.lordavia.ad.base.SplashAd;
import com.lordavia.ad.strategy.AdStrategy;
import com.lordavia.core.BaseApplication;
import com.lordavia.core.config.CoreConfig;
import com.lordavia.core.utils.PermissionUtils;
import com.lordavia.core.view.SkipCounterView;
import com.lordavia.logomaker.R;
import com.lordavia.userdatacollection.core.UserDataCollector;
import com.lordavia.userdatacollection.core.impl.DefaultUserDataCollector;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 启动闪屏Activity
 */
public class SplashActivity extends AppCompatActivity {
    /**
     * Main-looper handler that carries the post-collection load, the fallback jump and both ad
     * timeouts; onDestroy removes everything on it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private boolean initialized = false;
    /**
     * Set on the first pass through goToMain, so later timeouts, ad callbacks or onResume return
     * early instead of navigating again.
     */
    private boolean launched = false;
    private ShimmerFrameLayout shimmerLayout;
    /**
     * Container the ad is shown in; when the "tt" platform is enabled, its parent is passed to
     * show instead.
     */
    private WeakReference<ViewGroup> adContainer;
    /**
     * Cleared in onCreate when the intent carries the resume action; it selects the "splash2"
     * placement and stops goToMain from starting MainActivity.
     */
    private boolean firstLaunch = true;
    /**
     * Read from R.color.ad_background in loadSplashAd and applied to the container in onShown,
     * only while "facebook" is enabled.
     */
    private int backgroundColor = 0;
    /**
     * True after an ad click; goToMain refuses to run until onResume or adWaitTimeoutRunnable
     * clears it.
     */
    private boolean waitingForAd;
    private SplashAdLoader splashAd;
    private SkipCounterView skipCounterView;
    /**
     * Created when the configuration is not loaded yet and kept until its first broadcast or
     * onDestroy.
     */
    private BroadcastReceiver configReceiver;

    /**
     * Fallback jump posted by scheduleMainJump when no ad will be shown or loading fails.
     */
    private Runnable jumpToMainRunnable = new Runnable() {
        @Override
        public void run() {
            goToMain();
        }
    };

    /**
     * Posted one second after an ad click. It must clear waitingForAd before calling goToMain,
     * because goToMain returns early while the flag is set.
     */
    private Runnable adWaitTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (waitingForAd) {
                waitingForAd = false;
                goToMain();
            }
        }
    };

    /**
     * 用户采集
     */
    private UserDataCollector userDataCollector = new DefaultUserDataCollector();

    /**
     * Fires 5000 ms after show. It navigates only if an ad object exists and is still not loaded;
     * a loaded ad, or a null ad, leaves navigation to the ad callbacks. Any pending fallback jump
     * is cancelled first.
     */
    private Runnable adLoadTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (splashAd != null && splashAd.getAd() != null && !splashAd.getAd().isLoaded()) {
                cancelScheduledJump();
                goToMain();
            }
        }
    };

    private void loadAdAfterConfig() {
        // When the configuration is already loaded, the flow goes straight on; otherwise it waits
        // for the configuration broadcast.
        if (AdManager.getInstance().isConfigLoaded()) {
            checkPermissionsAndLoad();
        } else {
            if (configReceiver == null) {
                configReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // Unregistering and nulling the field here keeps onDestroy from
                        // unregistering the same receiver a second time.
                        unregisterReceiver(configReceiver);
                        configReceiver = null;
                        checkPermissionsAndLoad();
                    }
                };
            }
            registerReceiver(configReceiver, new IntentFilter("com.lordavia.ad.action.configuration.load"));
        }
    }

    /**
     * Removing the earlier post first keeps at most one jump pending, so a repeated call restarts
     * the delay instead of adding a second jump.
     */
    private void scheduleMainJump(long delayMillis) {
        cancelScheduledJump();
        mainHandler.postDelayed(jumpToMainRunnable, delayMillis);
    }

    /**
     * True when every result is granted or at least two are. For example, three results with two
     * granted give true, while one of two gives false; an empty array gives 0 == 0, so true.
     */
    private boolean checkGrantResults(int[] grantResults) {
        int grantedCount = 0;
        for (int grantResult : grantResults) {
            if (PackageManager.PERMISSION_GRANTED == grantResult) {
                ++grantedCount;
            }
        }
        return grantResults.length == grantedCount || grantedCount >= 2;
    }

    private void checkPermissionsAndLoad() {
        // Below Android 6.0, permissions are granted at install, so the ad loads at once; from 6.0
        // up, permissions are requested unless CoreConfig disables requests, in which case the ad
        // loads directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //6.0以上才需要申请权限
            if (!CoreConfig.getInstance().isPermissionRequestDisabled()) {
                requestMissingPermissions();
            } else {
                if (CoreConfig.getInstance().isPermissionRequestDisabled()) {
                    loadSplashAd();
                }
            }
        } else {
            loadSplashAd();
        }
    }

    /**
     * 载入广告
     */
    private void loadSplashAd() {
        // Placement is "splash" on a first launch and "splash2" when started with the resume
        // action.
        backgroundColor = ContextCompat.getColor(this, R.color.ad_background);
        String placementName = "splash";
        if (!firstLaunch) {
            placementName = "splash2";
        }
        AdStrategy adStrategy = AdManager.getInstance().getStrategy(placementName);
        // With no strategy, or a strategy whose isShow is false, the screen simply moves on to
        // main after 3000 ms.
        if (adStrategy == null) {
            scheduleMainJump(3000L);
            return;
        }
        if (adStrategy.isShow()) {
            splashAd = SplashAdFactory.create(adStrategy);
            splashAd.setListener(new SplashAdLoader.Listener() {
                @Override
                public void onLoadFailed() {
                    scheduleMainJump(3000L);
                }

                @Override
                public void onAdLoaded(final BaseAd ad) {
                    if (ad instanceof DisplayModeAd) {
                        ((DisplayModeAd) ad).setDisplayMode(1);
                    }
                    if (ad instanceof SplashAd) {
                        final SplashAd splash = (SplashAd) ad;
                        // A listener is attached only if the ad has none, so one set elsewhere is
                        // kept.
                        if (splash.getSplashListener() == null) {
                            splash.setSplashListener(new SplashAd.SplashListener() {
                                @Override
                                public void onDismissed() {
                                    cancelAdTimeout();
                                    // For "vlion" a dismissal does not navigate; on a resume
                                    // launch it only sets MainActivity.shouldFinish. Other
                                    // platforms go to main.
                                    if (splash.getPlatform().equals("vlion")) {
                                        if (!firstLaunch) {
                                            MainActivity.shouldFinish = true;
                                        }
                                    } else {
                                        goToMain();
                                    }
                                }

                                @Override
                                public void onError(String message) {
                                    // Errors follow the same platform split as onDismissed, after
                                    // stopping the shimmer and the load timeout.
                                    Log.e("SplashActivity", message);
                                    shimmerLayout.stopShimmerAnimation();
                                    cancelAdTimeout();
                                    if (!splash.getPlatform().equals("vlion")) {
                                        goToMain();
                                    } else {
                                        if (!firstLaunch) {
                                            MainActivity.shouldFinish = true;
                                        }
                                    }
                                }

                                @Override
                                public void onClicked() {
                                    // A click blocks navigation and posts a one-second timeout. If
                                    // the activity pauses first, onPause removes that timeout and
                                    // onResume finishes the jump instead.
                                    waitingForAd = true;
                                    mainHandler.postDelayed(adWaitTimeoutRunnable, 1000);
                                }

                                @Override
                                public void onShown() {
                                    shimmerLayout.stopShimmerAnimation();
                                    // Once the ad is on screen the 5000 ms load timeout is
                                    // cancelled, so only ad callbacks navigate from here.
                                    cancelAdTimeout();
                                    if (AdManager.getInstance().isPlatformEnabled("facebook")) {
                                        if (adContainer != null && adContainer.get() != null) {
                                            adContainer.get().setBackgroundColor(backgroundColor);
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            });

            splashAd.setTargetActivity(MainActivity.class);
            // With "tt" enabled the ad is given the container's parent view rather than the
            // container itself.
            if (AdManager.getInstance().isPlatformEnabled("tt")) {
                splashAd.show((ViewGroup) adContainer.get().getParent());
            } else {
                splashAd.show(adContainer.get());
            }
            // The load timeout starts after show; onShown, onDismissed and onError cancel it.
            startAdTimeout();
        } else {
            scheduleMainJump(3000L);
        }
    }


    private void startAdTimeout() {
        mainHandler.postDelayed(adLoadTimeoutRunnable, 5000L);
    }

    private void cancelAdTimeout() {
        mainHandler.removeCallbacks(adLoadTimeoutRunnable);
    }

    private void cancelScheduledJump() {
        mainHandler.removeCallbacks(jumpToMainRunnable);
    }

    private void goToMain() {
        // A second call, or a call while an ad click is pending, does nothing.
        if (launched || waitingForAd) {
            return;
        }
        launched = true;
        MainActivity.shouldFinish = false;
        // Only a first launch starts MainActivity; a resume launch just finishes this screen.
        if (firstLaunch) {
            Intent intent = new Intent(this, MainActivity.class);
            // When the loaded ad is a SplashAd, its URL is passed to MainActivity as the
            // "splashAdUrl" extra.
            if (splashAd != null && splashAd.getAd() != null) {
                BaseAd ad = splashAd.getAd();
                if (ad instanceof SplashAd) {
                    intent.putExtra("splashAdUrl", ((SplashAd) ad).getAdUrl());
                }
            }
            startActivity(intent);
        }
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //屏蔽返回键
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Consuming the back key keeps the user from leaving the splash screen.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        shimmerLayout = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container);
        skipCounterView = (SkipCounterView) findViewById(R.id.skipCounter1);
        adContainer = new WeakReference<>((ViewGroup) findViewById(R.id.ad_container));

        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            // Any other action, or a null intent, leaves firstLaunch true.
            if ("MVT_ACTION_RESUME_SPLASH_SHOW".equals(action)) {
                firstLaunch = false;
            }
        }
        // On success the ad flow starts after 300 ms; on failure the activity finishes without
        // opening main.
        userDataCollector.collect(this, true).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean success) throws Exception {
                if (success) {
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadAdAfterConfig();
                        }
                    }, 300);
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Pending loads, jumps and timeouts would otherwise run on this finished instance.
        mainHandler.removeCallbacksAndMessages(null);
        // The ad loader is told about destruction so it can release what it holds.
        if (splashAd != null) {
            splashAd.onDestroy();
        }
        // Still set only if the configuration broadcast never arrived.
        if (configReceiver != null) {
            unregisterReceiver(configReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The shimmer stops while paused and is restarted in onResume.
        shimmerLayout.stopShimmerAnimation();
        // Dropping the click timeout here leaves the decision to onResume when the user comes
        // back.
        if (waitingForAd) {
            mainHandler.removeCallbacks(adWaitTimeoutRunnable);
        }
        super.onPause();
        if (splashAd != null) {
            splashAd.onPause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes are ignored.
        if (requestCode == REQUEST_CODE) {
            //检查权限
            if (checkGrantResults(grantResults)) {
                loadSplashAd();
            } else {
                //检查是否还有未授权的项目
                if (isPermissionPermanentlyDenied() || isAnyPermissionMissing()) {
                    showPermissionDialog(false);
                } else {
                    goToMain();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        shimmerLayout.startShimmerAnimation();
        // Coming back after an ad click clears the wait and moves on to main.
        if (waitingForAd) {
            waitingForAd = false;
            goToMain();
        }
        if (splashAd != null) {
            splashAd.onResume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The application is told that the splash screen has started, but only when it is a
        // BaseApplication.
        if (getApplication() instanceof BaseApplication) {
            ((BaseApplication) getApplication()).onSplashStart();
        }
    }

    /**
     * 权限请求码
     */
    private static final int REQUEST_CODE = 1024;

    @TargetApi(Build.VERSION_CODES.M)
    private void requestMissingPermissions() {
        // Only permissions not yet granted are requested; when none are missing, the ad loads at
        // once.
        List<String> permissionsNeeded = getRequiredPermissions();
        List<String> permissionsList = new ArrayList<>();

        for (String permission : permissionsNeeded) {
            if (this.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
                permissionsList.add(permission);
        }

        if (permissionsList.size() == 0) {
            loadSplashAd();
        } else {
            String[] array = new String[permissionsList.size()];
            permissionsList.toArray(array);

            // The answer arrives in onRequestPermissionsResult with REQUEST_CODE.
            requestPermissions(array, REQUEST_CODE);
        }
    }

    /**
     * 获取所需权限列表
     *
     * @return 权限列表
     */
    private List<String> getRequiredPermissions() {
        // Phone state and storage are added unless requests are disabled. Fine location is added
        // for "gdt" or "oppo"; "vlion" adds fine and coarse location, but only when neither of
        // those is enabled.
        List<String> permissionsNeeded = new ArrayList<>();

        if (!CoreConfig.getInstance().isPermissionRequestDisabled()) {
            String[] permissions = {
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
            };
            permissionsNeeded.addAll(Arrays.asList(permissions));
        }

        // 如果使用gdt或oppo，需要使用定位权限
        if (AdManager.getInstance().isPlatformEnabled("gdt") || AdManager.getInstance().isPlatformEnabled("oppo")) {
            permissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        } else if (AdManager.getInstance().isPlatformEnabled("vlion")) {
            //vlion也要定位权限
            permissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
            permissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        return permissionsNeeded;
    }

    /**
     * 各权限是不是用户点了不再询问或者是不是不是第一次启动
     */
    private boolean isPermissionPermanentlyDenied() {
        // Counts permissions that are neither granted nor eligible for a rationale; the result is
        // true only when every one counts, and also true for an empty list.
        List<String> permissions = getRequiredPermissions();
        int number = 0;
        for (String perm : permissions) {
            //如果用户至少点过一次拒绝权限请求，并且如果用户没有勾选 Don't ask again，此方法返回true，反之为false；
            //false可能是用户勾选了again 或者 还没有发起过权限申请
            boolean shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(this, perm);
            boolean permitted = PermissionUtils.hasPermission(this, perm);

            // No rationale and no grant means either the user chose not to be asked again or the
            // permission was never requested.
            boolean permanentlyDenied = !shouldShow && !permitted;
            if (permanentlyDenied) {
                number++;
            }
        }

        return number == permissions.size();
    }

    /**
     * 检查是否有任意权限没有获取。
     */
    private boolean isAnyPermissionMissing() {
        List<String> permissions = getRequiredPermissions();

        for (String perm : permissions) {
            // Returns at the first permission that is not granted.
            if (!PermissionUtils.hasPermission(this, perm)) {
                return true;
            }
        }

        return false;
    }


    void showPermissionDialog(boolean cancelable) {
        // The dialog cannot be dismissed by back or outside touch; the user must pick OK or
        // Cancel.
        new AlertDialog.Builder(this)
                .setMessage(R.string.request_permissions)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //打开权限设置页面
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The package URI points the settings screen at this app's own details
                        // page.
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivity(intent);

                        // The splash screen finishes after sending the user to settings, so no ad
                        // or jump follows.
                        finish();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel goes on to load the ad even though permissions are missing.
                        loadSplashAd();
                    }
                })
                .show();
    }

}
