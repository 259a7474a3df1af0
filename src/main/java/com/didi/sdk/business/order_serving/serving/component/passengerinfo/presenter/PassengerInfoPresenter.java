/*
 * Drives the passenger info card for the current order. On page creation it reads the cached
 * order, fills header, status, tip, contact and phone buttons, and starts the timer that matches
 * the order status. A broadcast receiver registered after that refreshes the destination, status
 * and contact button as events arrive, and onDestroyPage unregisters it and stops both timers. A
 * nested sub-passenger presenter is built in the constructor and follows this page's create,
 * pause, destroy and nav-mode calls.
 */
package com.didi.sdk.business.order_serving.serving.component.passengerinfo.presenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.didi.sdk.business.api.ApiProvider;
import com.didi.sdk.business.api.ContactConfigManager;
import com.didi.sdk.business.api.IMServiceProvider;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.order_serving.modifydestination.ModifyDestinationHelper;
import com.didi.sdk.business.order_serving.modifydestination.model.ModifyDestinationResultModel;
import com.didi.sdk.business.order_serving.serving.component.getPassenger.OvertimeScheduler;
import com.didi.sdk.business.order_serving.serving.component.overtime.OvertimeController;
import com.didi.sdk.business.order_serving.serving.component.overtime.OvertimeInfo;
import com.didi.sdk.business.order_serving.serving.component.passengerinfo.view.PassengerInfoViewContract;
import com.didi.sdk.business.order_serving.serving.component.subpassengerinfo.presenter.SubPassengerInfoPresenter;
import com.didi.sdk.business.order_serving.serving.component.subpassengerinfo.view.SubPassengerInfoView;
import com.didi.sdk.business.order_serving.serving.model.NOrderInfo;
import com.didi.sdk.business.order_serving.serving.ordercache.OrderCache;
import com.didi.sdk.business.order_serving.serving.ordercache.OrderCache2;
import com.didi.sdk.business.view.base.IPresenter;
import com.didi.sdk.business.view.dialog.KfDialog;
import com.didi.sdk.business.view.dialog.TipDialog;
import com.didi.sdk.foundation.tools.SafeBroadcastRegistrar;
import com.didi.sdk.tools.utils.SpannableUtilsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class PassengerInfoPresenter extends IPresenter<PassengerInfoViewContract> {

    /**
     * Started only while mStatus is 4, and each tick pushes fresh safeguard info with false as the
     * second argument, whereas the reset path passes null and true.
     */
    private final OvertimeController overtimeController = new OvertimeController(new Function1<OvertimeInfo, Unit>() {
        @Override
        public Unit invoke(OvertimeInfo overtimeInfo) {
            view.updatePriceSafeguard(overtimeInfo, false);
            return null;
        }
    });

    /**
     * Counterpart of the safeguard timer, started only while mStatus is 1, and it updates the
     * get-passenger price.
     */
    private final OvertimeScheduler getPassengerController = new OvertimeScheduler(new Function1<OvertimeInfo, Unit>() {
        @Override
        public Unit invoke(OvertimeInfo overtimeInfo) {
            view.updatePriceGetPassenger(overtimeInfo, false);
            return null;
        }
    });

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "action_destination_modified_by_passenger":
                    ModifyDestinationResultModel resultModel = ModifyDestinationHelper.extractResultModel(intent);
                    // Only an accepted change replaces the destination text, and the new name is
                    // shown as is.
                    if (resultModel != null && resultModel.isAccept) {
                        view.setToAdd(resultModel.toName);
                    }

                    break;
                case "action_order_status_changed":
                case "action_carpool_order_notification":
                    // Status and carpool broadcasts share one path: status and timers are
                    // refreshed from the cache, then the contact button is re-evaluated on the
                    // order fetched again.
                    refreshOrderStatus();

                    NOrderInfo newOrderInfo = OrderCache.getInstance().getCurrentOrder();
                    if (newOrderInfo != null) {
                        updateContactButton(newOrderInfo);
                    }
                    break;
                default:
                    break;
            }

        }
    };
    /**
     * Last mode given to setNavMode, defaulting to false (normal view), and bindOrder replays it
     * so a freshly bound order shows the stored mode.
     */
    private boolean navMode;
    private final SubPassengerInfoPresenter subPassengerPresenter;

    public PassengerInfoPresenter(Context context) {
        super(context);
        subPassengerPresenter = new SubPassengerInfoPresenter(context);
    }

    /**
     * Takes no parameter and reads the cache each time, so it always reflects whatever order is
     * current, and it returns before touching the view or timers when there is none.
     */
    private void refreshOrderStatus() {
        NOrderInfo orderInfo = OrderCache.getInstance().getCurrentOrder();
        if (orderInfo == null) {
            return;
        }

        //更新订单状态
        int statusCategory = orderInfo.getStatusCategory();
        // Categories -2 and 1 share one status text, 4 shows the tip only for a reservation price,
        // and any other category leaves status text, header and tip unchanged.
        switch (statusCategory) {
            case -2:
            case 1:
                view.setStatusText(context.getString(2131756659));
                //更新标题
                updateHeaderInfo(orderInfo);
                view.hideTip();
                break;
            case 4:
                view.setStatusText(context.getString(2131756682));
                updateHeaderInfo(orderInfo);
                if (hasDriverPrice(orderInfo)) {
                    view.showTip(orderInfo.driverDisplayPrice);
                }

                break;
            case 2:
                view.setStatusText(context.getString(2131756683));
                updateHeaderInfo(orderInfo);
                view.hideTip();
                break;
            default:
        }

        //按状态更新等待计费、免费停留时间超时
        if (orderInfo.mStatus == 1) {
            getPassengerController.start(orderInfo.getOrderId());
        } else {
            view.updatePriceGetPassenger(null, true);
            getPassengerController.stop();
        }

        if (orderInfo.mStatus == 4) {
            overtimeController.start(orderInfo.getOrderId());
        } else {
            view.updatePriceSafeguard(null, true);
            overtimeController.stop();
        }
    }

    /**
     * True only for a reservation order whose driverDisplayPrice is not blank.
     */
    private boolean hasDriverPrice(NOrderInfo order) {
        if (order == null) {
            return false;
        }
        return order.isReservationOrder() && !SpannableUtilsKt.isBlankText(order.driverDisplayPrice);
    }


    @Override
    protected void onCreatePage(Bundle bundle) {
        super.onCreatePage(bundle);
        Logger2.getInstance().debug("----------->>>> PassengerInfoPresenter onCreatePage()");

        // An exception from the cache leaves orderInfo null, so the page returns early, though the
        // presenter is still set on the view first.
        NOrderInfo orderInfo = null;
        try {
            orderInfo = OrderCache2.getCurrentOrder();
        } catch (Exception e) {
            e.printStackTrace();
        }

        view.setPresenter(this);

        if (orderInfo == null) {
            return;
        }

        // The sub-presenter is initialised only when an order exists.
        subPassengerPresenter.init();

        //绑定订单
        bindOrder(orderInfo);

        // Registered last, so broadcasts reach a view already filled with the initial order data.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_destination_modified_by_passenger");
        intentFilter.addAction("action_order_status_changed");
        intentFilter.addAction("action_carpool_order_notification");
        SafeBroadcastRegistrar.register(receiver, intentFilter);
    }

    /**
     * Status refresh fills the header and timers first, calling is prepared for this order, then
     * both buttons are bound and the stored nav mode is reapplied.
     */
    private void bindOrder(NOrderInfo orderInfo) {
        refreshOrderStatus();
        ApiProvider.getInstance().prepareCall(context, orderInfo);

        updateContactButton(orderInfo);
        updatePhoneControl(orderInfo);

        setNavMode(navMode);
    }


    private void updateHeaderInfo(NOrderInfo newOrderInfo) {

        //乘客昵称 && 乘客人数
        StringBuilder nickNameAndPersonCountDisplay = new StringBuilder(newOrderInfo.mPsgNickName);
        // For a carpool order with passengerCount "2", nickname "Nick" becomes "Nick · 2人", and a
        // blank count leaves the nickname alone.
        if (newOrderInfo.isCarPool() && !SpannableUtilsKt.isBlankText(newOrderInfo.passengerCount)) {
            nickNameAndPersonCountDisplay.append(" · ");
            nickNameAndPersonCountDisplay.append(newOrderInfo.passengerCount);
            nickNameAndPersonCountDisplay.append("人");
        }
        view.setNickName(nickNameAndPersonCountDisplay.toString());

        //设置出发地
        //调整展示顺序：先展示更友好的名字；展示详细；
        view.setFromAdd(SpannableUtilsKt.isBlankText(newOrderInfo.mFromName) ? (SpannableUtilsKt.isBlankText(newOrderInfo.mFromAddr) ? "" : newOrderInfo.mFromAddr)
                : newOrderInfo.mFromName);
        //设置目的地
        view.setToAdd(SpannableUtilsKt.isBlankText(newOrderInfo.mToName) ? (SpannableUtilsKt.isBlankText(newOrderInfo.mToAddr) ? "" : newOrderInfo.mToAddr)
                : newOrderInfo.mToName);

        // Reads the cache again instead of using the parameter, and on every header update it
        // broadcasts action_serial_strive_success with serialOid when that id is not empty.
        NOrderInfo orderInfo = OrderCache.getInstance().getCurrentOrder();
        if (orderInfo != null && !TextUtils.isEmpty(orderInfo.serialOid)) {
            // Copied into a local so the lambda captures a fixed value.
            String serialOid = orderInfo.serialOid;
            SafeBroadcastRegistrar.sendAction("action_serial_strive_success", (intent) -> {
                return putSerialOid(serialOid, intent);
            });
        }
    }

    private static Intent putSerialOid(String serialOid, Intent intent) {
        return intent.putExtra("param_serial_strive_oid", serialOid);
    }

    /**
     * With contact disabled, the button gets control info built from 3 and session handling is
     * skipped. Otherwise the order's imControlInfo is used: a controlled IM clears the session and
     * unread count, else the session id is pushed to the view.
     */
    private void updateContactButton(NOrderInfo orderInfo) {
        IMServiceProvider.ContactBtnControlInfo contactBtnControlInfo = null;
        if (!ContactConfigManager.getInstance().isContactEnabled()) {
            contactBtnControlInfo = new IMServiceProvider.ContactBtnControlInfo(3);
        } else {
            contactBtnControlInfo = orderInfo.imControlInfo;

            boolean controlSuccess = ApiProvider.getInstance().isImControlled(orderInfo);
            if (controlSuccess) {
                ContactConfigManager.getInstance().clearSession(orderInfo.business_id, orderInfo.passenger_id);
                view.resetImUnReadCount();
            } else {
                updateImSession(orderInfo);
            }
        }
        view.bindImButton(contactBtnControlInfo);
    }

    private void updatePhoneControl(NOrderInfo orderInfo) {
        // The order's phone control info goes to the view as is, with no contact-config check.
        IMServiceProvider.ContactBtnControlInfo phoneControlInfo = orderInfo.phoneControlInfo;
        view.bindPhoneButton(phoneControlInfo);
    }


    /**
     * Both timers are stopped here.
     */
    @Override
    protected void onDestroyPage() {
        view.resetImUnReadCount();
        // Pairs with the registration in onCreatePage so no broadcast reaches the view after
        // destroy.
        SafeBroadcastRegistrar.unregister(receiver);

        overtimeController.stop();
        getPassengerController.stop();
        subPassengerPresenter.onDetach();
    }

    @Override
    protected void onPausePage() {
        // Pause hands off to the sub-presenter, then leaves the IM session keyed by business and
        // passenger id when an order is cached.
        subPassengerPresenter.contactPassenger();
        NOrderInfo orderInfo = OrderCache.getInstance().getCurrentOrder();
        if (orderInfo != null) {
            ContactConfigManager.getInstance().leaveSession(orderInfo.business_id, orderInfo.passenger_id);
        }
    }


    private void updateImSession(NOrderInfo orderInfo) {
        if (orderInfo != null) {
            String imSessionId = ContactConfigManager.getInstance().getSessionId(orderInfo.business_id, orderInfo.passenger_id);
            // Only an all-digit id is parsed: "12345" gives 12345L, while null or "abc" gives 0L.
            view.setIMSessionId(imSessionId != null && imSessionId.matches("\\d+") ? Long.parseLong(imSessionId) : 0L);
        }
    }

    /**
     * The same flag switches the sub-passenger strip between nav and normal mode.
     */
    public void setNavMode(boolean navMode) {
        this.navMode = navMode;
        // NOMAl_VIEW is the constant's own spelling in ViewType.
        view.switchViewType(navMode ? ViewType.NAV_VIEW : ViewType.NOMAl_VIEW);

        // The same flag switches the sub-passenger strip between nav and normal mode.
        subPassengerPresenter.switchViewType(navMode);
    }

    public void callPassenger() {
        NOrderInfo orderInfo = OrderCache.getInstance().getCurrentOrder();
        if (orderInfo == null) {
            return;
        }
        Logger2.getInstance().info("PassengerInfoPresenter tel call:  " + orderInfo.mOrderId + "  ; " + orderInfo.mDrvBindData);
        // The context is cast to Activity, so calling needs the presenter to have been built with
        // an Activity context.
        ApiProvider.getInstance().callPassenger((Activity) context, orderInfo);
    }

    public void openChat() {
        NOrderInfo orderInfo = OrderCache.getInstance().getCurrentOrder();
        if (orderInfo == null)
            return;
        // With contact disabled, a tip dialog is shown whose two buttons only dismiss it, and chat
        // is never opened.
        if (!ContactConfigManager.getInstance().isContactEnabled()) {
            final TipDialog dialog = new TipDialog(context);
            dialog.show(context.getString(2131755469),
                    context.getString(2131755468),
                    context.getString(2131755808),
                    "",
                    true,
                    new KfDialog.OnButtonClickListener() {
                        @Override
                        public void onPositiveClick() {
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegativeClick() {
                            dialog.dismiss();
                        }
                    });
            return;
        }
        ContactConfigManager.getInstance().openChat(context, orderInfo);
    }

    public void setSubPassengerView(SubPassengerInfoView subPassengerView) {
        // The sub-passenger view reaches the nested presenter only through this call.
        subPassengerPresenter.attachView(subPassengerView);
    }


}
