/*
 * Places a driver's phone call to a passenger or to the calling party through the number-security
 * SDK, and falls back to a plain dial or a prompt dialog when protection is not used.
 * callPassenger and callCaller both go through callWithProtection. It builds an NsCall, checks SDK
 * support for the bind string and shows a one-time guide dialog. It then asks the SDK for a
 * pre-call decision and routes either to dialProtected or to makeProtectedCall. Separately,
 * initNumSecurityAsync configures the SDK with location and user credentials, the prepare*Bind
 * methods register bindings ahead of a call, and removeBinds deletes a binding together with its
 * doubled key.
 */
package com.didi.sdk.foundation.call;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.didi.sdk.business.api.ActivityService;
import com.didi.sdk.business.api.AppContext;
import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.DialogManager;
import com.didi.sdk.business.api.DialogServiceProvider;
import com.didi.sdk.business.api.EventTracker;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.OnlineStateManager;
import com.didi.sdk.business.api.PreferenceProvider;
import com.didi.sdk.business.api.PreferenceStore;
import com.didi.sdk.business.api.UserInfoProvider;
import com.didi.sdk.business.api.serving.OrderServingService;
import com.didi.sdk.numsecurity.api.Model.NsBindData;
import com.didi.sdk.numsecurity.api.Model.NsCall;
import com.didi.sdk.numsecurity.api.Model.NumSecurityParams;
import com.didi.sdk.numsecurity.api.NumSecuritySDK;
import com.didi.sdk.numsecurity.utils.NsConstant;
import com.didi.sdk.tools.utils.GeoUtils;
import com.didi.sdk.tools.utils.SpannableUtilsKt;
import com.didi.sdk.util.ColorUtil;

import java.util.HashMap;

public final class DriverPhoneHelper {

    /**
     * Read once when the class is initialized and shared by every call; its "guide_shown" boolean
     * persists whether the first-call guide dialog has already been shown.
     */
    private static PreferenceStore.PreferenceValue phoneCallConfig = PreferenceProvider.getInstance().getPreference("phone_call");

    /**
     * 构建司机拨打乘客的 NsCall
     *
     * @param numProtectParams numProtectParams
     * @return NsCall
     */
    public static NsCall buildCalledCall(NumProtectParams numProtectParams) {
        // The passenger is the called party here, so the passenger's number, avatar and nickname
        // fill the called fields; mSid becomes the biz id.
        NsCall call = new NsCall();
        call.calledMobileNum = numProtectParams.mPhone;
        call.calledAvatarUrl = numProtectParams.mPsgHeadUrl;
        call.calledName = numProtectParams.mPsgNickName;
        call.bizId = numProtectParams.mSid;
        call.oriderId = numProtectParams.mOrderId;
        // 配置客服电话
        call.didiCustomerServiceNumber = SpannableUtilsKt.isBlankText(numProtectParams.mCustomerServiceNum) ? ""
                : numProtectParams.mCustomerServiceNum;
        return call;
    }

    /**
     * 构建司机拨打主叫的 NsCall
     *
     * @param numProtectParams numProtectParams
     * @return NsCall
     */
    public static NsCall buildCallerCall(NumProtectParams numProtectParams) {
        // Unlike buildCalledCall, this takes the number and order id from the caller fields
        // (mCallerPhone, mCallerOid) and sets no avatar or name.
        NsCall call = new NsCall();
        call.calledMobileNum = numProtectParams.mCallerPhone;
        call.bizId = numProtectParams.mSid;
        call.oriderId = numProtectParams.mCallerOid;
        // 配置客服电话
        call.didiCustomerServiceNumber = SpannableUtilsKt.isBlankText(numProtectParams.mCustomerServiceNum) ? ""
                : numProtectParams.mCustomerServiceNum;
        return call;
    }

    /**
     * 司机拨打乘客
     */
    public static void callPassenger(Context context, NumProtectParams numProtectParams) {
        // The call flow may finish later in an SDK callback, so this log line runs as soon as the
        // flow starts, not after the dial.
        callWithProtection(context, numProtectParams, true);

        Logger2.getInstance().info("oid = " + numProtectParams.mOrderId + " BindData = " + numProtectParams.mDrvBindData);
    }

