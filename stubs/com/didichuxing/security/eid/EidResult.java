// Stand-in for the maker's eID SDK (com.didichuxing.security.eid): the NFC card reader is a device, so the reading is the one passed in (EidCardReader).
package com.didichuxing.security.eid;

/** A reading the gateway accepted: its session and the gateway's code and message. */
public class EidResult {
    public final String sessionId;
    public final int code;
    public final String message;

    public EidResult(String sessionId, int code, String message) {
        this.sessionId = sessionId;
        this.code = code;
        this.message = message;
    }
}
