// Stand-in for the maker's core library (not available here): core settings.
package com.lordavia.core.config;

public class CoreConfig {
    private static final CoreConfig INSTANCE = new CoreConfig();

    public static CoreConfig getInstance() {
        return INSTANCE;
    }

    /** False: permissions are asked for. */
    public boolean isPermissionRequestDisabled() {
        return false;
    }
}
