/*
 * Builds the price line of an order card: bindPrice inflates one three-cell row into
 * priceContainer, styles the cells by price type and then fills or hides them. Type 1 makes the
 * first cell the large bold one, while other types make the second cell a 60sp bold figure with
 * smaller text either side. The second and third cells are shown together only when position2
 * holds a value other than "0", and position4 is put in front of position2 in the second cell.
 * Styling happens before text is set, so each call restyles the new row it has just added.
 */
package com.didi.sdk.business.broadorder.view.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.didi.sdk.business.broadorder.model.BroadOrder;
import com.didi.sdk.business.view.base.BaseLayout;
import com.didi.sdk.tools.utils.SpannableUtilsKt;
import com.didi.sdk.tools.widgets.KfTextView;

/**
 * 订单的价格区域
 */
public class OrderPriceInfoAreaView extends BaseLayout {

    protected LinearLayout priceContainer;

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
    protected void onInit() {
        priceContainer = findViewById(R.id.llv_container);
    }

    @Override
    protected int onInitLayoutResId() {
        return R.layout.fr_broadorder_position_price;
    }

    public void bindPrice(int type, BroadOrder.PriceInfo priceInfo) {
        if (priceInfo != null) {
            // The row is inflated unattached so the lookups below search only this row, and it is
            // then added to priceContainer. A null priceInfo adds nothing.
            View priceRow = LayoutInflater.from(getContext()).inflate(R.layout.fr_broadorder_position_price_row, priceContainer, false);
            priceContainer.addView(priceRow);
            KfTextView firstItem = priceRow.findViewById(R.id.tv_item_price1);
            KfTextView secondItem = priceRow.findViewById(R.id.tv_item_price2);
            KfTextView thirdItem = priceRow.findViewById(R.id.tv_item_price3);
            // Example: type 1 gives the first cell 24sp bold gray text and the other two 12sp
            // gray; any other type gives 14sp green, 60sp bold, and 14sp bold.
            if (type == 1) {
                styleText(firstItem, ContextCompat.getColor(getContext(), R.color.f_broadorder_cancel_gray), 24, Typeface.DEFAULT_BOLD);
                styleText(secondItem, ContextCompat.getColor(getContext(), R.color.f_tag_gray), 12, null);
                styleText(thirdItem, ContextCompat.getColor(getContext(), R.color.f_tag_gray), 12, null);
            } else {
                styleText(firstItem, ContextCompat.getColor(getContext(), R.color.f_green), 14, null);
                styleText(secondItem, ContextCompat.getColor(getContext(), R.color.f_broadorder_cancel_gray), 60, Typeface.DEFAULT_BOLD);
                styleText(thirdItem, ContextCompat.getColor(getContext(), R.color.f_broadorder_cancel_gray), 14, Typeface.DEFAULT_BOLD);
            }

            // This looks up the same view as firstItem, so the first cell is filled with position1
            // or hidden when it is empty.
            KfTextView priceTv1 = priceRow.findViewById(R.id.tv_item_price1);
            setTextOrHide(priceTv1, priceInfo.position1);
            // A blank or "0" position2 hides both the second and the third cell, even if position3
            // has text.
            if (SpannableUtilsKt.isBlankText(priceInfo.position2) || "0".equals(priceInfo.position2)){
                secondItem.setVisibility(INVISIBLE);
                thirdItem.setVisibility(INVISIBLE);
            }else{
                // A null position4 is replaced by an empty prefix, so position4 "x" with position2
                // "35" shows "x35", and a null position4 shows "35".
                setTextOrHide(secondItem,(priceInfo.position4 != null ? priceInfo.position4 : "")+priceInfo.position2);
                setTextOrHide(thirdItem,priceInfo.position3);
            }

        }
    }

    /**
     * The size is applied in sp, so it follows the user's font scale; a null typeface resets the
     * cell to the default typeface.
     */
    private void styleText(KfTextView secondItem, int color, float size, Typeface typeface) {
        secondItem.setTextColor(color);
        secondItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        secondItem.setTypeface(typeface);
    }


    /**
     * Null and empty text both hide the cell with INVISIBLE, which keeps its space so the row does
     * not shift.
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
