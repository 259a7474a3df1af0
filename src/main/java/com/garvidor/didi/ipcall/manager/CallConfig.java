/*
 * Holds the settings and callbacks that the host app supplies and the call module reads: the
 * application context, the source type, the call activity class and the listeners. One instance is
 * created eagerly in the static block. The setters are plain field writes, so a later call
 * replaces the earlier value.
 */
package com.garvidor.didi.ipcall.manager;

import android.content.Context;

import com.garvidor.didi.ipcall.callback.ActivityProvider;
import com.garvidor.didi.ipcall.callback.AudioCallCallback;
import com.garvidor.didi.ipcall.callback.CallActionListener;
import com.garvidor.didi.ipcall.callback.CallStateListener;

/**
 * description: 配置管理
 */
public final class CallConfig {

    /**
     * Set only by init, to the application context. It stays null until then, and the rest of the
     * module treats null as not initialized and returns early.
     */
    private Context context;

    /**
     * Compared with 0, 1 and 2 elsewhere to choose notification texts and the button order of the
     * intercept dialog.
     */
    private int sourceType;

    private Class activityClass;

    private CallStateListener listener;

    private ActivityProvider statusCallback;

    private AudioCallCallback serviceCallback;

    private CallActionListener notifyCallback;

    private static volatile CallConfig instance;

    private CallConfig() {
    }

    static {
        instance = new CallConfig();
    }

    public static CallConfig getInstance() {
        return instance;
    }

    // 1、初始化参数
    public void init(Context context, int sourceType, ActivityProvider statusCallback) {
        // Keeping the application context means no activity stays reachable from this singleton.
        this.context = context.getApplicationContext();
        this.sourceType = sourceType;
        this.statusCallback = statusCallback;
        // Clears the stored in-call flag, so a stale true value cannot make startCall refuse a new
        // call.
        ReviewConfigStore.getInstance().setInCalling(false);
    }

    // 2、设置视频活体页面相关参数
    public void setCallActivity(Class activityClass, CallStateListener listener) {
        this.activityClass = activityClass;
        this.listener = listener;
    }

    // 3、设置网络callback
    public void setServiceCallback(AudioCallCallback serviceCallback) {
        this.serviceCallback = serviceCallback;
    }

    // 4、设置呼叫状态通知相关callback
    public void setNotifyCallback(CallActionListener listener) {
        notifyCallback = listener;
    }

    public Context getContext() {
        return context;
    }

    public int getSourceType() {
        return sourceType;
    }

    public Class getActivityClass() {
        return activityClass;
    }

    public CallStateListener getListener() {
        return listener;
    }

    public ActivityProvider getStatusCallback() {
        return statusCallback;
    }

    public AudioCallCallback getServiceCallback() {
        return serviceCallback;
    }

    public CallActionListener getNotifyCallback() {
        return notifyCallback;
    }
}
