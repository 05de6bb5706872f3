package com.lordavia.logomaker.util;

import android.content.Context;

public class DimenUtils {

    /**
     * Rounds to whole pixels, so 35dp at a density of 2.75 gives 96.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
