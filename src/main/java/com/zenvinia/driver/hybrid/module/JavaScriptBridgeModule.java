/*
 * Exposes many JavaScript call names to web pages in the hybrid container, and each annotated
 * method maps one or more of those names to a handler. Most handlers pass param and the callback
 * unchanged to a sibling module fetched with require, so the real work and any reply to the page
 * happen there. The zc_ handlers, the voice recording and playback calls, page load timing and
 * event tracking act inline instead. They use passport data, the customer service support object,
 * dialogs, toasts, the clipboard and a local broadcast. callHandler is a generic entry that
 * resolves a method by name at runtime. The only state is the container passed to the constructor.
 */
package com.zenvinia.driver.hybrid.module;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didi.onehybrid.bridge.BridgeModule;
import com.didi.sdk.foundation.hybrid.module.ImageModule;
import com.didi.onehybrid.bridge.HybridMethod;
import com.didi.onehybrid.bridge.JsCallback;
import com.didi.onehybrid.container.HybridContainer;
import com.didi.sdk.foundation.logger.Logger;
import com.didi.sdk.util.ToastHelper;
import com.zenvinia.driver.app.DriverApplication;
import com.zenvinia.driver.carstatus.hybrid.RequestModule;
import com.zenvinia.driver.customer.CustomerServiceSupport;
import com.zenvinia.driver.hybrid.HybridNavigator;
import com.didi.sdk.foundation.hybrid.view.PageTimeRecorder;
import com.didi.sdk.foundation.hybrid.module.IMModule;
import com.zenvinia.driver.passport.LoginManager;
import com.zenvinia.driver.passport.PassportManager;
import com.zenvinia.driver.passport.hybrid.LoginModule;
import com.zenvinia.driver.share.hybrid.EntranceModule;
import com.zenvinia.driver.util.StringUtil;
import com.zenvinia.driver.util.TraceLogger;
import com.zenvinia.driver.widgets.dialog.old.ConfirmDialog;
import com.didi.sdk.business.view.dialog.KfDialog;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Registers the module with HybridNavigator under MODULE_DEFAULT, the name pages use to reach
 * these methods.
 */
@HybridNavigator.HybridModule(value = JavaScriptBridgeModule.MODULE_DEFAULT)
public class JavaScriptBridgeModule extends AbstractHybridModule {

    /**
     * callHandler also uses this name to look up the bridge module it dispatches through.
     */
    static final String MODULE_DEFAULT = "DidiBridgeAdapter";
    private static final String TAG = "JavaScriptBridgeModule -> ";

    /**
     * The superclass keeps the container, and getHybridContainer, getActivity, require and
     * isActivityAlive in this class all work through it.
     */
    public JavaScriptBridgeModule(HybridContainer container) {
        super(container);
    }


    /**
     * Generic dispatch, where name is a JavaScript method name chosen by the page at runtime. It
     * first asks the bridge module registered under MODULE_DEFAULT for a method with that name and
     * invokes it on that module's target. If there is no such module, or getMethod returns null,
     * it falls back to the base class's invoke overload that takes the name. Whatever either call
     * returns goes straight back to the page.
     */
    @HybridMethod(value = "callHandler")
    public Object callHandler(String name, JSONObject param, JsCallback callbackId) {
        BridgeModule brg = getHybridContainer().getWebView()
                .getJavascriptBridge().findModule(MODULE_DEFAULT);
        if (brg != null) {
            Method m = brg.getMethod(name);
            if (m != null) {
                return invoke(brg.getTarget(), m, param, callbackId);
            }
        }
        return invoke(name,param,callbackId);
    }


    /**
     * Like most handlers below, this only forwards param and the callback to the module returned
     * by require, and that module decides whether and how to answer the page.
     */
    @HybridMethod(value = "checkOrderDetail")
    public void checkOrderDetail(JSONObject param, JsCallback callbackId) {
        require(OrderModule.class).checkOrderDetail(param, callbackId);
    }

    @HybridMethod(value = "orderDetailInfo")
    public void getOrderDetailInfo(JSONObject param, JsCallback callbackId) {
        require(OrderModule.class).getOrderDetailInfo(param, callbackId);
    }

    @HybridMethod(value = "openPage")
    public void openPage(JSONObject param, JsCallback callbackId) {
        require(PageModule.class).openPage(param, callbackId);
    }

