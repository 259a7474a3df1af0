// Stand-in for the maker's OneSDK (com.didi.safety.onesdk), which the tree lacks: the presenter of a guide page.
package com.didi.safety.onesdk.business.guide;

/** Takes the guide page's taps and fills its view once attached. */
public abstract class GuidePresenter implements GuideViewConfig {
    public abstract void attachView(GuideView guideView);
}
