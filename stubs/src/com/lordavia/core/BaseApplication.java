// Stand-in for the maker's core library (not available here): the base Application. It also
// records when the app goes to the background, for the app's activities.
package com.lordavia.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class BaseApplication extends Application {
    private int startedActivities;
    private boolean wentToBackground;
    private boolean premium;

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (startedActivities > 0) {
                    startedActivities--;
                }
                // A stop for a configuration change (e.g. rotation) is not a trip to the background.
                if (startedActivities == 0 && !activity.isChangingConfigurations()) {
                    wentToBackground = true;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        initAnalytics();
    }

    public void initAnalytics() {
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    /** Called by the splash when it starts: clears the background record. */
    public void onSplashStart() {
        wentToBackground = false;
    }

    /**
     * True once when the app had gone to the background and an activity has started again;
     * the record is cleared by this call.
     */
    public boolean consumeReturnFromBackground() {
        if (wentToBackground && startedActivities > 0) {
            wentToBackground = false;
            return true;
        }
        return false;
    }
}
