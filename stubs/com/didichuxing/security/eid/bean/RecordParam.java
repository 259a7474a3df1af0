// Stand-in for the maker's eID SDK (com.didichuxing.security.eid): the NFC card reader is a device, so the reading is the one passed in (EidCardReader).
package com.didichuxing.security.eid.bean;

/** Body of the record request: the reading of one session. */
public class RecordParam {
    public String bizCode;
    public String token;
    public String sessionId;
    public String appealSessionId;
    public String reading;
}
