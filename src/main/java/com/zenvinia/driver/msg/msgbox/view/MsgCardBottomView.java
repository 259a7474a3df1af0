/*
 * A BaseLayout whose three constructors pass straight to the parent. Its only own behavior is
 * returning its layout resource id from onInitLayoutResId as a raw integer.
 */
package com.zenvinia.driver.msg.msgbox.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.sdk.business.view.base.BaseLayout;

public class MsgCardBottomView extends BaseLayout {
    public MsgCardBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MsgCardBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MsgCardBottomView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int onInitLayoutResId() {
        return 2131493287;
    }
}
