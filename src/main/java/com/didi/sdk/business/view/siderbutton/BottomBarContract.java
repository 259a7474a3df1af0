package com.didi.sdk.business.view.siderbutton;

import android.view.View;

/** The trip screen's bottom bar: a slide-to-confirm button with a fee. */
public interface BottomBarContract {

    /** The slide reached the end. */
    interface SlideCompleteListener extends SliderListeners.ViewListener {
    }

    void setFee(CharSequence fee);

    void setCostVisibility(boolean visible);

    void setSlideFullListener(View.OnClickListener listener);

    void setSlideText(String text);

    void setClickable(boolean clickable);

    boolean isSlideReady();

    void setSliderProgress(int progressPercent, int color);

    View getView();
}