    /**
     * Each string in the annotation is a separate JavaScript name, so closePage and page_close
     * reach the same handler.
     */
    @HybridMethod(value = {"closePage", "page_close"})
    public void closePage(JSONObject param, JsCallback callbackId) {
        require(PageModule.class).closePage(param, callbackId);
    }

    @HybridMethod(value = "toMainPage")
    public void gotoMainActivity(JSONObject param, JsCallback callbackId) {
        require(PageModule.class).gotoMainPage(param, callbackId);
    }

    @HybridMethod(value = "launchNav")
    public void launchNav(JSONObject param, JsCallback callbackId) {
        require(BusinessModule.class).launchNav(param, callbackId);
    }


    /**
     * The snake_case and camelCase spellings are both registered, so older and newer pages reach
     * the same EntranceModule call.
     */
    @HybridMethod(value = {"init_entrance", "initEntrance"})
    public void initEntrance(JSONObject param, JsCallback callbackId) {
        require(EntranceModule.class).initEntrance(param, callbackId);
    }

    @HybridMethod(value = {"show_entrance", "showEntrance"})
    public void showEntrance(JSONObject param, JsCallback callbackId) {
        require(EntranceModule.class).showEntrance(param, callbackId);
    }

    @HybridMethod(value = {"hide_entrance", "hideEntrance"})
    public void hideEntrance(JSONObject param, JsCallback callbackId) {
        require(EntranceModule.class).hideEntrance(param, callbackId);
    }

    /**
     * Four names, including the invokeEntrance pair, all open the same slide-up share entrance.
     */
    @HybridMethod(value = {"share_slide_up", "shareSlideUp", "invokeEntrance", "invoke_entrance"})
    public void shareSlideUp(JSONObject param, JsCallback callbackId) {
        require(EntranceModule.class).shareSlideUp(param, callbackId);
    }

    @HybridMethod(value = "photograph")
    public void photograph(JSONObject param, JsCallback callbackId) {
        require(ImageModule.class).photograph(param, callbackId);
    }

    @HybridMethod(value = "resizeImage")
    public void resizeImage(JSONObject param, JsCallback callbackId) {
        require(ImageModule.class).resizeImage(param, callbackId);
    }

    @HybridMethod(value = "chooseImage")
    public void chooseImage(JSONObject param, JsCallback callbackId) {
        require(ImageModule.class).chooseImage(param, callbackId);
    }


    @HybridMethod(value = "getLocationInfo")
    public void getLocationInfo(JSONObject param, JsCallback callbackId) {
        require(InfoModule.class).getLocationInfo(param, callbackId);
    }

    @HybridMethod(value = "getUserInfo")
    public void getUserInfo(JSONObject param, JsCallback callbackId) {
        require(InfoModule.class).getUserInfo(param, callbackId);
    }

    /**
     * getDeviceMarkInfo and getSystemInfo both route to the same InfoModule call, so a page gets
     * the same answer from either name.
     */
    @HybridMethod(value = {"getDeviceMarkInfo", "getSystemInfo"})
    public void getA3Token(JSONObject param, JsCallback callbackId) {
        require(InfoModule.class).getA3Token(param, callbackId);
    }

    @HybridMethod(value = "getHydraData")
    public void getHydraData(JSONObject param, JsCallback callbackId) {
        require(InfoModule.class).getHydraData(param, callbackId);
    }

    @HybridMethod(value = {"readPhoneContact", "getContact"})
    public void getContact(JSONObject param, JsCallback callbackId) {
        require(InfoModule.class).getContact(param, callbackId);
    }


    @HybridMethod(value = "exitLogin")
    public void signOut(JSONObject param, JsCallback callbackId) {
        require(LoginModule.class).signOut(param, callbackId);
    }

    @HybridMethod(value = "faceRecognize")
    public void faceRecognize(JSONObject param, JsCallback callbackId) {
        require(LoginModule.class).faceRecognize(param, callbackId);
    }

    @HybridMethod(value = "registSuccess")
    public void registSuccess(JSONObject param, JsCallback callbackId) {
        require(LoginModule.class).registSuccess(param, callbackId);
    }

    @HybridMethod(value = "resetBack")
    public void resetBack(JSONObject param, JsCallback callbackId) {
        require(NavModule.class).resetBack(param, callbackId);
    }


    @HybridMethod(value = "addCornerButton")
    public void addCornerButton(JSONObject param, JsCallback callbackId) {
        require(NavModule.class).addCornerButton(param, callbackId);
    }


    @HybridMethod(value = "controllerTitle")
    public void controllerTitle(JSONObject param, JsCallback callbackId) {
        require(NavModule.class).controllerTitle(param, callbackId);
    }


