// Stand-in for Tencent's analytics SDK (not available here): does nothing.
package com.tencent.stat;

import android.app.Application;

public class StatService {
    private StatService() {
    }

    public static void registerActivityLifecycleCallbacks(Application application) {
    }
}
