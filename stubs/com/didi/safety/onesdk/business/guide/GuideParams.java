// Stand-in for the maker's OneSDK (com.didi.safety.onesdk), which the tree lacks: what a guide page is opened with.
package com.didi.safety.onesdk.business.guide;

import com.didi.safety.onesdk.business.model.GuideResponseResult;

public class GuideParams {
    public GuideResponseResult.Card card;
    public int requestCode;
    public int bizCode;
    public String token;
    public String sessionId;
    public String cardId;
}
