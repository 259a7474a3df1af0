/*
 * Shows one broadcast order as a card with price lines, a from/to route and two flow rows of
 * labels. bindOrder fills the price and route text, then fills the two rows; each non-empty row
 * sends a tracking report of its joined label texts. An optional view model's countdown is stopped
 * when the card leaves the window.
 */
package com.didi.sdk.business.order_serving.serving.component.serial;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.didi.sdk.business.broadorder.BroadOrderTracker;
import com.didi.sdk.business.broadorder.model.BroadOrder;
import com.didi.sdk.business.broadorder.view.BroadOrderViewModel;
import com.didi.sdk.business.broadorder.view.view.TagAdapter;
import com.didi.sdk.tools.widgets.FlowLayout;
import com.didi.sdk.tools.widgets.KfTextView;

public class SerialOrderCardView extends LinearLayout {
    private KfTextView priceTop;
    private KfTextView priceBottom;
    private KfTextView priceNote;
    private KfTextView fromView;
    private KfTextView toView;
    private FlowLayout tagFlow;
    private FlowLayout rightFlow;
    private BroadOrderViewModel broadOrderViewModel;

    public SerialOrderCardView(Context context) {
        super(context);
        initViews(context);
    }

    public SerialOrderCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public SerialOrderCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Inflates the card layout into this LinearLayout and caches its child views, so every
     * constructor leaves all fields set before bindOrder can run.
     */
    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_broadorder_card_view, this);
        priceTop = view.findViewById(R.id.price_top);
        priceBottom = view.findViewById(R.id.price_bottom);
        priceNote = view.findViewById(R.id.price_note);
        fromView = view.findViewById(R.id.route_from);
        toView = view.findViewById(R.id.route_to);
        tagFlow = view.findViewById(R.id.tags_flow);
        rightFlow = view.findViewById(R.id.right_flow);
    }

    /**
     * Kept only so that detaching can stop its countdown; binding does not read it.
     */
    public void setBroadOrderViewModel(BroadOrderViewModel broadOrderViewModel) {
        this.broadOrderViewModel = broadOrderViewModel;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (broadOrderViewModel != null) {
            // Stops the model's countdown once the card leaves the window, and does so on every
            // detach.
            broadOrderViewModel.stopCountDown();
        }
    }

    /**
     * The order must be non-null. If mPriceInfo is null, the three price views keep whatever text
     * and visibility they had before.
     */
    public void bindOrder(BroadOrder order) {
        if (order.mPriceInfo != null) {
            // Price type 1 shows a single line: the top view is hidden and position1 goes in the
            // bottom view. Any other type shows position1 on top and joins position2 and position3
            // below, so "30" and ".5" give "30.5".
            if (order.mPriceType == 1) {
                priceTop.setVisibility(View.GONE);
                priceBottom.setText(order.mPriceInfo.position1);
            } else {
                priceTop.setVisibility(View.VISIBLE);
                priceTop.setText(order.mPriceInfo.position1);
                priceBottom.setText(String.format("%s%s", order.mPriceInfo.position2, order.mPriceInfo.position3));

            }
            // The note uses position4 under both price layouts.
            priceNote.setText(order.mPriceInfo.position4);
        }
        fromView.setText(order.mFrom);
        toView.setText(order.mTo);

        showTags(order);
        showRightInfo(order);
    }

    private void showTags(BroadOrder order) {
        // The row shows only when the list is non-empty; a null or empty list hides it.
        if (order.tagInfo != null && order.tagInfo.size() > 0) {
            // Report the comma-joined tag texts of this order
            StringBuilder tagIds = new StringBuilder();
            int size = 0;
            for (BroadOrder.TagInfo info : order.tagInfo) {
                tagIds.append(info.tagText);
                size++;
                // The counter adds a comma after every item except the last, so the texts a, b and
                // c give "a,b,c".
                if (size < order.tagInfo.size()) {
                    tagIds.append(",");
                }
            }
            // The report is sent on every bind, so binding the same order again reports it again.
            BroadOrderTracker.reportPriceTrend(order.mOid, tagIds.toString());
            tagFlow.setVisibility(View.VISIBLE);
            TagAdapter tagAdapter = new TagAdapter(getContext(), order.tagInfo);
            tagFlow.setAdapter(tagAdapter);
        } else {
            tagFlow.setVisibility(View.GONE);
        }
    }

    private void showRightInfo(BroadOrder order) {
        // Works like showTags, but for the rights list, with its own flow row and report.
        if (order.rightInfo != null && order.rightInfo.size() > 0) {
            // Report the comma-joined right texts of this order
            StringBuilder rightIds = new StringBuilder();
            int size = 0;
            for (BroadOrder.TagInfo info : order.rightInfo) {
                rightIds.append(info.tagText);
                size++;
                if (size < order.rightInfo.size()) {
                    rightIds.append(",");
                }
            }
            BroadOrderTracker.reportRightsSwitch(order.mOid, rightIds.toString());
            rightFlow.setVisibility(View.VISIBLE);
            TagAdapter tagAdapter = new TagAdapter(getContext(), order.rightInfo);
            rightFlow.setAdapter(tagAdapter);
        } else {
            rightFlow.setVisibility(View.GONE);
        }
    }
}
