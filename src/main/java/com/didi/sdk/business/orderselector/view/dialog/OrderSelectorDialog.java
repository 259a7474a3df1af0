/*
 * A loading dialog whose content is a fixed layout inflated from a resource id. Both constructors
 * call initView after the superclass constructor, so every instance gets that content view.
 */
package com.didi.sdk.business.orderselector.view.dialog;

import android.content.Context;
import android.view.View;

import com.didi.sdk.tools.widgets.loading.LoadingDialog;

public class OrderSelectorDialog extends LoadingDialog {

    public OrderSelectorDialog(Context context) {
        super(context);
        initView();
    }

    public OrderSelectorDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    @Override
    protected void initView() {
        // Inflated with a null parent, so the layout root's layout parameters are not resolved
        // against any container.
        View contentView = View.inflate(getContext(), 2131493052, null);
        super.setContentView(contentView);
    }
}
