// Stand-in for the maker's navigation SDK (com.didi.nav), which the tree lacks.
package com.didi.nav.sdk.common;

/** The navigation SDK's settings: where it writes its logs. */
public final class NavSdkConfig {
    private static final NavSdkConfig INSTANCE = new NavSdkConfig();
    private String logDir;

    public static NavSdkConfig getInstance() {
        return INSTANCE;
    }

    public void setLogDir(String dir) {
        logDir = dir;
    }

    public String getLogDir() {
        return logDir;
    }
}