    public static boolean isNumSecuritySupported(Context context, String bindStr) {
        // A null context or a blank bind string counts as unsupported without asking the SDK,
        // which makes callWithProtection go straight to dialProtected.
        if (context == null || SpannableUtilsKt.isBlankText(bindStr)) {
            return false;
        }
        return NumSecuritySDK.isSupportNumSecurity(context, bindStr);
    }

    /**
     * 司机拨打主叫
     */
    public static void callCaller(Context context, NumProtectParams numProtectParams) {
        callWithProtection(context, numProtectParams, false);

        Logger2.getInstance().info("caller oid = " + numProtectParams.mOrderId + "caller BindData = " + numProtectParams.mDrvBindData);
    }

    private static void dialCallerPhone(Context context, String callerPhone, String orderID) {
        // A blank number shows the recommend dialog for the order instead of dialing.
        if (SpannableUtilsKt.isBlankText(callerPhone)) {
            CallDialogHelper.showRecommendDialog(context, orderID);
        } else {
            Logger2.getInstance().log("DriverPhoneHelper", "dialCallerPhone is System phone");
            CallDialogHelper.dialNumber(context, callerPhone);
        }
    }

    /**
     * real dial caller phone
     *
     * @param context          context
     * @param numProtectParams numProtectParams
     * @param call             call
     */
    public static void dialCallerPhoneWithCall(Context context, NumProtectParams numProtectParams,
                                               NsCall call) {
        // Reached from the pre-call callback when the SDK reports the call as not protected.
        // isSystemPhone returns false for every input, so with non-null arguments this goes to
        // makeProtectedCall with the prepared call.
        if (context == null || numProtectParams == null) {
            Logger2.getInstance().log("DriverPhoneHelper", "dialCallerPhone context or order is empty");
            return;
        }

        if (isSystemPhone(numProtectParams)) {
            showCallDialog(context, numProtectParams.mOrderId);
            Logger2.getInstance().log("DriverPhoneHelper", " do not dialCallerPhone is System phone");
        } else {
            Logger2.getInstance().log("DriverPhoneHelper", "dialCallerPhone is protectedNum");
            // 虚拟小号相关逻辑
            makeProtectedCall(context, call);
        }
    }

    public static boolean isSystemPhone(NumProtectParams numProtectParams) {
        return false;
    }

    /**
     * Expects an NsCall already carrying the called number, biz id and bind string, as built by
     * callWithProtection, and adds the caller side from the logged-in user. The roles are set to
     * driver and passenger for both call kinds.
     */
    public static void makeProtectedCall(Context context, NsCall call) {
        // 司机身份
        call.callerRole = NsConstant.BizRoleIdentity.ZHUANCHE_DRIVER;
        call.calledRole = NsConstant.BizRoleIdentity.ZHUANCHE_PASSENGER;
        // 订单结束时间，未完成赋值0
        call.orderEndTime = 0;
        // 司机当前手机号
        call.callerMobileNum = UserInfoProvider.getInstance().getPhone();
        // 用户token
        call.token = UserInfoProvider.getInstance().getToken();
        call.uid = NumSecuritySDK.getUid(context);
        Logger2.getInstance().info("call.bizId:" + call.bizId);
        NumSecuritySDK.makeCall(context, call, true);
    }

