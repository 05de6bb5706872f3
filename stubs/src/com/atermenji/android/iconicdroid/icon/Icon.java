// Stand-in for the icon-font library com.atermenji.android.iconicdroid (not available here):
// an icon is just a symbol character drawn with the default typeface.
package com.atermenji.android.iconicdroid.icon;

public interface Icon {

    /** The text (one symbol character) that draws this icon. */
    String getSymbol();
}
