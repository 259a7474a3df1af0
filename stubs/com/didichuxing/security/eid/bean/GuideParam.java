// Stand-in for the maker's eID SDK (com.didichuxing.security.eid): the NFC card reader is a device, so the reading is the one passed in (EidCardReader).
package com.didichuxing.security.eid.bean;

/** Body of the guide request. */
public class GuideParam {
    public String bizCode;
    public String token;
    public String sessionId;
}
