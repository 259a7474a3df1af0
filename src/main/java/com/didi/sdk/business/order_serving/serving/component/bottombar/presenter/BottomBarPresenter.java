/*
 * Drives the in-trip bottom bar by turning fee pushes and order-status broadcasts into a
 * BottomBarState and applying it to the view. onCreate registers the fee listener and status
 * receiver, wraps the view in a BgRefreshHelper and refreshes from the cached order; onDestroy
 * removes both registrations. A fee callback applies only when its order or travel id matches the
 * current cached order. A status change rebuilds state from the order's status category. Every
 * applied state blanks the fee for reservation orders and restarts the slide-button helper.
 */
package com.didi.sdk.business.order_serving.serving.component.bottombar.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.order_serving.fee.ChargeReceiverManager;
import com.didi.sdk.business.order_serving.fee.OrderFee;
import com.didi.sdk.business.order_serving.fee.TravelFee;
import com.didi.sdk.business.order_serving.serving.component.bottombar.BottomBarView;
import com.didi.sdk.business.order_serving.serving.component.bottombar.state.BottomBarListener;
import com.didi.sdk.business.order_serving.serving.component.bottombar.state.BottomBarState;
import com.didi.sdk.business.order_serving.serving.model.NOrderInfo;
import com.didi.sdk.business.order_serving.serving.ordercache.OrderCache;
import com.didi.sdk.business.order_serving.serving.ordercache.OrderCache2;
import com.didi.sdk.business.order_serving.util.NumberUtils;
import com.didi.sdk.business.view.base.IPresenter;
import com.didi.sdk.business.view.siderbutton.BgRefreshHelper;
import com.didi.sdk.foundation.tools.SafeBroadcastRegistrar;
import com.didi.sdk.tools.utils.SpannableUtilsKt;

/**
 * 订单进行中底部 按钮大卡片区域 费用和滑动按钮
 */
public class BottomBarPresenter extends IPresenter<BottomBarView> {
    private static final String ACTION_ORDER_STATUS_CHANGED = "action_order_status_changed";

    private BgRefreshHelper mSlideButton;

    private CharSequence mTravelCostText;

    private BottomBarListener mClickListener;

