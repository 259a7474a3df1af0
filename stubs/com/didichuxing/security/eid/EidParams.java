// Stand-in for the maker's eID SDK (com.didichuxing.security.eid): the NFC card reader is a device, so the reading is the one passed in (EidCardReader).
package com.didichuxing.security.eid;

/** One eID reading: for which business, user and appeal. */
public class EidParams {
    public String appealSessionId;
    public String type;
    public String bizCode;
    public String token;
    public int themeType;
}