    @HybridMethod(value = "requestBackPressedControl")
    public void requestBackPressedControl(JSONObject param, JsCallback callbackId) {
        require(NavModule.class).requestBackPressedControl(param, callbackId);
    }

    @HybridMethod(value = "cancelBackPressedControl")
    public void cancelBackPressedControl(JSONObject param, JsCallback callbackId) {
        require(NavModule.class).cancelBackPressedControl(param, callbackId);
    }

    /**
     * The JavaScript name differs from the Java name here: driverOut and driver_out both reach
     * RequestModule.startOff.
     */
    @HybridMethod(value = {"driverOut", "driver_out"})
    public void startOff(JSONObject param, JsCallback callbackId) {
        require(RequestModule.class).startOff(param, callbackId);
    }

    @HybridMethod(value = "closeCarRequest")
    public void endOff(JSONObject param, JsCallback callbackId) {
        require(RequestModule.class).endOff(param, callbackId);
    }

    /**
     * Four aliases reach the single WeChat share handler in ShareModule.
     */
    @HybridMethod(value = {"callWXShare", "shareWeixinAppmsg", "share_weixin_appmsg", "weixin_appmsg"})
    public void shareToWeChat(JSONObject param, JsCallback callbackId) {
        require(ShareModule.class).shareToWechat(param, callbackId);
    }




    @HybridMethod(value = {"shareSMS", "share_sms"})
    public void shareToSms(JSONObject param, JsCallback callbackId) {
        require(ShareModule.class).shareToSms(param, callbackId);
    }


    @HybridMethod(value = "shareWhatsApp")
    public void shareToWhatsApp(JSONObject param, JsCallback callbackId) {
        require(ShareModule.class).shareToWhatsapp(param, callbackId);
    }

    @HybridMethod(value = "shareFacebook")
    public void shareToFacebook(JSONObject param, JsCallback callbackId) {
        require(ShareModule.class).shareToFacebook(param, callbackId);
    }


    @HybridMethod(value = "shareFBMessenger")
    public void shareToMessenger(JSONObject param, JsCallback callbackId) {
        require(ShareModule.class).shareToMessenger(param, callbackId);
    }

    @HybridMethod(value = "shareTwitter")
    public void shareToTwitter(JSONObject param, JsCallback callbackId) {
        require(ShareModule.class).shareToTwitter(param, callbackId);
    }


    @HybridMethod(value = "shareEmail")
    public void shareToEmail(JSONObject param, JsCallback callbackId) {
        require(ShareModule.class).shareToEmail(param, callbackId);
    }

    /**
     * The recording and voice handlers below never use the callback. If the container has no
     * customer service support object, the call is dropped without any reply or log beyond the
     * trace.
     */
    @HybridMethod(value = "startRecord")
    public void startRecord(JSONObject param,JsCallback callbackId) {
        TraceLogger.trace("startRecord");
        // The container returns the support object as a more general type, and it is cast here to
        // reach the recording methods.
        CustomerServiceSupport customerServiceSupport = (CustomerServiceSupport) getHybridContainer().getCustomerServiceSupport();
        if(null != customerServiceSupport){
            customerServiceSupport.startRecord(param);
        }
    }

    /**
     * Stopping a recording takes no arguments, so param is ignored.
     */
    @HybridMethod(value = "endRecord")
    public void stopRecord(JSONObject param,JsCallback callbackId) {
        TraceLogger.trace("endRecord");
        CustomerServiceSupport customerServiceSupport = (CustomerServiceSupport) getHybridContainer().getCustomerServiceSupport();
        if(null != customerServiceSupport){
            customerServiceSupport.endRecord();
        }
    }

    @HybridMethod(value = "playVoice")
    public void startPlayVoice(JSONObject param,JsCallback callbackId) {
        TraceLogger.trace("playVoice");
        CustomerServiceSupport customerServiceSupport = (CustomerServiceSupport) getHybridContainer().getCustomerServiceSupport();
        if(null != customerServiceSupport){
            customerServiceSupport.playVoice(param);
        }
    }

    @HybridMethod(value = "stopVoice")
    public void stopPlayVoice(JSONObject param,JsCallback callbackId) {
        TraceLogger.trace("stopVoice");
        CustomerServiceSupport customerServiceSupport = (CustomerServiceSupport) getHybridContainer().getCustomerServiceSupport();
        if(null != customerServiceSupport){
            customerServiceSupport.stopVoice();
        }
    }