    /**
     * initNumSecurity
     */
    public static void initNumSecurityAsync(final Context context) {
        // Uses the last coordinates AppContext holds; if GeoUtils rejects them, a fresh location
        // is requested before initializing.
        double longitude = AppContext.getInstance().getLongitude();
        double latitude = AppContext.getInstance().getLatitude();

        // 经纬度有效时直接初始化，否则延迟初始化
        if (GeoUtils.isValid(latitude, longitude)) {
            initSdkConfig(context, longitude, latitude);
        } else {
            // The same delay is used for the location request and for the init below.
            final long delayTime;
            // Example: with no valid fix, a driver who is offline and has no order in service gets
            // a location request and SDK init after 36000 ms, while an online or serving driver
            // waits 1000 ms.
            if (OnlineStateManager.getInstance().isOnline() || OrderServingService.getInstance().isServing()) {
                delayTime = 1000L; //如果处于计费中或者上线中，1秒后执行
            } else {
                delayTime = 36000L; // 36s 后执行
            }

            // The runnable initializes with the coordinates current when it runs, not the ones read
            // above.
            AppContext.getInstance().requestLocation(delayTime);
            // Posted on the main looper, so the delayed initSdkConfig runs on the main thread
            // whatever thread called this method.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger2.getInstance().info("postDelayed_hasTicket ="
                            + !TextUtils.isEmpty(UserInfoProvider.getInstance().getToken())
                            + ";driverPhone = "
                            + UserInfoProvider.getInstance().getPhone());
                    initSdkConfig(context, AppContext.getInstance().getLongitude(),
                            AppContext.getInstance().getLatitude());
                }
            }, delayTime);
        }
    }

    private static void initSdkConfig(Context context, double longitude, double latitude) {
        NumSecurityParams initParams = new NumSecurityParams();
        initParams.lat = latitude;
        initParams.lng = longitude;
        initParams.roleIdentity = NsConstant.RoleIdentity.DRIVER;
        initParams.userMobileNum = UserInfoProvider.getInstance().getPhone();
        initParams.token = UserInfoProvider.getInstance().getToken();
        // The SDK receives the application context rather than the context passed in, along with
        // the driver role, the current phone and the current token.
        NumSecuritySDK.initConfig(context.getApplicationContext(), initParams);
    }

    public static void prepareDriverBind(final Activity activity,
                                         final NumProtectParams params) {
        // Registers the driver-to-passenger binding before any call, using the driver's token and
        // phone and the params' bind string and order id.
        NsBindData bindData = new NsBindData();
        bindData.token = UserInfoProvider.getInstance().getToken();
        bindData.tel = UserInfoProvider.getInstance().getPhone();
        bindData.bindStr = params.mDrvBindData;
        bindData.oid = params.mOrderId;
        bindData.roleIdentity = NsConstant.RoleIdentity.DRIVER;
        // 记录日志使用
        HashMap<String, Object> map = new HashMap<>();
        // The require level and order id go with the bind only as the omega logging map.
        map.put("require_level", getRequireLevel());
        map.put("order_id", params.mOrderId);
        bindData.setOmegaMap(map);

        Logger2.getInstance().debug("oid = " + params.mOrderId + "  mDrvBindData = " + params.mDrvBindData);

        // Both listener callbacks only log, so the caller is not told whether the binding was
        // prepared.
        NumSecuritySDK.prepareBind(activity, bindData, String.valueOf(params.mSid),
                new NumSecuritySDK.NsPreBindListener() {
                    /**
                     * 桥准备成功
                     */
                    @Override
                    public void onSuccess() {
                        Logger2.getInstance().debug("prepareBind onSuccess");
                    }

                    /**
                     * 桥绑定失败
                     */
                    @Override
                    public void onFail() {
                        Logger2.getInstance().debug("prepareBind onFail");
                    }
                });
    }

    public static void prepareBindForBoth(Activity activity, NumProtectParams numProtectParams) {
        prepareDriverBind(activity, numProtectParams);

        // 主叫时额外准备主叫绑定
        if (numProtectParams.isCaller()) {
            prepareCallerBind(activity, numProtectParams);
        }
    }

    public static void prepareCallerBind(final Activity activity, NumProtectParams numProtectParams) {
        NsBindData bindData = new NsBindData();
        bindData.token = UserInfoProvider.getInstance().getToken();
        bindData.tel = UserInfoProvider.getInstance().getPhone();
        // The binding uses the caller's bind string and order id, while the logging map below
        // still records mOrderId.
        bindData.bindStr = numProtectParams.mCallerDrvBindData;
        bindData.oid = numProtectParams.mCallerOid;

        Logger2.getInstance().debug("mCallerOid = " + numProtectParams.mCallerOid + "  mCallerDrvBindData = " + numProtectParams.mCallerDrvBindData);
        bindData.roleIdentity = NsConstant.RoleIdentity.DRIVER;
        // 记录日志使用
        HashMap<String, Object> map = new HashMap<>();
        map.put("require_level", getRequireLevel());
        map.put("order_id", numProtectParams.mOrderId);
        bindData.setOmegaMap(map);
        // Called without a listener, so this method learns nothing of the outcome.
        NumSecuritySDK.prepareBind(activity, bindData, String.valueOf(numProtectParams.mSid));
    }

    // 移除绑定及其拼接键对应的绑定
    public static void removeBinds(String calledBindData) {
        // A binding may be stored under its own string and under the doubled key from
        // duplicateKey, so both are removed; blank input removes nothing.
        if (!SpannableUtilsKt.isBlankText(calledBindData)) {
            NumSecuritySDK.removeBind("", calledBindData);
            NumSecuritySDK.removeBind("", duplicateKey(calledBindData));
        }
    }

    private static void showCallDialog(final Context context, final String orderID) {
        final DialogServiceProvider.DialogInfo dialogInfo = new DialogServiceProvider.DialogInfo.DialogInfoBuilder()
                .setTitle(context.getString(R.string.zhuanche_driver_call_rent_customer_dialog_title))
                .setContent(context.getString(2131755468)).setType(1).build();
        // The show event is tracked only when showDialog returns non-null. The click listener
        // always records the confirm label, whichever button was pressed.
        if (DialogManager.getInstance().showDialog(context, dialogInfo, new DialogServiceProvider.DialogClickListener() {
            @Override
            public void onClick(int btnType, int clickType, String content) {
                CallOmegaTracker.trackPhonePopClick(EventTracker.getInstance()
                                .getTracker(AppContextProvider.getInstance().getContext()), orderID,
                        dialogInfo.title, ColorUtil.getString(context, R.string.global_confirm));
            }
        }) != null) {
            CallOmegaTracker.trackPhonePopShow(EventTracker.getInstance()
                    .getTracker(AppContextProvider.getInstance().getContext()), orderID, dialogInfo.title);
        }
    }

    /**
     * Concatenates the string with itself, e.g. "ab" becomes "abab"; a null input gives
     * "nullnull".
     */
    public static String duplicateKey(String calledBindData) {
        calledBindData = calledBindData + calledBindData;
        return calledBindData;
    }

    public static void clearVerifyCodeListener() {
        NumSecuritySDK.setVerifyCodeActivityListener(null);
    }

    /**
     * 拨打乘客或主叫
     *
     * @param context          context
     * @param numProtectParams numProtectParams
     * @param isDriver         true 司机拨打乘客, false 司机拨打主叫
     */
    private static void callWithProtection(final Context context, final NumProtectParams numProtectParams, final boolean isDriver) {
        // Null arguments end the call silently; the steps after this are the support check, the
        // one-time guide and then the SDK pre-call.
        if (numProtectParams == null || context == null) {
            return;
        }

        final NsCall call = buildCall(numProtectParams, isDriver);
        // isDriver true picks the passenger binding and false the caller binding; the same string
        // goes on the call and into the support check.
        String bindData = isDriver ? numProtectParams.mDrvBindData : numProtectParams.mCallerDrvBindData;
        call.bindStr = bindData;
        if (!isNumSecuritySupported(context, bindData)) {
            Logger2.getInstance().info("unSupportNumProtect " + numProtectParams.mOrderId);
            dialProtected(context, numProtectParams, isDriver);
            return;
        }

        // Example: on the first protected call the flag reads false, so the alert is shown, true
        // is stored and the method returns without dialing; the driver's next attempt skips this
        // step.
        boolean isGuideCallShown = phoneCallConfig.getBoolean("guide_shown", false);
        if (!isGuideCallShown) {
            CallDialogHelper.showCallAlertDialog(context, numProtectParams.mOrderId);
            phoneCallConfig.putBoolean("guide_shown", true);
            return;
        }

        final Context newContext = context;
        // The dialog manager stays attached to an Activity context while the pre-call request is
        // pending and is detached in both callbacks; a non-Activity context skips both.
        attachDialogs(newContext);

        NumSecuritySDK.getPreCall(context, call, new NumSecuritySDK.PreCallback() {
            @Override
            public void onSuccess(Boolean isProtected, String additional) {
                detachDialogs(newContext);
                // true routes to dialProtected, which gives a direct dial or a prompt; false
                // places the SDK call through dialCallerPhoneWithCall.
                if (isProtected) {
                    dialProtected(context, numProtectParams, isDriver);
                } else {
                    dialCallerPhoneWithCall(context, numProtectParams, call);
                }
            }

            @Override
            public void onFailure() {
                detachDialogs(newContext);
                // On failure there is no call and no dialog, only this log line.
                Logger2.getInstance().info("NumProtect degrade fail" + numProtectParams.mOrderId);
            }
        });
    }

    private static NsCall buildCall(NumProtectParams numProtectParams, boolean isDriver) {
        return isDriver ? buildCalledCall(numProtectParams) : buildCallerCall(numProtectParams);
    }

    /**
     * 拨打乘客，主叫
     *
     * @param context          context
     * @param numProtectParams numProtectParams
     * @param isDriver         true 拨打乘客, false 拨打主叫
     */
    public static void dialProtected(Context context, NumProtectParams numProtectParams, boolean isDriver) {
        if (context == null || numProtectParams == null) {
            return;
        }

        final String oid = numProtectParams.mOrderId;
        // Direct dial needs an instant order and a non-blank mPhone. isDriver is not read here, so
        // a caller call also uses mPhone.
        if (numProtectParams.isInstantOrder() && !SpannableUtilsKt.isBlankText(numProtectParams.mPhone)) {
            dialCallerPhone(context, numProtectParams.mPhone, oid);
        } else {
            // 无法直拨时弹出提示弹窗
            int titleId = ActivityService.getInstance().isEnabled(AppContextProvider.getInstance().getContext())
                    ? R.string.zhuanche_phone_codelock_title : R.string.zhuanche_phone_preorder_codelock_title;
            // The prompt title depends on whether ActivityService is enabled: the codelock title
            // when it is, otherwise the preorder codelock title.
            showProtectDialog(context, titleId, oid);
        }
    }

    private static void showProtectDialog(Context context, int titleId, final String oid) {
        String title = ColorUtil.getString(context, titleId);
        final String btnText = ColorUtil.getString(context, R.string.global_confirm);
        // One confirm button (type 2) that dismisses the dialog. Unlike showCallDialog, the show
        // event below is tracked whatever showDialog returns.
        DialogServiceProvider.DialogInfo.DialogInfoBuilder dialogInfoBuilder = new DialogServiceProvider.DialogInfo.DialogInfoBuilder()
                .setTitle(title)
                .setType(1)
                .setScene(1)
                .addButton(new DialogServiceProvider.DialogInfo.DialogButtonInfo.DialogButtonInfoBuilder()
                        .setType(2)
                        .setDismiss(true)
                        .setText(btnText)
                        .build())
                .setClickListener((btnType, clickType, content) -> onDialogConfirm(oid, title, btnText, btnType, clickType, content));
        DialogManager.getInstance().showDialog(context, dialogInfoBuilder.build());
        CallOmegaTracker.trackPhonePopShow(EventTracker.getInstance().getTracker(AppContextProvider.getInstance().getContext()), oid, title);

    }

    /**
     * Only tracks the click with order id, title and button text; btnType, clickType and content
     * are ignored.
     */
    private static void onDialogConfirm(String orderId, String title, String btnText, int btnType, int clickType, String content) {
        CallOmegaTracker.trackPhonePopClick(EventTracker.getInstance().getTracker(AppContextProvider.getInstance().getContext()), orderId,
                title, btnText);
    }

    /**
     * Only an Activity can be attached; any other context is skipped here and in detachDialogs.
     */
    private static void attachDialogs(Context context) {
        if (context instanceof Activity) {
            DialogManager.getInstance().attach((Activity) context);
        }
    }

    private static void detachDialogs(Context context) {
        if (context instanceof Activity) {
            DialogManager.getInstance().detach((Activity) context);
        }
    }

    public static String getRequireLevel() {
        return UserInfoProvider.getInstance().getRequireLevel();
    }
}
