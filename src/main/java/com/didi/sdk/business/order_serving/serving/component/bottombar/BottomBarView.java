/*
 * Bottom-bar view that puts an optional pricing label in front of the shown fee and returns itself
 * as its BaseView2 view.
 */
package com.didi.sdk.business.order_serving.serving.component.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.didi.sdk.business.view.base.BaseView2;

/**
 * 订单进行中底部 按钮大卡片区域 费用和滑动按钮
 */
public class BottomBarView extends com.didi.sdk.business.view.siderbutton.BottomBarView implements BaseView2 {

    public BottomBarView(Context context, ViewGroup root, String tag) {
        super(context, root, tag);
    }

    public BottomBarView(Context context) {
        super(context);
    }

    public BottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The pricing label (e.g. fixed price), shown before the fee. */
    private String priceTypeText;

    /**
     * The label only affects later setFee calls, so it must be set before the fee, as the
     * presenter's applyState does.
     */
    public void setPriceTypeText(String text) {
        priceTypeText = text;
    }

    @Override
    public void setFee(CharSequence fee) {
        // With label "Fixed" and fee "12.00" the text shown is "Fixed 12.00"; a null or empty fee,
        // or a blank label, passes the fee through unchanged.
        super.setFee(fee == null || fee.length() == 0 || android.text.TextUtils.isEmpty(priceTypeText) ? fee : priceTypeText + " " + fee);
    }

    @Override
    public View getView() {
        return this;
    }

}
