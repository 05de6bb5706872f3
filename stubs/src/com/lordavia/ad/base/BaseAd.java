// Stand-in for the maker's ad SDK (not available here): base type of a loaded ad.
package com.lordavia.ad.base;

public abstract class BaseAd {
    public abstract boolean isLoaded();
}
