package com.didi.sdk.numsecurity.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.foundation.net.NetCallback;
import com.didi.sdk.foundation.net.NetClient;
import com.didi.sdk.foundation.net.NetRequest;
import com.didi.sdk.numsecurity.api.Model.NsBindData;
import com.didi.sdk.numsecurity.api.Model.NsCall;
import com.didi.sdk.numsecurity.api.Model.NumSecurityParams;
import com.didi.sdk.numsecurity.utils.SpUtills;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Number protection: the driver and the passenger call each other through a virtual number that
 * the backend binds to the order (dNsBind), so neither sees the other's real number. An order's
 * bind string (the order's drvBindData for its rider, caller_drvBindData for the one who booked it)
 * is what the backend binds; the virtual number it answers is kept per bind string and dialled.
 */
public final class NumSecuritySDK {
    private static final String TAG = "NumSecuritySDK";
    /** bind string -> the virtual number bound for it. */
    private static final Map<String, String> virtualNumbers = new ConcurrentHashMap<>();
    private static volatile NumSecurityParams params;
    private static volatile VerifyCodeActivityListener verifyListener;

    private NumSecuritySDK() {
    }

    public interface NsPreBindListener {
        void onSuccess();

        void onFail();
    }

    /** Before a call: {@code degraded} true when the order's protection is off (call directly). */
    public interface PreCallback {
        void onSuccess(Boolean degraded, String additional);

        void onFailure();
    }

    /** Told when the verify-code page (for a changed phone number) finishes. */
    public interface VerifyCodeActivityListener {
        void onFinished(boolean verified);
    }

    public static void initConfig(Context context, NumSecurityParams initParams) {
        params = initParams;
        if (context != null && initParams != null) {
            SpUtills.put("key_role", String.valueOf(initParams.roleIdentity), context);
        }
    }

    public static boolean isSupportNumSecurity(Context context, String bindStr) {
        return !TextUtils.isEmpty(bindStr);
    }

    public static String getUid(Context context) {
        NumSecurityParams p = params;
        return p != null ? p.userMobileNum : null;
    }

    public static void prepareBind(Activity activity, NsBindData bindData, String bizId) {
        prepareBind(activity, bindData, bizId, null);
    }

    /** Asks the backend to bind a virtual number for the order; the listener hears whether it did. */
    public static void prepareBind(Activity activity, final NsBindData bindData, String bizId, final NsPreBindListener listener) {
        if (bindData == null || TextUtils.isEmpty(bindData.bindStr) || TextUtils.isEmpty(bindData.oid)) {
            if (listener != null) listener.onFail();
            return;
        }
        bind(bindData.oid, bindData.bindStr, bindData.tel, bindData.roleIdentity, bizId, new BindCallback() {
            @Override
            public void onBound(String virtualNumber) {
                if (listener != null) listener.onSuccess();
            }

            @Override
            public void onFailed(boolean degraded) {
                if (listener != null) listener.onFail();
            }
        });
    }

    /** Forgets the binding of the bind string (the order left serving). */
    public static void removeBind(String token, String bindStr) {
        if (bindStr != null) virtualNumbers.remove(bindStr);
    }

    /**
     * Before calling: answers whether the order is protected, binding it first when it is not yet
     * bound. {@code additional} is the virtual number when there is one.
     */
    public static void getPreCall(Context context, final NsCall call, final PreCallback callback) {
        if (call == null || callback == null) return;
        String bound = virtualNumbers.get(String.valueOf(call.bindStr));
        if (!TextUtils.isEmpty(bound)) {
            callback.onSuccess(false, bound);
            return;
        }
        NumSecurityParams p = params;
        bind(call.oriderId, call.bindStr, p != null ? p.userMobileNum : call.callerMobileNum, call.callerRole,
                String.valueOf(call.bizId), new BindCallback() {
                    @Override
                    public void onBound(String virtualNumber) {
                        callback.onSuccess(false, virtualNumber);
                    }

                    @Override
                    public void onFailed(boolean degraded) {
                        if (degraded) {
                            callback.onSuccess(true, null);
                        } else {
                            callback.onFailure();
                        }
                    }
                });
    }

    /** Dials the order's virtual number (the phone app opens with it). */
    public static void makeCall(Context context, NsCall call, boolean showDialog) {
        if (context == null || call == null) return;
        String number = virtualNumbers.get(String.valueOf(call.bindStr));
        if (TextUtils.isEmpty(number)) {
            Log.w(TAG, "no virtual number for order " + call.oriderId);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void setVerifyCodeActivityListener(VerifyCodeActivityListener listener) {
        verifyListener = listener;
    }

    /** Closes the verify-code page if it is open: its listener hears that it was not verified. */
    public static void killVerifyActivity() {
        VerifyCodeActivityListener l = verifyListener;
        verifyListener = null;
        if (l != null) l.onFinished(false);
    }

    // ---- the backend

    private interface BindCallback {
        void onBound(String virtualNumber);

        /** @param degraded the backend answered that the order's protection is off */
        void onFailed(boolean degraded);
    }

    private static void bind(final String oid, final String bindStr, String tel, int role, String bizId, final BindCallback cb) {
        NumSecurityParams p = params;
        NetRequest request = new NetRequest.NetRequestBuilder()
                .setApi("dNsBind")
                .setThreadType(ThreadType.MAIN)
                .addParam("oid", oid)
                .addParam("bind_str", bindStr == null ? "" : bindStr)
                .addParam("tel", tel == null ? "" : tel)
                .addParam("role", role)
                .addParam("biz_id", bizId)
                .addParam("token", p != null && p.token != null ? p.token : "")
                .build();
        NetClient.getInstance().send(request, new NetCallback<String>() {
            @Override
            public void onSuccess(String tag, String body) {
                try {
                    JSONObject reply = new JSONObject(body);
                    JSONObject data = reply.optJSONObject("data");
                    if (reply.optInt("errno", -1) != 0 || data == null) {
                        cb.onFailed(false);
                        return;
                    }
                    if (data.optInt("degrade", 0) == 1) {
                        cb.onFailed(true);
                        return;
                    }
                    String number = data.optString("virtual_num", "");
                    if (TextUtils.isEmpty(number)) {
                        cb.onFailed(false);
                        return;
                    }
                    virtualNumbers.put(String.valueOf(bindStr), number);
                    cb.onBound(number);
                } catch (Exception e) {
                    cb.onFailed(false);
                }
            }

            @Override
            public void onFailure(String tag, BaseNetResponse response) {
                cb.onFailed(false);
            }
        });
    }
}
