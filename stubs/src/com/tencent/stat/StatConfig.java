// Stand-in for Tencent's analytics SDK (not available here): does nothing.
package com.tencent.stat;

public class StatConfig {
    private StatConfig() {
    }

    public static void setDebugEnable(boolean enable) {
    }
}
