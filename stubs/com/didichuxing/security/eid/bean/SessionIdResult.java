// Stand-in for the maker's eID SDK (com.didichuxing.security.eid): the NFC card reader is a device, so the reading is the one passed in (EidCardReader).
package com.didichuxing.security.eid.bean;

/** The gateway's session reply. */
public class SessionIdResult {
    public int errno;
    public String errmsg;
    public Data data;

    public static class Data {
        public String sessionId;
    }
}
