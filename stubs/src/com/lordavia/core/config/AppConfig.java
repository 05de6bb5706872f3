// Stand-in for the maker's core library (not available here): the app's configuration.
// Billing stands unpaid: the user is never vip nor ad-free.
package com.lordavia.core.config;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AppConfig {
    private static AppConfig instance;

    private final String channelId;

    private AppConfig(String channelId) {
        this.channelId = channelId;
    }

    public static synchronized void init(String channelId) {
        instance = new AppConfig(channelId);
    }

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig(null);
        }
        return instance;
    }

    public boolean isVip() {
        return false;
    }

    public boolean isAdFree() {
        return false;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getApplicationId() {
        return "com.lordavia.logomaker";
    }

    /** Extra settings for ad controllers; none here. */
    public Map<String, String> getAdConfig() {
        Map<String, String> config = new HashMap<>();
        if (channelId != null) {
            config.put("channel", channelId);
        }
        return Collections.unmodifiableMap(config);
    }

    public boolean isAdIconEnabled() {
        return false;
    }

    public boolean isHelperEnabled() {
        return true;
    }
}
