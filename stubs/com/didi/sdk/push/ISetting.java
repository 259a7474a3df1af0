// Stand-in for the maker's long-connection push SDK (the connection is a long poll of the backend stand-in).
package com.didi.sdk.push;

/** Push settings of an app: role and whether the connection stays up in the background. */
public interface ISetting {
    int getRole();

    boolean keepAliveInBackground();
}
