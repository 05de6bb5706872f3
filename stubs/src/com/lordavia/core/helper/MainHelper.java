// Stand-in for the maker's core library (not available here): helper for the home screen.
package com.lordavia.core.helper;

import android.app.Activity;

public class MainHelper {
    private MainHelper() {
    }

    public static void init(Activity activity) {
    }

    /** Back on the home screen closes it. */
    public static void handleBack(Activity activity) {
        activity.finish();
    }
}
