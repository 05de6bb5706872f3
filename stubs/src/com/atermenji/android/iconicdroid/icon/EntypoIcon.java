// Stand-in for the icon-font library com.atermenji.android.iconicdroid (not available here):
// a few general icons, each a Unicode symbol drawn with the default typeface.
package com.atermenji.android.iconicdroid.icon;

public enum EntypoIcon implements Icon {
    HEART('\u2665'),
    STAR('\u2605'),
    CLOUD('\u2601'),
    GEAR('\u2699'),
    MUSIC('\u266B'),
    FLAG('\u2691'),
    SCISSORS('\u2702'),
    CHECK('\u2714');

    private final char symbol;

    EntypoIcon(char symbol) {
        this.symbol = symbol;
    }

    @Override
    public String getSymbol() {
        return String.valueOf(symbol);
    }
}
