// Stand-in for the icon-font library com.atermenji.android.iconicdroid (not available here):
// a few 'social' icons, each a Unicode symbol drawn with the default typeface.
package com.atermenji.android.iconicdroid.icon;

public enum EntypoSocialIcon implements Icon {
    MAIL('\u2709'),
    PHONE('\u260E'),
    POINTER('\u261B'),
    PEACE('\u262E'),
    YIN_YANG('\u262F'),
    NOTE('\u266A'),
    PLANE('\u2708'),
    ASTERISK('\u2731');

    private final char symbol;

    EntypoSocialIcon(char symbol) {
        this.symbol = symbol;
    }

    @Override
    public String getSymbol() {
        return String.valueOf(symbol);
    }
}
