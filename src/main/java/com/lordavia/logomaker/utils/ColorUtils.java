package com.lordavia.logomaker.utils;

public class ColorUtils {
    private static final int[] COLORS = {0xFF7E57C2, 0xFF26A69A, 0xFFEF5350, 0xFF42A5F5, 0xFFFFA726, 0xFF5D4037};
    private static int next;

    /**
     * Each call takes the next colour of the palette, so neighbouring icon cells differ.
     */
    public static int getColor() {
        next = (next + 1) % COLORS.length;
        return COLORS[next];
    }
}
