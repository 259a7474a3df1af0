// Stand-in for the maker's OneSDK (com.didi.safety.onesdk), which the tree lacks: the base of a guide page's view.
package com.didi.safety.onesdk.business.guide;

import android.app.Activity;
import android.view.View;

import com.didi.safety.onesdk.business.model.GuideResponseResult;

/**
 * A guide page's view: attach puts its layout on the activity and keeps the config, which takes
 * the view's taps.
 */
public abstract class BaseGuideView {
    protected Activity activity;
    protected GuideViewConfig presenter;

    public void attach(Activity activity, GuideViewConfig config) {
        this.activity = activity;
        this.presenter = config;
        activity.setContentView(getLayoutId());
    }

    protected View findView(int id) {
        return activity.findViewById(id);
    }

    public abstract int getLayoutId();

    public abstract void applyViewColor(GuideResponseResult.ViewColor viewColor);

    public abstract void setTips(String text);

    public abstract void showToggle(boolean show);

    public abstract void setToggleChecked(boolean close);

    public abstract boolean isToggleShown();

    public abstract void loadExampleImage(String image);

    public abstract void setPoseImage(String poseImage);

    public abstract void setCaptureMethod(String method);

    public abstract void setGuideTitle(String desc);

    public abstract void setGuideDesc(String appendix);
}
