// Stand-in for the maker's long-connection push SDK (the connection is a long poll of the backend stand-in).
package com.didi.sdk.push;

/** Settings of the driver app: role 2 (driver), connection kept in the background. */
public class PushDriverSetting implements ISetting {
    @Override
    public int getRole() {
        return 2;
    }

    @Override
    public boolean keepAliveInBackground() {
        return true;
    }
}
