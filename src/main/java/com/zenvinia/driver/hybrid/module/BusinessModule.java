/*
 * Exposes order-flow actions to web pages through bridge methods: adding a fee, confirming a
 * protocol, checking and requesting audio-record permission, calling a passenger, running an
 * intercept verification and starting a VoIP call. Most methods log a trace, do their work and
 * answer the page through its JsCallback, but only while the container activity is alive.
 * Intercept verification goes through handleH5Intercept, which either hands the request to the
 * intercept state of the current order-serving screen or registers a one-shot local receiver and
 * broadcasts the request. That receiver turns a later run-success broadcast, sent with
 * senRunSuccessBroadcast, into a confirm on the dialog listener, and notifyVerifyResult then sends
 * the oid and response back as JSON.
 */
package com.zenvinia.driver.hybrid.module;

import android.Manifest;
import com.didi.onehybrid.bridge.JsCallback;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didi.onehybrid.bridge.HybridMethod;
import com.didi.onehybrid.container.HybridContainer;
import com.didi.sdk.foundation.net.BaseNetResponse;
import com.google.gson.Gson;
import com.zenvinia.driver.R;
import com.didi.sdk.foundation.storage.AppContextHolder;
import com.zenvinia.driver.app.DriverApplication;
import com.didi.sdk.business.audiorecorder.AudioRecordHelper;
import com.zenvinia.driver.audiorecorder.utils.PermissionUtil;
import com.didi.sdk.business.order_serving.ServingConfigHolder;
import com.zenvinia.driver.hybrid.HybridNavigator;
import com.zenvinia.driver.ipcall.IpCallHelper;
import com.didi.sdk.business.view.BaseRawActivity;
import com.didi.sdk.business.api.ApiProvider;
import com.zenvinia.driver.pages.orderflow.common.protocol.ProtocolManager;
import com.didi.sdk.business.order_serving.serving.ordercache.OrderCache;
import com.didi.sdk.business.order_serving.serving.statecontroller.ServingState;
import com.zenvinia.driver.pages.orderflow.ordercontrol.state.impl.intercept.InterceptableOrderState;
import com.didi.sdk.business.order_serving.OrderServingActivity;
import com.zenvinia.driver.util.StringUtil;
import com.zenvinia.driver.util.TraceLogger;
import com.zenvinia.driver.widgets.DialogFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@HybridNavigator.HybridModule(name = "BusinessModule")
public class BusinessModule extends AbstractHybridModule {
    /**
     * Action of the local broadcast that asks another component to run an intercept step; its
     * extras are params_scene, params_oid and params_msg.
     */
    public static final String ACTION_COMMON_INTERRUPT_RESULT_CALLBACK = "action_common_interrupt_result_callback";

    public BusinessModule(HybridContainer hybridContainer) {
        super(hybridContainer);
    }

    @HybridMethod(value = "launchNav")
    public void launchNav(JSONObject data, final JsCallback callback) {
        TraceLogger.log("launchNav");
    }

    /**
     * A missing fee_name reads as an empty string and a missing fee as NaN, following the org.json
     * opt defaults. The page always gets result 1 when data is present, and no reply at all when
     * data is null.
     */
    @HybridMethod(value = "addFee")
    public void addFee(JSONObject data, final JsCallback callback) {
        TraceLogger.log("addFee");
        if (data != null) {
            String fee_name = data.optString("fee_name");
            double fee = data.optDouble("fee");
            ServingConfigHolder.getInstance().setFee(fee_name, fee);
            Map<String, Object> result = new HashMap<>();
            result.put("result", 1);
            if (isActivityAlive("addFee")) {
                callback.invoke(new JSONObject(result));
            }
        }
    }

    @HybridMethod(value = "confirmProtocol")
    public void confirmProtocol(JSONObject data, final JsCallback callback) {
        TraceLogger.log("confirmProtocol");
        ProtocolManager.getInstance().confirm();
        if (isActivityAlive("confirmProtocol")) {
            callback.invoke();
        }
    }

    /**
     * The result is inverted relative to the name: 1 means the record-audio permission is missing,
     * 0 means it is held.
     */
    @HybridMethod(value = "checkRecordPermis")
    public void checkRecordPermis(JSONObject data, final JsCallback callback) {
        TraceLogger.log("checkRecordPermis");
        Map<String, Object> result = new HashMap<>();
        result.put(
                "result",
                !PermissionUtil.hasRecordAudioPermission()
                        ? 1 : 0
        );
        if (isActivityAlive("checkRecordPermis")) {
            callback.invoke(new JSONObject(result));
        }
    }

