// Stand-in for the maker's ad SDK (not available here): an ad with a display mode.
package com.lordavia.ad.base;

public interface DisplayModeAd {
    void setDisplayMode(int mode);
}
