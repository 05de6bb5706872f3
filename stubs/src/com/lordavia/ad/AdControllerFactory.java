// Stand-in for the maker's ad SDK (not available here): creates the controller for a placement.
package com.lordavia.ad;

import com.lordavia.ad.strategy.AdStrategy;

public class AdControllerFactory {
    private AdControllerFactory() {
    }

    public static AdController create(AdStrategy strategy) {
        return new AdController(strategy);
    }
}
