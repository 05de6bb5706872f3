// Stand-in for the maker's ad SDK (not available here): the ad platform provider handed to
// AdManager.init. It provides nothing.
package com.lordavia.ad;

public class AdProvider {
    public AdProvider() {
    }
}
