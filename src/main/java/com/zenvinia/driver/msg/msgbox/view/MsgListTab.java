/*
 * A PagerSlidingTabStrip whose constructors switch off the strip's global layout listener through
 * setUseGlobleLayoutListener(false). The one-argument constructor delegates with null attributes.
 */
package com.zenvinia.driver.msg.msgbox.view;

import android.content.Context;
import android.util.AttributeSet;

import com.zenvinia.driver.msg.msgbox.view.widgets.PagerSlidingTabStrip;

public class MsgListTab extends PagerSlidingTabStrip {

    public MsgListTab(Context context) {
        this(context, null);
    }

    public MsgListTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        disableGlobalLayoutListener();
    }

    private void disableGlobalLayoutListener() {
        setUseGlobleLayoutListener(false);
    }
}