    /**
     * Reports 0 when the permission is granted and 1 when it is denied, using the same codes as
     * checkRecordPermis.
     */
    @HybridMethod(value = "requestRecordPermis")
    public void requestRecordPermis(JSONObject data, final JsCallback callback) {
        TraceLogger.log("requestRecordPermis");
        final Map<String, Object> result = new HashMap<>();
        PermissionUtil.requestRecordAudio(getActivity(), new PermissionUtil.PermissionCallback() {
                    @Override
                    public void onGranted(Activity activity, String permission) {
                        result.put("result", 0);
                        if (isActivityAlive("requestRecordPermis")) {
                            callback.invoke(new JSONObject(result));
                        }
                    }

                    @Override
                    public void onDenied(Activity activity, String permission, boolean forbidPermanent) {
                        result.put("result", 1);
                        if (isActivityAlive("requestRecordPermis")) {
                            callback.invoke(new JSONObject(result));
                        }
                    }
                });
    }

    /**
     * Only outcomes for the record-audio permission are reported to the page; other permissions
     * passed to the callback are ignored. AudioRecordHelper is initialized right after the request
     * is issued, without waiting for the outcome.
     */
    @HybridMethod(value = "openPermisSettingPage")
    public void openPermisSettingPage(JSONObject data, final JsCallback callback) {
        TraceLogger.log("openPermisSettingPage");
        final Map<String, Object> result = new HashMap<>();
        PermissionUtil.requestRecordAudio(getActivity(), new PermissionUtil.PermissionCallback() {
                    @Override
                    public void onGranted(Activity activity, String permission) {
                        if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
                            result.put("result", 0);
                            if (isActivityAlive("openPermisSettingPage")) {
                                callback.invoke(new JSONObject(result));
                            }
                        } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                        }
                    }

                    @Override
                    public void onDenied(Activity activity, String permission, boolean forbidPermanent) {
                        if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
                            result.put("result", 1);
                            if (isActivityAlive("openPermisSettingPage")) {
                                callback.invoke(new JSONObject(result));
                            }
                        } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                        }
                    }
                });
        AudioRecordHelper.getInstance().initialize(null);
    }

    /**
     * Result 1 means a cached order was found and the passenger call was started. Result 0 means
     * OrderCache has no order for the oid; a missing oid reads as an empty string.
     */
    @HybridMethod(value = "callPassengerPhone")
    public void callPassengerPhone(JSONObject data, final JsCallback callback) {
        TraceLogger.log("callPassengerPhone");
        if (data != null) {
            String oid = data.optString("oid");
            Map<String, Object> result = new HashMap<>();
            if (OrderCache.getInstance().getOrder(oid) != null) {
                result.put("result", 1);
                ApiProvider.getInstance().callPassenger(getActivity(), OrderCache.getInstance().getOrder(oid));
            } else {
                result.put("result", 0);
            }
            if (isActivityAlive("callPassengerPhone")) {
                callback.invoke(new JSONObject(result));
            }
        }
    }

    /**
     * When data has a type, the verify code is passed as the errMsg argument of handleH5Intercept,
     * and the page hears back only when the listener fires. Without a type, the page immediately
     * gets just the oid.
     */
    @HybridMethod(value = "doInterceptVerify")
    public void doInterceptVerify(JSONObject data, final JsCallback callback) {
        TraceLogger.log("doInterceptVerify");
        if (data != null) {
            final String oid = data.optString("oid");
            String verifyCode = data.optString("verifyCode");
            if (data.has("type")) {
                handleH5Intercept(data.optInt("type"), oid, verifyCode, new DialogFactory.DialogButtonListener() {
                    @Override
                    public void onConfirm(String oid, BaseNetResponse response, String msg) {
                        // On confirm, a non-empty errmsg is shown as a toast before the result is
                        // sent; cancel sends the result without a toast.
                        if (response != null && !StringUtil.isEmpty(response.errmsg)) {
                            com.didi.sdk.tools.widgets.toast.ToastUtil.showToast(response.errmsg);
                        }
                        notifyVerifyResult(oid, response, callback);
                    }

                    @Override
                    public void onCancel(String oid, BaseNetResponse response, String msg) {
                        notifyVerifyResult(oid, response, callback);
                    }
                });
            } else {
                notifyVerifyResult(oid, null, callback);
            }
        }
    }

    /**
     * For type 1, the call goes to the intercept-capable state of a top OrderServingActivity that
     * is not finishing. If there is no such screen or state, nothing happens and the listener is
     * never called. Every other type is broadcast locally for another component to handle.
     */
    public static void handleH5Intercept(int type, String oid, String errMsg, DialogFactory.DialogButtonListener callback) {
        if (type == 1) { //对trip中通知拦截步骤/OrderServingActivity中获取
            Activity activity = BaseRawActivity.getTopActivity();
            if (activity != null && !activity.isFinishing() && activity instanceof OrderServingActivity) {
                ServingState orderState = ((OrderServingActivity) activity).getStateController();
                if (orderState instanceof InterceptableOrderState) {
                    ((InterceptableOrderState) orderState).handleIntercept(oid, errMsg, callback);
                }
            }
        } else {
            // The receiver is registered before the request is broadcast so that a reply always
            // finds a listener in place.
            InterceptReceiver.register(oid, errMsg, callback);
            Intent intent = new Intent(ACTION_COMMON_INTERRUPT_RESULT_CALLBACK);
            intent.putExtra("params_scene", type);
            intent.putExtra("params_oid", oid);
            intent.putExtra("params_msg", errMsg);
            LocalBroadcastManager.getInstance(AppContextHolder.getApplication()).sendBroadcast(intent);
        }
    }

    public interface ResultCallback {
        void onResult(int type, String oid, String errMsg);
    }

    /**
     * Example: oid "123" with a response gives {"oid":"123","data":...}, where data is the
     * response serialized by Gson as a string rather than a nested object. An empty oid or a null
     * response leaves its key out.
     */
    private void notifyVerifyResult(String oid, BaseNetResponse response, JsCallback callback) {
        Map<String, Object> result = new HashMap<>();
        if (!StringUtil.isEmpty(oid)) {
            result.put("oid", oid);
        }
        if (response != null) {
            result.put("data", new Gson().toJson(response));
        }
        if (isActivityAlive("doInterceptVerify")) {
            callback.invoke(new JSONObject(result));
        }
    }

    /**
     * One-shot receiver: it unregisters itself on the first intent it receives. Receivers do not
     * filter on oid, so a single run-success broadcast confirms every pending intercept.
     */
    private static class InterceptReceiver extends BroadcastReceiver {
        protected String oid;
        protected DialogFactory.DialogButtonListener callback;

        public InterceptReceiver(String oid, DialogFactory.DialogButtonListener callback) {
            this.oid = oid;
            this.callback = callback;
        }

        @Override
        public void onReceive(Context context, final Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            // Only the run-success action produces a confirm, carrying errno 0 and a localized
            // success message.
            if ("action_common_interrupt_callback_run_success".equals(action) && callback != null) {
                BaseNetResponse baseNetResponse = new BaseNetResponse();
                baseNetResponse.errno = 0;
                baseNetResponse.errmsg = AppContextHolder.getApplication().getResources().getString(R.string.interrupt_resumed_successfully);
                callback.onConfirm(oid, baseNetResponse, null);
            }
            // Unregistering happens for any intent received, so each registration fires at most
            // once.
            LocalBroadcastManager.getInstance(AppContextHolder.getApplication()).unregisterReceiver(this);
        }

        public static void register(String oid, String errMsg, DialogFactory.DialogButtonListener callback) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("action_common_interrupt_callback_run_success");
            LocalBroadcastManager.getInstance(AppContextHolder.getApplication()).registerReceiver(new InterceptReceiver(oid, callback), intentFilter);
        }

        public static void sendRunSuccessBroadcast() {
            LocalBroadcastManager.getInstance(AppContextHolder.getApplication())
                    .sendBroadcast(new Intent("action_common_interrupt_callback_run_success"));
        }
    }

    /**
     * Public entry point for other components to report that a broadcast intercept step succeeded,
     * which completes every receiver still registered.
     */
    public static void senRunSuccessBroadcast() {
        InterceptReceiver.sendRunSuccessBroadcast();
    }

    /**
     * Argument handling and the reply to the page are left to IpCallHelper, which receives this
     * module along with the data and callback.
     */
    @HybridMethod(value = "callUpVoIP")
    public void callUpVoIP(JSONObject data, final JsCallback callback) {
        TraceLogger.log("callUpVoIP");
        IpCallHelper.INSTANCE.callUpVoIP(this, data, callback);
    }
}
