// Stand-in for the maker's ad SDK (not available here): a splash ad and its listener.
package com.lordavia.ad.base;

public abstract class SplashAd extends BaseAd {

    public interface SplashListener {
        void onDismissed();

        void onError(String message);

        void onClicked();

        void onShown();
    }

    private SplashListener splashListener;

    public SplashListener getSplashListener() {
        return splashListener;
    }

    public void setSplashListener(SplashListener splashListener) {
        this.splashListener = splashListener;
    }

    public abstract String getPlatform();

    public abstract String getAdUrl();
}
