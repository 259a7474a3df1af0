/*
 * Shows third-party pay channels as a vertical list with a divider, passing amounts, channels, pay
 * params and the tap listener straight to one ChannelAdapter. That adapter is also returned as the
 * PayCardController, so the panel can reach the same object through getFinPayDelegate.
 */
package com.kf.universal.pay.onecar.view.onecar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kf.universal.open.param.UniversalPayParams;
import com.kf.universal.pay.biz.model.UniversalPayItemModel;
import com.kf.universal.pay.onecar.view.contract.PayItemListener;

import java.util.List;

public class UniversalPayThirdView extends RecyclerView {

    private LinearLayoutManager layoutManager;

    private ChannelAdapter channelAdapter;

    public UniversalPayThirdView(@NonNull Context context) {
        this(context, null);
    }

    public UniversalPayThirdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UniversalPayThirdView(@NonNull Context context, @Nullable AttributeSet attrs,
                                 int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        initView();
    }


    /**
     * Sets the vertical layout manager, the divider decoration and the adapter once, at
     * construction.
     */
    private void initView() {
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        channelAdapter = new ChannelAdapter();
        setLayoutManager(layoutManager);
        DividerDecoration divider = new DividerDecoration();
        //noinspection ConstantConditions
        divider.setDrawable(getResources().getDrawable(R.drawable.shape_pay_divider));
        addItemDecoration(divider);
        setAdapter(channelAdapter);
        // zero duration for the item animator
        //noinspection ConstantConditions
        if (getItemAnimator() != null) {
            // Zero change duration makes item updates, such as the one setLoadingItem triggers,
            // redraw at once with no cross-fade.
            getItemAnimator().setChangeDuration(0L);
        }
    }

    /**
     * set loading view
     *
     * @param position: position
     */
    public void setLoadingItem(int position) {
        // The adapter decides how the item at this position is shown while its channel change is
        // in progress.
        channelAdapter.setLoadingItem(position);
    }


    public void setPayAmount(long payAmount) {
        channelAdapter.setPayAmount(payAmount);
    }

    public void setDiscountAmount(long discountAmount) {
        channelAdapter.setDiscountAmount(discountAmount);
    }



    public void setPayChannels(List<UniversalPayItemModel> channels) {
        channelAdapter.setPayChannels(channels);
    }


    public void setPayParams(UniversalPayParams payParams) {
        channelAdapter.setPayParams(payParams);
    }

    public void setItemClickListener(PayItemListener listener) {
        channelAdapter.setItemClickListener(listener);
    }

    public int getSelectId() {
        return channelAdapter.getSelectId();
    }

    /**
     * Returns the list's adapter, so state set through this controller applies to the same channel
     * list.
     */
    public PayCardController getFinPayDelegate() {
        return channelAdapter;
    }
}
