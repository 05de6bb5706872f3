/*
 * Home screen. onCreate wires the menu buttons to onClick, which opens the matching screen or the
 * helper video. It also sets up a banner ad and a floating ad from AdManager strategies keyed
 * "main_banner" and "float_button". The banner controller is kept in a field so pause, resume and
 * destroy can be forwarded to it; the floating one is not kept. A static flag lets the next
 * creation finish at once, and a splash ad URL in the launch intent is passed to the "*" ad
 * service.
 */
package com.lordavia.logomaker.activitys;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lordavia.ad.AdController;
import com.lordavia.ad.AdControllerFactory;
import com.lordavia.ad.AdManager;
import com.lordavia.ad.service.AdService;
import com.lordavia.ad.strategy.AdStrategy;
import com.lordavia.core.config.AppConfig;
import com.lordavia.core.helper.MainHelper;
import com.lordavia.logomaker.R;

public class MainActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Static, so it outlives any one instance; onCreate resets it before finishing, so only one
     * creation is skipped.
     */
    static boolean shouldFinish = false;
    private AdController bannerAd;
    /**
     * Counts calls to showInterstitialAd and is reset each time an ad is let through.
     */
    private int clickCount=0;

    /**
     * isDebug is not read; visibility comes only from AppConfig flags, and listeners go only on
     * views made visible.
     */
    private void updateViews(boolean isDebug) {
        View view = findViewById(R.id.setting);
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(this);

        View adView = findViewById(R.id.iv_ad);
        if (AppConfig.getInstance().isAdIconEnabled()) {
            adView.setVisibility(View.VISIBLE);
            adView.setOnClickListener(this);
        } else {
            adView.setVisibility(View.GONE);
        }

        View helperView = findViewById(R.id.iv_helper);
        if (AppConfig.getInstance().isHelperEnabled()) {
            helperView.setVisibility(View.VISIBLE);
            helperView.setOnClickListener(this);
        } else {
            helperView.setVisibility(View.GONE);
        }
    }

    private void loadBannerAd() {
        ViewGroup container = (ViewGroup) findViewById(R.id.ad_container);
        AdStrategy strategy = AdManager.getInstance().getStrategy("main_banner");
        // A missing or disabled strategy hides the container and leaves bannerAd null, so the
        // lifecycle forwards below do nothing.
        if (strategy==null||!strategy.isShow()){
            container.setVisibility(View.GONE);
            return;
        }
        container.setVisibility(View.VISIBLE);

        bannerAd = AdControllerFactory.create(strategy);
        // Only the banner receives the app ad config; the floating ad controller is shown without
        // it.
        bannerAd.setConfig(AppConfig.getInstance().getAdConfig());
        bannerAd.show(container);


    }
    private void loadFloatAd() {
        AdStrategy strategy = AdManager.getInstance().getStrategy("float_button");
        if (strategy==null||!strategy.isShow()){
            return;
        }
        ViewGroup container = (ViewGroup) findViewById(R.id.ad_float);
        AdController floatAd = AdControllerFactory.create(strategy);
        floatAd.show(container);
    }

    private void openYoutube() {
        // The app scheme is tried first; if no activity handles it, ActivityNotFoundException
        // falls back to the web URL for the same video id.
        Intent youtube = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + "X_EhjXxM0ak"));
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + "X_EhjXxM0ak"));
        try {
            startActivity(youtube);
        } catch (ActivityNotFoundException ex) {
            startActivity(web);
        }
    }

    @Override
    public void showInterstitialAd() {
        clickCount++;
        // Only every fourth call reaches the base class: calls 1 to 3 do nothing, call 4 shows the
        // ad and resets the count to zero, and call 8 shows the next.
        if (clickCount%4==0){
            clickCount=0;
            super.showInterstitialAd();
        }
    }

    @Override
    protected void initAds() {
        super.initAds();
        // Base ad setup runs first, then SplashActivity is opened with a resume action.
        openSplash();
    }

    public void openSplash() {
        Intent intent = new Intent(this, SplashActivity.class);
        intent.setAction("MVT_ACTION_RESUME_SPLASH_SHOW");
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.make_logo:
                intent = new Intent(this, StickerActivity.class);
                break;
            case R.id.art_works:
                intent = new Intent(this, PicListActivity.class);
                break;
            case R.id.setting:
                intent = new Intent(this, SettingActivity.class);
                intent.putExtra("in_callback", false);
                break;
            case R.id.start_make:
                intent = new Intent(this, MakerActivity.class);
                break;
            // The helper icon returns early, as do ids without a case such as the ad icon, so
            // startActivity below never receives a null intent.
            case R.id.iv_helper:
                openYoutube();
                return;
            default:
                return;
        }
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Checked after super.onCreate, so the activity finishes before any layout or ads are
        // loaded.
        if (shouldFinish) {
            shouldFinish = false;
            finish();
            return;
        }

        setContentView(R.layout.activity_main);
        MainHelper.init(this);

        findViewById(R.id.setting).setOnClickListener(this);
        findViewById(R.id.start_make).setOnClickListener(this);
        findViewById(R.id.make_logo).setOnClickListener(this);
        findViewById(R.id.art_works).setOnClickListener(this);

        updateViews(false);
        loadBannerAd();
        loadFloatAd();

        AdManager.getInstance().attach(this);

        // getExtras is null when the activity is launched without extras; the URL is forwarded
        // only when it is present and a "*" service exists.
        if (getIntent().getExtras()!=null){
            String splashAdUrl = getIntent().getStringExtra("splashAdUrl");
            if (splashAdUrl!=null){
                AdService adHandler = AdManager.getInstance().getService("*");
                if(adHandler!=null){
                    adHandler.handleUrl(this,splashAdUrl);
                }
            }
        }



    }

    @Override
    public void onDestroy() {
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // MainHelper handles Back, and returning true consumes the key so the default back action
        // does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MainHelper.handleBack(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bannerAd != null) {
            bannerAd.pause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only delegates to the base class.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerAd != null) {
            bannerAd.resume();
        }
    }
}
