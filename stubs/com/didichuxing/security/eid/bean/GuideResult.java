// Stand-in for the maker's eID SDK (com.didichuxing.security.eid): the NFC card reader is a device, so the reading is the one passed in (EidCardReader).
package com.didichuxing.security.eid.bean;

import com.didi.safety.onesdk.business.model.GuideResponseResult;

/** The gateway's guide reply: the card of the guide and reading pages. */
public class GuideResult {
    public int errno;
    public String errmsg;
    public GuideResponseResult.Card data;
}