    /**
     * 监听fee
     */
    private final ChargeReceiverManager.FeeListener mOrderListener = new ChargeReceiverManager.FeeListener() {
        @Override
        public void onOrderFee(OrderFee fee) {
            if (fee == null) {
                return;
            }

            NOrderInfo currentOrderInfo;
            try {
                currentOrderInfo = OrderCache2.getCurrentOrder();
                // A missing order or order id throws inside this try and is handled like a
                // mismatch, so nothing is applied.
                if (!currentOrderInfo.mOrderId.equals(fee.orderId)) {
                    // 不是当前订单
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            // Order fees carry no hint text, so applyState keeps the slide text already shown.
            BottomBarState state = new BottomBarState();
            state.costVisible = true;
            state.costText = buildCostText(AppContextProvider.getInstance().getContext(), fee.totalFeeText);
            state.clickable = true;
            state.priceTypeText = currentOrderInfo.priceTypeText;
            applyState(state);
        }

        @Override
        public void onTravelFee(TravelFee fee) {
            if (fee == null || SpannableUtilsKt.isBlankText(fee.travelId)) {
                return;
            }

            // Built before the travel-id check, so the field holds the latest travel fee even when
            // it belongs to another trip.
            mTravelCostText = buildCostText(AppContextProvider.getInstance().getContext(), fee.travelTotalFee);

            NOrderInfo currentOrderInfo;
            try {
                currentOrderInfo = OrderCache2.getCurrentOrder();
                if (!currentOrderInfo.mTravelId.equals(fee.travelId)) {
                    // 不是当前行程ID
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            BottomBarState state = new BottomBarState();
            state.costVisible = true;
            // When the order's price control has showType 1, its message replaces the computed
            // travel cost.
            if (currentOrderInfo.mPriceControl != null
                    && currentOrderInfo.mPriceControl.showType == 1) {
                state.costText = currentOrderInfo.mPriceControl.msg;
            } else {
                state.costText = mTravelCostText;
            }
            state.priceTypeText = currentOrderInfo.priceTypeText;
            state.clickable = true;
            applyState(state);
        }
    };

    private final BroadcastReceiver mStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            String action = intent.getAction();

            // 不能省
            if (SpannableUtilsKt.isBlankText(action)) {
                return;
            }
            // A switch on a null String throws NullPointerException, so the blank check above must
            // stay before it.
            switch (action) {
                case ACTION_ORDER_STATUS_CHANGED:
                    if (mSlideButton != null) {
                        // The slide button is restarted here, and again inside applyState when the
                        // refresh gets that far.
                        mSlideButton.start();
                    }
                    refreshFromOrder();
                    Logger2.getInstance().log("BottomBarPresenter --->>>BroadcastReceiver : action = " + ACTION_ORDER_STATUS_CHANGED);
                    break;
                default:
                    break;
            }
        }
    };

    public BottomBarPresenter(Context context) {
        super(context);
    }

    private static CharSequence buildCostText(Context context, String rawCostTxt) {
        double cost = 0;
        // A failed parse, including null input, leaves cost at 0 and negatives are clamped, so
        // "abc" and "-3" both give the zero amount; the result is the first string resource
        // followed by the second formatted with the rounded amount.
        try {
            cost = Double.valueOf(rawCostTxt);
        } catch (Exception e) {
            Logger2.getInstance().log("getCarpoolCostText-exception");
        }
        if (cost < 0) {
            cost = 0;
        }

        CharSequence costText;
        costText = context.getString(2131757235) + context.getString(2131756807, String.valueOf(round(cost, 2)));

        return costText;
    }


    private static String buildPriceText(Context context, double price) {
        // Non-positive prices become 0.00 before formatting: the same rule as buildCostText,
        // without the leading resource string.
        double roundedPrice = price <= 0.00 ? 0.00 : price;
        return context.getString(2131756807, String.valueOf(round(roundedPrice, 2)));
    }

    private static double round(double d, int decimal) {
        return NumberUtils.round(d, decimal);
    }

    /**
     * 默认的价格UI
     *
     * @return 当前价格行 UI ，价格默认 0.00
     */
    private static String defaultPriceText() {
        Context context = AppContextProvider.getInstance().getContext();
        return buildPriceText(context, 0.00);
    }


    @Override
    protected void onCreate(Bundle arguments) {
        ChargeReceiverManager.addListener(mOrderListener);

        IntentFilter statusFilter = new IntentFilter(ACTION_ORDER_STATUS_CHANGED);
        SafeBroadcastRegistrar.register(mStatusReceiver, statusFilter);
        // mSlideButton stays null until this point, which is why the receiver and applyState check
        // it before use.
        mSlideButton = new BgRefreshHelper(view);
        // 初始
        mSlideButton.start();
        refreshFromOrder();
    }


    @Override
    protected void onDestroy() {
        // Removes both registrations made in onCreate.
        ChargeReceiverManager.removeListener(mOrderListener);
        SafeBroadcastRegistrar.unregister(mStatusReceiver);
    }

    public void onSlideFullClick() {
        // The field is read once, so the null check and the call use the same listener; the bundle
        // passed is always null.
        BottomBarListener clickListener = mClickListener;
        if (clickListener != null) {
            clickListener.onAction(null);
        }
    }

    public void setClickListener(BottomBarListener clickListener) {
        this.mClickListener = clickListener;
    }


    private void refreshFromOrder() {
        NOrderInfo currentOrder;
        try {
            currentOrder = OrderCache2.getCurrentOrder();


        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // The state starts clickable, with cost hidden unless billing has started; fillState may
        // then override visibility and text.
        BottomBarState state = new BottomBarState();

        state.clickable = true;
        if (currentOrder.mStartBillingType == 1) {
            // 开始计价后显示费用
            state.costVisible = true;
        }

        state = fillState(state, currentOrder);
        // Status categories that fillState does not handle leave the view unchanged.
        if (state == null) {
            return;
        }

        applyState(state);
    }

    // 按订单状态分类填充提示文案，未知分类返回 null
    private BottomBarState fillState(BottomBarState state, NOrderInfo currentOrder) {
        // Categories -2 and 1 share one hint. Only category 4 sets cost fields: with priceType 0
        // the cost is hidden and empty, otherwise the zero default price shows until a fee push
        // replaces it.
        switch (currentOrder.getStatusCategory()) {
            case -2:
            case 1:
                state.hintText = context.getString(2131755643);
                break;
            case 2:
                state.hintText = context.getString(2131756663);
                break;
            case 4:
                state.hintText = context.getString(2131756664);
                state.costVisible = (currentOrder.priceType != 0);
                state.costText = (currentOrder.priceType == 0) ? "" : defaultPriceText();
                state.priceTypeText = currentOrder.priceTypeText;
                break;
            default:
                return null;
        }

        return state;
    }

    private void applyState(BottomBarState state) {
        if (state == null) {
            return;
        }


        // This check reads OrderCache, not OrderCache2, and overrides the cost text from every
        // source, fee pushes included.
        if (OrderCache.getInstance().getCurrentOrder().isReservationOrder()) {
            //预约单不展示费用
            state.costText = "";
        }

        // The label is set before the fee because the view's setFee reads it to build the prefix.
        view.setPriceTypeText(state.priceTypeText);
        view.setFee(state.costText);
        view.setCostVisibility(state.costVisible);

        view.setClickable(state.clickable);

        // A blank hint keeps the current slide text, so fee updates do not wipe the status hint.
        if (!SpannableUtilsKt.isBlankText(state.hintText)) {
            view.setSlideText(state.hintText);
        }

        if (mSlideButton != null) {
            mSlideButton.start();
        }
    }
}
