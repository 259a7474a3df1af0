/*
 * Inflates the ordinary-area layout into itself and keeps a reference to its content container; it
 * binds no data and exposes no methods. Each constructor stores the context it is given before
 * inflating, so the layout is built once, during construction.
 */
package com.didi.sdk.business.broadorder.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public class OrderCardOrdinaryAreaView extends LinearLayout {
    private final Context context;
    private LinearLayout contentView;

    public OrderCardOrdinaryAreaView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public OrderCardOrdinaryAreaView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initView();
    }

    public OrderCardOrdinaryAreaView(Context context, AttributeSet attributeSet, int def) {
        super(context, attributeSet, def);
        this.context = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fr_broadorder_ordinary_area, this);
        contentView = view.findViewById(R.id.ll_ordinary_ares);
    }
}