    @HybridMethod(value = "launchScan")
    public void launchQrCodeScanner(JSONObject param, JsCallback callbackId) {
        require(ImageModule.class).launchQrCodeScanner(param, callbackId);
    }


    @HybridMethod(value = "scanQrCode")
    public void scanQrCodeCommon(JSONObject param, JsCallback callbackId) {
        require(ImageModule.class).scanQrCodeCommon(param, callbackId);
    }

    /**
     * Despite the name, this does not return a one-off answer. It hands the callback to
     * RunningStateModule as a listener for running-state changes.
     */
    @HybridMethod(value = "viewIsBackground")
    public void isRunningInBackground(JSONObject param, JsCallback callbackId) {
        require(RunningStateModule.class).setRunningStateChangeListener(param, callbackId);
    }

    @HybridMethod(value = "launchIm")
    public void startDriverChat(JSONObject param, JsCallback callbackId) {
        require(IMModule.class).startDriverChat(param, callbackId);
    }

    @HybridMethod(value = "showImEntrance")
    public void showImMessageCount(JSONObject param, JsCallback callbackId) {
        require(IMModule.class).showImMessageCount(param, callbackId);
    }

    /**
     * Opens the page at param's url through HybridNavigator and never answers the callback.
     */
    @HybridMethod(value = {"zc_openNewPage"})
    public void openSpecialNewPage(JSONObject param, JsCallback callbackId) {
        TraceLogger.trace("zc_openNewPage");
        // A null param or a missing url key returns silently.
        if (param == null || !param.has("url")){
            return;
        }
        // A JSONException from getString, or any failure while opening, is logged with its stack
        // trace and not passed back to the page.
        try {
            String pageUrl = param.getString("url");
            // Empty strings are skipped too, so a url key with an empty value opens nothing.
            if(!StringUtil.isEmpty(pageUrl)){
                HybridNavigator.openPage(getActivity(), pageUrl, 1);
            }
        } catch (Exception e) {
            Logger.getLogger().error(Log.getStackTraceString(e));
        }
    }

    /**
     * @param param     no use
     * @param callbackId    web callback
     */
    @HybridMethod(value = {"zc_getUserInfo"})
    public void getSpecialUserInfo(JSONObject param, final JsCallback callbackId) {
        // Replies with the four passport values phone, did, token and cityid. param is not read.
        TraceLogger.trace("zc_getUserInfo");
        final Map<String, Object> infoMap = new HashMap<>();
        infoMap.put("phone", PassportManager.getInstance().getPhone());
        infoMap.put("did", PassportManager.getInstance().getDid());
        infoMap.put("token", PassportManager.getInstance().getToken());
        infoMap.put("cityid", PassportManager.getInstance().getCityId());
        // The reply is sent only when isActivityAlive passes for this tag, so a page whose
        // activity is gone gets no answer.
        if (isActivityAlive("zc_getUserInfo")) {
            callbackId.onCallBack(new JSONObject(infoMap));
        }
    }

    /**
     * Shows a confirm dialog whose text comes from param's title. Only the positive button answers
     * the page.
     */
    @HybridMethod(value = {"zc_confirm"})
    public void showSpecialConfirmDialog(JSONObject param, final JsCallback callbackId) {
        TraceLogger.trace("zc_confirm");
        // A null param or a missing title returns without a dialog or callback.
        if (param == null || !param.has("title")) {
            return;
        }
        String content = param.optString("title");


        // A title that is present but empty is logged as a warning and no dialog is shown.
        if (TextUtils.isEmpty(content)) {
            Logger.getLogger().warn("zc_confirm msg NULL");
            return;
        }
        // The dialog is final so that the click listener can dismiss it.
        final ConfirmDialog dialog = new ConfirmDialog(getActivity());
        dialog.show(content, true, new KfDialog.ButtonClickListener() {
            @Override
            public void onPositiveClick() {
                if (isActivityAlive("zc_confirm")) {
                    // Calls back under the name zc_confirm with an empty object. The callback runs
                    // before dismissal, so the page is told even if dismissing fails afterwards.
                    callbackId.onCallBack("zc_confirm", new JSONObject());
                }
                dialog.dismissDialog();
            }

            @Override
            public void onNegativeClick() {
                // Cancelling only closes the dialog, and the page receives no callback for this
                // case.
                dialog.dismissDialog();
            }
        });
    }

