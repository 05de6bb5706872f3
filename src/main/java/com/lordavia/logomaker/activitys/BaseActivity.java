package com.lordavia.logomaker.activitys;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.lordavia.ad.AdControllerFactory;
import com.lordavia.ad.AdManager;
import com.lordavia.ad.strategy.AdStrategy;
import com.lordavia.core.BaseApplication;

/**
 * Base of the app's screens: a progress dialog for long work, the return of the app from the
 * background (onRestartApp), an interstitial asked for when a screen comes back to the front, and
 * back through onExit.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * The caller shows the dialog and dismisses it when its work ends.
     */
    public Dialog createProgressDialog(Context context, String message, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    /**
     * Runs on the screen that brings the app back from the background. Screens add the return to
     * the splash; MainActivity does it through initAds.
     */
    protected void onRestartApp() {
        initAds();
    }

    protected void initAds() {
    }

    public void showInterstitialAd() {
        AdStrategy strategy = AdManager.getInstance().getStrategy("interstitial");
        if (strategy != null && strategy.isShow()) {
            AdControllerFactory.create(strategy).show(null);
        }
    }

    /**
     * The way back leaves a screen. The base only finishes it.
     */
    protected void onExit() {
        finish();
    }

    @Override
    public void onBackPressed() {
        onExit();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        showInterstitialAd();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The application records when every screen, the splash included, has stopped.
        if (getApplication() instanceof BaseApplication
                && ((BaseApplication) getApplication()).consumeReturnFromBackground()) {
            onRestartApp();
        }
    }
}
