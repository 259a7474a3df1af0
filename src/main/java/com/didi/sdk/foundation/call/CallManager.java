package com.didi.sdk.foundation.call;

import android.app.Activity;
import android.content.Context;

import com.didi.sdk.business.api.AppContextProvider;

/**
 * The calls CallServiceImpl, CallProtectManager and OrderPhoneChooseFragment place: the rider or
 * the caller through the number-protection SDK (DriverPhoneHelper), or a plain number through the
 * system dialer.
 */
final class CallManager {

    private CallManager() {
    }

    /** Calls the rider of the order, through the protected number when the SDK supports it. */
    static void callRider(Context context, NumProtectParams params) {
        DriverPhoneHelper.callPassenger(context, params);
    }

    /** Calls the one who placed the order for the rider. */
    static void callCaller(Context context, NumProtectParams params) {
        DriverPhoneHelper.callCaller(context, params);
    }

    /** Calls the rider, or for an order booked by someone else asks whom to call first. */
    static void callWithProtect(Activity activity, NumProtectParams params) {
        CallProtectManager.getInstance().showCallChooser(activity, params);
    }

    static boolean canCallWithProtect(NumProtectParams params) {
        return params != null && DriverPhoneHelper.isNumSecuritySupported(
                AppContextProvider.getInstance().getContext(), params.mDrvBindData);
    }

    static void dialPhone(String phoneNum) {
        CallDialogHelper.dialNumber(AppContextProvider.getInstance().getContext(), phoneNum);
    }

    /** Forgets the verify-page listener of the last protected call. */
    static void clearCallState(Context context) {
        DriverPhoneHelper.clearVerifyCodeListener();
    }

    static void releaseCallResources() {
        DriverPhoneHelper.clearVerifyCodeListener();
    }
}
