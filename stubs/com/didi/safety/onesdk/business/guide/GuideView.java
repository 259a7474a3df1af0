// Stand-in for the maker's OneSDK (com.didi.safety.onesdk), which the tree lacks: the view of a guide page.
package com.didi.safety.onesdk.business.guide;

import android.app.Activity;

import com.didi.safety.onesdk.business.model.GuideResponseResult;

public interface GuideView {
    void initView(Activity activity, GuideViewConfig guideViewConfig);

    void setViewColor(GuideResponseResult.ViewColor viewColor);

    void setDescText(String content);

    void setSubtitleText(String content);

    void setTitleText(String content);

    void setBottomTitle(String title);

    void setPreviewUrl(String imgUrl);

    boolean hasProtocol();

    void setAlphaSupported(boolean isAlphaSuppport);

    void setButtonEnabled(boolean b);

    void setTipText(String content);

    int getLayoutId();
}
