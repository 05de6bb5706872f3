// Stand-in for the maker's ad SDK (not available here): one placement of the ad config.
package com.lordavia.ad.strategy;

public class AdStrategy {
    private final String name;
    private final boolean show;
    private final String platform;

    public AdStrategy(String name, boolean show, String platform) {
        this.name = name;
        this.show = show;
        this.platform = platform;
    }

    public boolean isShow() {
        return show;
    }

    public String getName() {
        return name;
    }

    public String getPlatform() {
        return platform;
    }
}
