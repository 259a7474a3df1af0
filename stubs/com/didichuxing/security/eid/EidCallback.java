// Stand-in for the maker's eID SDK (com.didichuxing.security.eid): the NFC card reader is a device, so the reading is the one passed in (EidCardReader).
package com.didichuxing.security.eid;

/** The end of an eID reading, on the main thread. */
public interface EidCallback {
    void onSuccess(EidResult response);

    void onFailed(int errorCode, String errorMsg);
}
