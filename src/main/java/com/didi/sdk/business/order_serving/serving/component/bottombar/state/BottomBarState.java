/*
 * Mutable holder that the presenter fills and hands to applyState; text fields left unset stay
 * null.
 */
package com.didi.sdk.business.order_serving.serving.component.bottombar.state;

/**
 * 底部区域UI状态
 */
public class BottomBarState {

    public String hintText;

    public CharSequence costText;

    public boolean costVisible;

    public String priceTypeText;

    public boolean clickable;
}
