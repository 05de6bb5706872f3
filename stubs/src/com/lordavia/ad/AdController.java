// Stand-in for the maker's ad SDK (not available here): controls the ad of one placement.
// It shows no ad; show() only logs the placement name.
package com.lordavia.ad;

import android.util.Log;
import android.view.ViewGroup;

import com.lordavia.ad.strategy.AdStrategy;

import java.util.Map;

public class AdController {
    private static final String TAG = "AdController";

    private final AdStrategy strategy;
    private Map<String, String> config;
    private int bannerOption;

    public AdController(AdStrategy strategy) {
        this.strategy = strategy;
    }

    /** Shows no ad; logs "show " + the placement name. The container may be null. */
    public void show(ViewGroup container) {
        Log.i(TAG, "show " + (strategy != null ? strategy.getName() : null));
    }

    public void setConfig(Map<String, String> config) {
        this.config = config;
    }

    public void setBannerOption(int option) {
        this.bannerOption = option;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
