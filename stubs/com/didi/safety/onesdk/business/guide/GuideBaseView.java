// Stand-in for the maker's OneSDK (com.didi.safety.onesdk), which the tree lacks: the base of a guide page's view.
package com.didi.safety.onesdk.business.guide;

import android.app.Activity;
import android.view.View;

/** Shows the view's layout as the page's content; taps go to the config. */
public abstract class GuideBaseView implements GuideView {
    protected Activity activity;
    protected GuideViewConfig config;

    @Override
    public void initView(Activity activity, GuideViewConfig guideViewConfig) {
        this.activity = activity;
        this.config = guideViewConfig;
        activity.setContentView(getLayoutId());
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        return (T) activity.findViewById(id);
    }
}
