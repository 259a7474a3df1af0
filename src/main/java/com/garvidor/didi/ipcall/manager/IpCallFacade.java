/*
 * Static entry point for the host app. Each method forwards to the CallConfig singleton, except
 * setCallingState, which sets the review mode of the float view.
 */
package com.garvidor.didi.ipcall.manager;

import android.content.Context;

import com.garvidor.didi.ipcall.callback.ActivityProvider;
import com.garvidor.didi.ipcall.callback.AudioCallCallback;
import com.garvidor.didi.ipcall.callback.CallActionListener;
import com.garvidor.didi.ipcall.callback.CallStateListener;
import com.garvidor.didi.ipcall.floatview.IpCallFloatView;

public final class IpCallFacade {

    /**
     * @param contextProvider getCurrentActivity 当前页面
     */
    public static void init(Context context, int sourceType, ActivityProvider contextProvider) {
        // Call this before anything else. CallSdkListener and RingtoneController read the context
        // from CallConfig only once, when first created.
        CallConfig.getInstance().init(context, sourceType, contextProvider);
    }

    public static void setCallActivity(Class target, CallStateListener listener) {
        CallConfig.getInstance().setCallActivity(target, listener);
    }

    public static void setServiceCallback(AudioCallCallback callback) {
        CallConfig.getInstance().setServiceCallback(callback);
    }

    public static void setNotifyCallback(CallActionListener listener) {
        CallConfig.getInstance().setNotifyCallback(listener);
    }

    public static void setCallingState(boolean isSecure) {
        IpCallFloatView.getInstance().setReviewMode(isSecure);
    }
}
