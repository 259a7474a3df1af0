// Stand-in for the maker's navigation SDK (com.didi.nav), which the tree lacks.
package com.didi.nav.sdk.driver.info;

/** The terminal id and access key the navigation requests carry. */
public final class DriverInfoHolder {
    private static final DriverInfoHolder INSTANCE = new DriverInfoHolder();
    private String terminalId = "";
    private String accKey = "";

    public static DriverInfoHolder getInstance() {
        return INSTANCE;
    }

    public void setInfo(String terminalId, String accKey) {
        this.terminalId = terminalId;
        this.accKey = accKey;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public String getAccKey() {
        return accKey;
    }
}
