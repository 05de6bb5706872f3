// Stand-in for the maker's ad SDK (not available here): creates the splash ad loader.
package com.lordavia.ad;

import com.lordavia.ad.strategy.AdStrategy;

public class SplashAdFactory {
    private SplashAdFactory() {
    }

    public static SplashAdLoader create(AdStrategy strategy) {
        return new SplashAdLoader(strategy);
    }
}
