/*
 * Inflates the ordinary-area layout into itself from each of the three constructors and keeps
 * references to the constructor context and the inner layout, which no method in this class reads
 * or fills.
 */
package com.zenvinia.driver.broadorder.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zenvinia.driver.R;

public class OrderCardOrdinaryAreaView extends LinearLayout {

    private Context context;
    private LinearLayout innerLayout;

    public OrderCardOrdinaryAreaView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public OrderCardOrdinaryAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public OrderCardOrdinaryAreaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_order_card_ordinary_area, this);
        innerLayout = view.findViewById(R.id.inner_layout);
    }

}
