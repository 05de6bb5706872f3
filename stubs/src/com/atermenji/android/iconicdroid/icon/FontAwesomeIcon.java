// Stand-in for the icon-font library com.atermenji.android.iconicdroid (not available here):
// a few icons, each a Unicode symbol drawn with the default typeface.
package com.atermenji.android.iconicdroid.icon;

public enum FontAwesomeIcon implements Icon {
    SUN('\u2600'),
    UMBRELLA('\u2602'),
    WHEEL('\u2638'),
    FLOWER('\u273F'),
    SPADE('\u2660'),
    CLUB('\u2663'),
    DIAMOND('\u2666'),
    PLUS('\u271A');

    private final char symbol;

    FontAwesomeIcon(char symbol) {
        this.symbol = symbol;
    }

    @Override
    public String getSymbol() {
        return String.valueOf(symbol);
    }
}