    /**
     * Shows param's msg as a toast. A missing or empty msg returns without a toast, and the empty
     * case logs a warning.
     */
    @HybridMethod(value = {"zc_showToast"})
    public void showSpecialToast(JSONObject param, JsCallback callbackId) {
        TraceLogger.trace("zc_showToast");
        if (param == null || !param.has("msg")) {
            return;
        }
        String content = param.optString("msg");
        if (TextUtils.isEmpty(content)) {
            Logger.getLogger().warn("zc_showToast msg NULL");
            return;
        }
        ToastHelper.show(getActivity(), content);
    }

    /**
     * Logs the user out through LoginManager with a null Bundle. The callback is never called
     * because the logout takes over from the page.
     */
    @HybridMethod(value = {"zc_goToLogin"})
    public void gotoLogin(JSONObject param,final JsCallback callbackId) {
        TraceLogger.trace("zc_goToLogin");
        Logger.getLogger().info("JavaScriptBridgeModule -> logout. (called by bridge named 'zc_goToLogin')");
        LoginManager.logout((Bundle) null);
    }

    /**
     * Asks the container to reload the page below the current one. Both arguments are unused.
     */
    @HybridMethod(value = {"zc_reloadPrePage"})
    public void reloadPreviousPage(JSONObject param,final JsCallback callbackId) {
        TraceLogger.trace("zc_reloadPrePage");
        getHybridContainer().reloadPreviousPage();
    }

    /**
     * Sends an ACTION_WEB_VIEW_RELOAD broadcast with no extras through LocalBroadcastManager. Only
     * receivers registered in this process for that action will hear it.
     */
    @HybridMethod(value = {"zc_reloadPreAllPage"})
    public void reloadPreviousAllPages(JSONObject param,final JsCallback callbackId) {
        TraceLogger.trace("zc_reloadPreAllPage");
        Intent intent = new Intent("ACTION_WEB_VIEW_RELOAD");
        LocalBroadcastManager.getInstance(DriverApplication.getAppContext()).sendBroadcast(intent);
    }

    /**
     * @param param     holds the "content" to copy
     * @param callbackId    web callback
     */
    @HybridMethod(value = {"zc_copyToClipboard"})
    public String copyToClipboard(JSONObject param, final JsCallback callbackId) {
        TraceLogger.trace("zc_copyToClipboard");
        // A null param, a missing content key or empty content gives "false" before the clipboard
        // is touched.
        if (param == null || !param.has("content")) {
            return String.valueOf(false);
        }
        String content = param.optString("content");
        if (TextUtils.isEmpty(content)) {
            return String.valueOf(false);
        }

        // Any exception from getting the clipboard service or setting the clip also gives "false",
        // so the page never sees an error.
        try {
            ClipboardManager cm = (ClipboardManager) DriverApplication.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip label is "text", and the content is stored as plain text.
            ClipData clip = ClipData.newPlainText("text", content);
            cm.setPrimaryClip(clip);
            return String.valueOf(true);
        } catch (Exception e) {
            return String.valueOf(false);
        }
    }


    @HybridMethod(value = "addFee")
    public void addFee(JSONObject param, JsCallback callbackId) {
        require(BusinessModule.class).addFee(param, callbackId);
    }


    @HybridMethod(value = "confirmProtocol")
    public void confirmProtocol(JSONObject param, JsCallback callbackId) {
        require(BusinessModule.class).confirmProtocol(param, callbackId);
    }


    @HybridMethod(value = "checkRecordPermis")
    public void checkRecordPermis(JSONObject param, JsCallback callbackId) {
        require(BusinessModule.class).checkRecordPermis(param, callbackId);
    }

    @HybridMethod(value = "requestRecordPermis")
    public void requestRecordPermis(JSONObject param, JsCallback callbackId) {
        require(BusinessModule.class).requestRecordPermis(param, callbackId);
    }


    @HybridMethod(value = "openPermisSettingPage")
    public void openPermisSettingPage(JSONObject param, JsCallback callbackId) {
        require(BusinessModule.class).openPermisSettingPage(param, callbackId);
    }

    @HybridMethod(value = "callPassengerPhone")
    public void callPassengerPhone(JSONObject param, JsCallback callbackId) {
        require(BusinessModule.class).callPassengerPhone(param, callbackId);
    }

    @HybridMethod(value = "doInterceptVerify")
    public void doInterceptVerify(JSONObject param, JsCallback callbackId) {
        require(BusinessModule.class).doInterceptVerify(param, callbackId);
    }

