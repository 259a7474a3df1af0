// Stand-in for the maker's long-connection push SDK (the connection is a long poll of the backend stand-in).
package com.didi.sdk.push;

/** Auxiliary channels (third-party pushes) follow the long connection: on while it is down. */
public class BasePushAuxiliaryController implements PushConnectionListener {
    private volatile boolean auxiliaryWanted;

    public boolean isAuxiliaryWanted() {
        return auxiliaryWanted;
    }

    @Override
    public void onConnection(PushConnResult connResult) {
        auxiliaryWanted = connResult == null || connResult.getRetCode() != 0;
    }
}
