// Stand-in for the maker's ad SDK (not available here): loads the splash ad. No ad ever loads:
// show() reports onLoadFailed() so the splash moves on.
package com.lordavia.ad;

import android.util.Log;
import android.view.ViewGroup;

import com.lordavia.ad.base.BaseAd;
import com.lordavia.ad.strategy.AdStrategy;

public class SplashAdLoader {
    private static final String TAG = "SplashAdLoader";

    public interface Listener {
        void onLoadFailed();

        void onAdLoaded(BaseAd ad);
    }

    private final AdStrategy strategy;
    private Listener listener;
    private Class<?> targetActivity;

    public SplashAdLoader(AdStrategy strategy) {
        this.strategy = strategy;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setTargetActivity(Class<?> targetActivity) {
        this.targetActivity = targetActivity;
    }

    public void show(ViewGroup container) {
        Log.i(TAG, "show " + (strategy != null ? strategy.getName() : null));
        if (listener != null) {
            listener.onLoadFailed();
        }
    }

    /** Always null: no ad ever loads. */
    public BaseAd getAd() {
        return null;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
        listener = null;
    }
}
