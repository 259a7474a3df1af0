/*
 * Renders an order's key-info cards as rows. The BaseLayout overrides name the layout and bind the
 * container. addCardsInfo walks the list, and addCardRow inflates one row per non-null card, fills
 * three text slots and switches to the accent colour for style 1.
 */
package com.zenvinia.driver.broadorder.view.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.didi.sdk.tools.widgets.KfTextView;
import com.zenvinia.driver.R;
import com.zenvinia.driver.broadorder.model.BroadOrder;
import com.zenvinia.driver.pages.base.BaseLayout;

import java.util.List;

public class OrderKeyInfoAreaView extends BaseLayout {

    protected LinearLayout container;

    public OrderKeyInfoAreaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public OrderKeyInfoAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderKeyInfoAreaView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_order_key_info_area;
    }

    @Override
    protected void findViews() {
        container = findViewById(R.id.ll_key_info_container);
    }

    /**
     * A null list adds nothing, and null entries are skipped in addCardRow. Rows are appended
     * after any already present.
     */
    public void addCardsInfo(List<BroadOrder.CardsInfo> cardsInfoList) {
        if (cardsInfoList != null) {
            for (BroadOrder.CardsInfo info : cardsInfoList) {
                addCardRow(info);
            }
        }
    }

    protected void addCardRow(BroadOrder.CardsInfo cardsInfo) {
        if (cardsInfo == null) {
            return;
        }
        // The row is inflated against this view for its parameters but not attached; it is then
        // given new weighted parameters and added to container instead.
        RelativeLayout cardRowLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_order_key_info_view_row, OrderKeyInfoAreaView.this, false);
        KfTextView tvLabel = cardRowLayout.findViewById(R.id.tv_label);
        KfTextView tvContent = cardRowLayout.findViewById(R.id.tv_content);
        KfTextView tvUnit = cardRowLayout.findViewById(R.id.tv_unit);
        // Width 0 with weight 1 gives every row an equal share of the container's free space along
        // its orientation: three cards each get a third.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
        cardRowLayout.setLayoutParams(params);

        setTextOrHide(tvLabel, cardsInfo.position1);
        setTextOrHide(tvContent, cardsInfo.position2);
        setTextOrHide(tvUnit, cardsInfo.position3);
        // Style 1 recolours only the content and unit; the label and all other styles keep the
        // layout's colours.
        if (cardsInfo.style == 1) {
            setLabelColors(tvContent, tvUnit);
        }
        container.addView(cardRowLayout);
    }

    private void setLabelColors(KfTextView tvContent, KfTextView tvUnit) {
        tvContent.setTextColor(ContextCompat.getColor(getContext(), R.color.bo_acent_color));
        tvUnit.setTextColor(ContextCompat.getColor(getContext(), R.color.bo_acent_color));
    }

    /**
     * Null or empty text makes the view INVISIBLE rather than GONE, so the slot keeps its space
     * and rows stay aligned.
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
