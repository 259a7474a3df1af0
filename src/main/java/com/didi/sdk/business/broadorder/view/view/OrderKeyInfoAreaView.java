/*
 * Shows an order's key information as rows of up to three text cells, one row per CardsInfo entry.
 * bindCards walks the list and addCardRow builds each row, fills or hides the cells, recolours the
 * second and third cell for style 1, and appends the row to cardContainer. Rows are added in list
 * order; null entries are skipped.
 */
package com.didi.sdk.business.broadorder.view.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.didi.sdk.business.broadorder.model.BroadOrder;
import com.didi.sdk.business.view.base.BaseLayout;
import com.didi.sdk.tools.widgets.KfTextView;

import java.util.List;

/**
 * 订单的关键信息区域
 */
public class OrderKeyInfoAreaView extends BaseLayout {
    protected LinearLayout cardContainer;


    public OrderKeyInfoAreaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OrderKeyInfoAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderKeyInfoAreaView(Context context) {
        super(context);
    }

    @Override
    protected void onInit() {
        // cardContainer is looked up by id, so the container layout must already be part of this
        // view when onInit runs, or addCardRow will fail on addView.
        cardContainer = findViewById(R.id.llv_position_container);

    }

    /**
     * A null list adds nothing; rows from earlier calls are not removed here.
     */
    public void bindCards(List<BroadOrder.CardsInfo> cards) {
        if (cards != null) {
            for (BroadOrder.CardsInfo card : cards) {
                addCardRow(card);
            }
        }
    }

    protected void addCardRow(BroadOrder.CardsInfo cardsInfo) {
        if (cardsInfo == null) {
            return;
        }
        // The row is inflated with this view only as the parent for layout params and is not
        // attached; it is attached to cardContainer at the end.
        RelativeLayout cardRow = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.fr_broadorder_position_row, this, false);
        KfTextView firstTv = cardRow.findViewById(R.id.tv_item_position1);
        KfTextView secondTv = cardRow.findViewById(R.id.tv_item_position2);
        KfTextView thirdTv = cardRow.findViewById(R.id.tv_item_position3);
        // Zero width with weight 1 makes rows share the container's width equally when
        // cardContainer lays children out horizontally.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        cardRow.setLayoutParams(params);

        setTextOrHide(firstTv, cardsInfo.position1);
        setTextOrHide(secondTv, cardsInfo.position2);
        setTextOrHide(thirdTv, cardsInfo.position3);
        // Style 1 colours only the second and third cells dark red; the first keeps its layout
        // colour, and any other style leaves all three unchanged.
        if (cardsInfo.style == 1) {
            applyTextColor(secondTv, thirdTv);
        }
        cardContainer.addView(cardRow);
    }

    private void applyTextColor(KfTextView secondTv, KfTextView thirdTv) {
        secondTv.setTextColor(ContextCompat.getColor(getContext(), R.color.f_darkred));
        thirdTv.setTextColor(ContextCompat.getColor(getContext(), R.color.f_darkred));
    }

    /**
     * INVISIBLE rather than GONE keeps the empty cell's space so the other cells stay in their
     * columns; null and empty text both hide the cell.
     */
    private void setTextOrHide(KfTextView textView, String text) {
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(INVISIBLE);
        } else {
            textView.setVisibility(VISIBLE);
            textView.setText(text);
        }
    }

    @Override
    protected int onInitLayoutResId() {
        return R.layout.fr_broadorder_position_container;
    }
}
