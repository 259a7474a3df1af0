/*
 * Shows an order's price line. The BaseLayout overrides name the layout and bind the container.
 * showPriceInfo adds one row per non-null PriceInfo and fills its three text slots, hiding the
 * empty ones.
 */
package com.zenvinia.driver.broadorder.view.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.didi.sdk.tools.widgets.KfTextView;
import com.zenvinia.driver.R;
import com.zenvinia.driver.broadorder.model.BroadOrder;
import com.zenvinia.driver.pages.base.BaseLayout;

public class OrderPriceInfoAreaView extends BaseLayout {

    protected LinearLayout container;

    public OrderPriceInfoAreaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public OrderPriceInfoAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderPriceInfoAreaView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_order_price_info_area;
    }

    @Override
    protected void findViews() {
        container = findViewById(R.id.ll_price_info_container);
    }

    public void showPriceInfo(BroadOrder.PriceInfo priceInfo) {
        // A null priceInfo leaves the container unchanged. Each non-null call adds another row
        // rather than replacing the previous one.
        if (priceInfo != null) {
            // The row is inflated unattached so the lookups below search only this row,
            // and it is then added to container.
            View rowLayout = LayoutInflater.from(getContext()).inflate(R.layout.layout_order_price_info_view_row, container, false);
            container.addView(rowLayout);
            KfTextView tvFanconPointLabel = rowLayout.findViewById(R.id.tv_fancon_point_label);
            KfTextView tv_head = rowLayout.findViewById(R.id.tv_head);
            KfTextView tv_tail = rowLayout.findViewById(R.id.tv_tail);
            setTextOrHide(tvFanconPointLabel, priceInfo.position1);
            setTextOrHide(tv_head, priceInfo.position2);
            setTextOrHide(tv_tail, priceInfo.position3);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps an empty slot's space, so the remaining texts hold their
     * positions.
     */
    private void setTextOrHide(KfTextView textView, String text) {
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(INVISIBLE);
        } else {
            textView.setVisibility(VISIBLE);
            textView.setText(text);
        }
    }
}
