/*
 * View contract that the status bar presenter drives: arrow icon visibility, background, text,
 * layout visibility and icon image URL.
 */
package com.didi.sdk.business.order_serving.serving.component.statusbar.view;

import com.didi.sdk.business.view.base.BaseView2;

/**
 * 状态栏
 */
public interface StatusBarDisplay extends BaseView2 {

    void setMsgBoxIconVisibility(int isVisible);

    void setMsgBoxLayoutBackground(boolean hasBackground);

    void setMsgBoxText(CharSequence msgBoxStr);

    void setMsgBoxLayoutVisibility(int visibility);

    void setMsgBoxIconUrl(String iconUrl);
}
