package com.didi.sdk.business.api;

import android.content.Context;
import android.view.View;

/**
 * Calling the passenger (through the number-protection service), as ServiceRegistry registers it
 * (foundation.call.CallServiceImpl, through CallServiceProvider). ApiProvider forwards to it.
 */
public interface CallService {
    /** Calls through the protected number; asks first when needed. */
    void callWithProtect(Context context, CallServiceProvider.CallInfo callInfo);

    void showProtectDialog(Context context, CallServiceProvider.CallInfo callInfo);

    boolean canCallWithProtect(CallServiceProvider.CallInfo callInfo);

    void bindContactButton(View button, View.OnClickListener listener, IMServiceProvider.ContactBtnControlInfo controlInfo, Runnable sessionRunnable);

    void clearCallState(Context context);

    void dialPhone(String phoneNum);

    void killVerifyPage();

    void releaseCallResources();
}
