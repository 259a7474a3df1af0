/*
 * Process-wide singleton that holds the SDK settings: client type, version, app id, application
 * and token. init must run before setHost, which throws otherwise and then passes the host on to
 * the network wrapper.
 */
package com.dalterio.sdk.safetyguard.business;

import android.app.Application;
import android.content.Context;

import com.dalterio.sdk.safetyguard.net.RetrofitWrapperNode;

public final class SafetyGuardCore {
    private int mClientType;
    private String mVersion;
    private String mAppId;
    private String mToken = "";

    private Application mApp;


    private boolean mInit;

    private SafetyGuardCore() {
    }

    public static SafetyGuardCore getInstance() {
        return Holder.sInstance;
    }

    public void init(Application app, int clientType, String version, String appId){
        mClientType = clientType;
        mVersion = version;
        mAppId = appId;
        mApp = app;

        mInit = true;
    }

    public int getClientType() {
        return mClientType;
    }

    public String getVersion() {
        return mVersion;
    }

    public String getAppId() {
        return mAppId;
    }

    /**
     * Needs init first, because mApp is null until init sets it.
     */
    public Context getContext(){
        return mApp.getApplicationContext();
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        // A null token is stored as an empty string, so getToken never returns null.
        mToken = token == null ? "" : token;
    }

    public void setHost(String host) {
        if (!mInit){
            throw new RuntimeException("init sdk first");
        }
        RetrofitWrapperNode.getInstance().setEnv(host);
    }

    /**
     * The holder class creates the instance when getInstance first loads it.
     */
    private static class Holder {
        private static SafetyGuardCore sInstance = new SafetyGuardCore();
    }


}
