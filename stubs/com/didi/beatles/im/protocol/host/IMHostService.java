// Stand-in for the IM SDK's host-app hook (registered by ServiceRegistry).
package com.didi.beatles.im.protocol.host;

/** Stand-in for the IM SDK's host-app hook (registered by ServiceRegistry). */
public interface IMHostService {
    /** The host app's id for the IM backend. */
    int getHostAppId();
}