    /**
     * Records a page load time sent by the page. It needs both url and loadTime as non-empty
     * strings and never answers the callback.
     */
    @HybridMethod(value = "statisticsPageLoadTime")
    public void statisticsPageLoadTime(JSONObject param, JsCallback callbackId) {
        TraceLogger.trace("statisticsPageLoadTime");
        if (param == null) return;

        // optString gives an empty string for a missing key, so a missing url or loadTime returns
        // on the next line.
        String url = param.optString("url");
        String loadTime = param.optString("loadTime");
        if (StringUtil.isEmpty(url) || StringUtil.isEmpty(loadTime)) return;

        // The container is used here as the view-package HybridContainer type, because that type
        // offers getPageTimeRecorder.
        com.didi.sdk.foundation.hybrid.view.HybridContainer hc = getHybridContainer();
        if (hc == null) return;

        PageTimeRecorder pageTimeRecorder = hc.getPageTimeRecorder();
        // loadTime is passed on as the string the page sent, without parsing it.
        if (pageTimeRecorder != null) pageTimeRecorder.recordPageLoad(url, loadTime);
    }

    @HybridMethod(value = "getAppInfo")
    public void getAppInfo(JSONObject param, JsCallback callbackId) {
        require(InfoModule.class).getAppInfo(param, callbackId);
    }

    /**
     * Unlike the other handlers, param arrives as a raw string and is parsed here. For example,
     * {"eventId":"e1","params":{"a":1}} tracks event e1 with params {a:"1"}, because every value
     * is read with optString.
     */
    @HybridMethod(value = "trackEvent")
    public void trackEvent(String param, JsCallback callbackId) {
        TraceLogger.trace("trackEvent");
        try {
            JSONObject jsonObject = new JSONObject(param);
            String eventId = jsonObject.optString("eventId");
            JSONObject paramsJson = jsonObject.optJSONObject("params");
            // params stays null when the payload has no params object, and trackEvent then
            // receives null.
            HashMap<String, Object> params = null;
            if (paramsJson != null) {
                params = new HashMap<String, Object>();
                Iterator<String> iterator = paramsJson.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    params.put(key, paramsJson.optString(key));
                }
            }
            // An empty or missing eventId means nothing is tracked, even when params were read.
            if (!TextUtils.isEmpty(eventId)) {
                TraceLogger.trackEvent(eventId, params);
            }
        } catch (Exception e) {
            // A parse failure or any other exception is only printed, and the event is dropped.
            e.printStackTrace();
        }
    }

    @HybridMethod(value = "audio_status")
    public void getAudioStatus(JSONObject param, JsCallback callbackId) {

    }

    /**
     * Listener registration, removal and event firing all go to EventModule, which holds the
     * registered listeners.
     */
    @HybridMethod(value = "registerEventListener")
    public void registerEventListener(JSONObject param, JsCallback callbackId) {
        require(EventModule.class).registerEventListener(param, callbackId);
    }

    @HybridMethod(value = "unregisterEventListener")
    public void unregisterEventListener(JSONObject param, JsCallback callbackId) {
        require(EventModule.class).unregisterEventListener(param, callbackId);
    }

    @HybridMethod(value = "fireEvent")
    public void fireEvent(JSONObject param, JsCallback callbackId) {
        require(EventModule.class).fireEvent(param, callbackId);
    }

    @HybridMethod(value = "showImageBrowser")
    public void showImageBrowser(JSONObject param, JsCallback callbackId) {
        require(ImageBrowserModule.class).showImageBrowser(param, callbackId);
    }

    @HybridMethod(value = "callUpVoIP")
    public void callUpVoIP(JSONObject param, JsCallback mJsCallbackChannel) {
        require(BusinessModule.class).callUpVoIP(param, mJsCallbackChannel);
    }

    @HybridMethod(value = "saveImage")
    public void saveImage(JSONObject param, JsCallback callbackId) {
        require(ImageModule.class).saveImage(param, callbackId);
    }

    @HybridMethod(value = "openUniPay")
    public void openUniPay(JSONObject param, JsCallback callbackId) {
        require(PayModule.class).openUniPay(param, callbackId);
    }

    /**
     * MiniProgramModule is also registered under its own module name, so pages can reach the same
     * launch code through either module.
     */
    @HybridMethod(value = "launchWeChatMiniApp")
    public void launchWeChatMiniApp(JSONObject param, JsCallback callbackId) {
        require(MiniProgramModule.class).launchWeChatMiniApp(param, callbackId);
    }
}
