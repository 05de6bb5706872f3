/*
 * Sets up the application when it is created. It initializes the app configuration with a fixed
 * key and marks the app non-premium only when the user is neither VIP nor ad-free. It then starts
 * the ad manager from a bundled config file and registers the stats service's lifecycle callbacks
 * with debug output off.
 */
package com.lordavia.logomaker.application;

import com.lordavia.ad.AdManager;
import com.lordavia.ad.AdProvider;
import com.lordavia.core.BaseApplication;
import com.lordavia.core.config.AppConfig;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;

public class MyApp extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // init runs before every getInstance call below, which all read the configuration it sets
        // up.
        AppConfig.init("qq_free");
        // When either flag is true, setPremium is not called here and the premium state is left as
        // it is.
        if (!AppConfig.getInstance().isVip() && !AppConfig.getInstance().isAdFree()) {
            setPremium(false);
        }
        /****** 广告初始化 ******/
        final String channelId = AppConfig.getInstance().getChannelId();
        AppConfig.getInstance().getApplicationId();
        AdManager.init(this, "config.json", channelId, new AdProvider());
        /****** qq统计 *****/
        StatConfig.setDebugEnable(false);
        StatService.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void initAnalytics() {
    }
}
