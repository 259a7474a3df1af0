/*
 * Implements CallServiceProvider by delegation. Methods that take a CallInfo first turn it into
 * NumProtectParams with CallProtectManager.toProtectParams, then hand off to CallManager or the
 * chooser. The rest forward to CallManager, ContactButtonHelper or NumSecuritySDK. The
 * ServiceProvider annotation marks the class for service lookup, and no state is kept between
 * calls.
 */
package com.didi.sdk.foundation.call;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.didi.sdk.business.api.CallServiceProvider;
import com.didi.sdk.business.api.IMServiceProvider;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.view.contact.ContactButtonHelper;
import com.didi.sdk.numsecurity.api.NumSecuritySDK;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

@ServiceProvider
public class CallServiceImpl implements CallServiceProvider {
    @Override
    public void clearCallState(Context context) {
        CallManager.clearCallState(context);
    }

    @Override
    public void callWithProtect(Context context, CallServiceProvider.CallInfo callInfo) {
        // The context must be an Activity; any other Context throws ClassCastException here.
        Activity activity = (Activity) context;
        NumProtectParams params = CallProtectManager.toProtectParams(callInfo);
        CallManager.callWithProtect(activity, params);

    }

    @Override
    public void dialPhone(String phoneNum) {
        CallManager.dialPhone(phoneNum);
    }

    @Override
    public void showProtectDialog(Context context, CallServiceProvider.CallInfo callInfo) {
        // Same Activity requirement as callWithProtect. The chooser's one-argument overload is
        // used, so a caller order opens the fragment rather than the tagged dialog.
        Activity activity = (Activity) context;
        NumProtectParams params = CallProtectManager.toProtectParams(callInfo);
        CallProtectManager.getInstance().showCallChooser(activity, params);
    }

    @Override
    public void releaseCallResources() {
        CallManager.releaseCallResources();
    }

    @Override
    public boolean canCallWithProtect(CallServiceProvider.CallInfo callInfo) {
        // Params are rebuilt on each check, so the answer reflects the CallInfo as passed now.
        NumProtectParams params = CallProtectManager.toProtectParams(callInfo);
        return CallManager.canCallWithProtect(params);
    }

    @Override
    public void bindContactButton(View button, View.OnClickListener listener,
                                  IMServiceProvider.ContactBtnControlInfo controlInfo, Runnable sessionRunnable) {
        ContactButtonHelper.bindButtonWithControl(button, listener, controlInfo, sessionRunnable);
    }

    @Override
    public void killVerifyPage() {
        // Failures are logged under the CallService tag and not rethrown, so callers cannot tell
        // whether the page closed.
        try {
            NumSecuritySDK.killVerifyActivity();
        } catch (Exception e) {
            Logger2.getInstance().error("CallService", "failed to killChangeNumberPage. ", e);
        }
    }
}
