// Stand-in for the icon-font library com.atermenji.android.iconicdroid (not available here):
// a few plain shapes, each a Unicode symbol drawn with the default typeface. LOCATION_INV
// (a map pin in the real font) is a disc here.
package com.atermenji.android.iconicdroid.icon;

public enum IconicIcon implements Icon {
    LOCATION_INV('\u25CF'),
    SQUARE('\u25A0'),
    TRIANGLE('\u25B2'),
    LOZENGE('\u25C6'),
    TARGET('\u25C9'),
    STAR_OUTLINE('\u2606'),
    HEART_OUTLINE('\u2661'),
    CIRCLE_OUTLINE('\u25CB'),
    PENTAGON('\u2B1F'),
    HEXAGON('\u2B22');

    private final char symbol;

    IconicIcon(char symbol) {
        this.symbol = symbol;
    }

    @Override
    public String getSymbol() {
        return String.valueOf(symbol);
    }
}
