/*
 * Turns a CallInfo into NumProtectParams and decides how a call starts. When the order has no
 * caller phone, it calls the rider straight away. Otherwise tags 0 and 1 show a two-button dialog
 * through DialogManager, and any other tag shows OrderPhoneChooseFragment, which offers the same
 * choice. Both paths end in CallManager.callRider or callCaller and then report the call log for
 * the order.
 */
package com.didi.sdk.foundation.call;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.didi.sdk.business.api.CallServiceProvider;
import com.didi.sdk.business.api.DialogManager;
import com.didi.sdk.business.api.DialogServiceProvider.DialogClickListener;
import com.didi.sdk.business.api.DialogServiceProvider.DialogInfo;
import com.didi.sdk.business.api.DialogServiceProvider.DialogInfo.DialogButtonInfo.DialogButtonInfoBuilder;
import com.didi.sdk.foundation.call.log.CallLogReporter;
import com.didi.sdk.tools.utils.StringUtil;

public final class CallProtectManager {

    private CallProtectManager() {
    }

    /**
     * Created lazily by getInstance, which is synchronized so concurrent first calls share one
     * object. It holds no other state.
     */
    private static CallProtectManager instance;

    public synchronized static CallProtectManager getInstance() {
        if (instance == null) {
            instance = new CallProtectManager();
        }
        return instance;
    }

    /**
     * callInfo must not be null. An order booked by someone else (a caller phone) marks the
     * caller, whose call is bound on the same order.
     */
    public static NumProtectParams toProtectParams(CallServiceProvider.CallInfo callInfo) {
        NumProtectParams params = new NumProtectParams();
        params.isPay = callInfo.isPay();
        params.mPsgHeadUrl = callInfo.getPsgHeadUrl();
        params.mPsgNickName = callInfo.getPsgNickName();

        params.mDrvBindData = callInfo.getDrvBindData();
        params.mOrderId = callInfo.getOrderId();
        params.mOrderType = callInfo.getOrderType();
        params.mPhone = callInfo.getPhone();
        params.mSid = callInfo.getSid();
        params.mStatus = callInfo.getStatus();
        // 1 when the caller phone is non-empty, 0 when it is null or empty. showCallChooser reads
        // this through isCaller.
        params.mIsCaller = StringUtil.isEmpty(callInfo.getCallerPhone()) ? 0 : 1;
        params.mCallerPhone = callInfo.getCallerPhone();
        params.mCallerDrvBindData = callInfo.getCallerDrvBindData();
        // The caller order id is copied from the same order id as mOrderId.
        params.mCallerOid = callInfo.getOrderId();
        return params;
    }

    public void showCallChooser(Activity activity, NumProtectParams curOrder) {
        // Tag -1 is neither 0 nor 1, so this overload always takes the fragment path when a caller
        // phone exists.
        showCallChooser(activity, curOrder, -1);
    }

    public void showCallChooser(final Activity activity, final NumProtectParams params, int tag) {
        if (activity == null || params == null) {
            return;
        }
        // A choice needs both the caller flag and a non-empty caller phone. Without either, the
        // rider is called with no dialog.
        if (!params.isCaller() || StringUtil.isEmpty(params.mCallerPhone)) {
            CallManager.callRider(activity, params);
            return;
        }

        // Tags 0 and 1 build the same two-button dialog and differ only in which title, which
        // label text and which tag each button gets.
        if (tag == 0 || tag == 1) {
            // Example: with tag 0 the buttons carry the tags rider and recommend, so the second
            // button reaches dialSecureCall. With tag 1 they carry caller and rider, so the first
            // reaches dialSecureCall and the second reaches startCallDirect. In both cases an
            // extra string is appended to the second button's text.
            boolean defaultSelectCaller = tag == 0;
            DialogInfo dialogInfo = new DialogInfo.DialogInfoBuilder()
                    .setTitle(defaultSelectCaller ? activity.getResources().getString(2131755497)
                            : activity.getResources().getString(2131755498))
                    .setType(1)
                    .addButton(new DialogButtonInfoBuilder()
                            .setType(1)
                            .setTag(defaultSelectCaller ? "rider" : "caller")
                            .setText(defaultSelectCaller ? activity.getResources().getString(2131755464)
                                    : activity.getResources().getString(2131755462))
                            .build())
                    .addButton(new DialogButtonInfoBuilder()
                            .setType(1)
                            .setTag("caller")
                            .setHighlight(true)
                            .setTag(defaultSelectCaller ? "recommend" : "rider")
                            .setText((defaultSelectCaller ? activity.getResources().getString(2131755462)
                                    : activity.getResources().getString(2131755464))
                                    + activity.getResources().getString(2131755499))
                            .build())
                    .build();
            // The order id is attached so the dialog info carries the order it belongs to.
            dialogInfo.orderId = params.mOrderId;
            DialogManager.getInstance().showDialog(activity, dialogInfo, new DialogClickListener() {
                @Override
                public void onClick(int which, int index, String clickInfo) {
                    // Only the rider click info calls the rider directly. Any other click info,
                    // including null, calls the caller.
                    if ("rider".equals(clickInfo)) {
                        startCallDirect(activity, params);
                    } else {
                        dialSecureCall(activity, params);
                    }
                    // Reported after either branch, once per click.
                    CallLogReporter.reportCallLog(params.mOrderId);
                }
            });
        } else {
            // 当输入的tag无效时，走这个逻辑
            OrderPhoneChooseFragment protectFragment = new OrderPhoneChooseFragment();
            Bundle bundle = new Bundle();
            // The key must match the one OrderPhoneChooseFragment.onCreate reads. Otherwise the
            // fragment gets null params and its buttons do nothing.
            bundle.putSerializable("num_protect_params", params);
            protectFragment.setArguments(bundle);

            // commitAllowingStateLoss lets the transaction run even after the activity has saved
            // its state, at the risk of it being lost on restore. The class name serves as the
            // fragment tag.
            activity.getFragmentManager().beginTransaction().add(protectFragment, protectFragment.getClass().getName())
                    .commitAllowingStateLoss();
        }
    }

    private void dialSecureCall(Context context, NumProtectParams params) {
        CallManager.callCaller(context, params);
    }

    private void startCallDirect(Context context, NumProtectParams params) {
        CallManager.callRider(context, params);
    }

}
