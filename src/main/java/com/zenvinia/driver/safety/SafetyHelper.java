/*
 * Process-wide singleton that shows and hides an order safety dialog in response to local
 * broadcasts, and it also subscribes to application activity lifecycle events. A show broadcast is
 * accepted only when the top screen is the main, order-serving or trip-end activity. It then
 * speaks optional TTS, brings the app forward, and builds a dialog whose button clicks send a
 * SafetyRequest carrying the button's text. The dialog is dropped on a hide broadcast, when an
 * order-serving activity is created, or when one of those three screens is destroyed.
 */
package com.zenvinia.driver.safety;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didi.sdk.foundation.logger.Logger;
import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.foundation.net.NetCallback;
import com.didi.sdk.foundation.tts.TtsManager;
import com.didi.sdk.numsecurity.utils.CommonUtils;
import com.zenvinia.driver.app.AppContextHolder;
import com.zenvinia.driver.app.DriverApplication;
import com.zenvinia.driver.orderserving.model.NOrderInfo;
import com.zenvinia.driver.pages.base.BaseRawActivity;
import com.zenvinia.driver.pages.homepage.MainActivity;
import com.zenvinia.driver.pages.orderflow.OrderFlowManager;
import com.zenvinia.driver.pages.tripend.view.TripEndActivity;
import com.zenvinia.driver.pages.tripin.OrderServingActivity;
import com.zenvinia.driver.push.PushDispatcher;
import com.zenvinia.driver.safety.request.SafetyRequest;
import com.zenvinia.driver.util.ActivityUtil;
import com.zenvinia.driver.util.AppInfoUtil;
import com.zenvinia.driver.util.StringUtil;
import com.zenvinia.driver.widgets.DialogFactory;
import com.zenvinia.driver.widgets.dialog.normal.KfDialogFragment;
import com.zenvinia.driver.widgets.dialog.normal.KfDialogInfo;

public final class SafetyHelper extends BroadcastReceiver implements Application.ActivityLifecycleCallbacks {

    /**
     * Created once with the singleton; getListeners returns a new array on each call, but always
     * with these same two objects.
     */
    private final OrderSafetyListener orderListener = new OrderSafetyListener();
    private final SafetyRules tripListener = new SafetyRules();

    /**
     * Runs once, when SingletonHolder is first loaded. Because registration goes through
     * LocalBroadcastManager, only broadcasts sent through that same in-process manager reach
     * onReceive.
     */
    private SafetyHelper() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_show_order_safety_dialog");
        intentFilter.addAction("action_hidden_order_safety_dialog");
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).registerReceiver(this, intentFilter);

        DriverApplication.getInstance().registerActivityLifecycleCallbacks(this);
    }

    /**
     * The holder class is initialized on the first call, and class initialization makes sure the
     * instance is created exactly once across threads.
     */
    public static SafetyHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public PushDispatcher.OrderPushListener[] getListeners() {
        return new PushDispatcher.OrderPushListener[]{orderListener, tripListener};
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        String intentAction = intent.getAction();
        // An intent with a null or empty action is ignored.
        if (StringUtil.isEmpty(intentAction)) {
            return;
        }
        switch (intentAction) {
            case "action_show_order_safety_dialog":
                BaseRawActivity activity = BaseRawActivity.getTopActivity();
                // The broadcast is dropped unless there is a valid top activity and it is one of
                // the three screens allowed to host the dialog.
                if (ActivityUtil.isInvalid(activity)) {
                    return;
                }
                if (!(activity instanceof MainActivity) && !(activity instanceof OrderServingActivity) &&
                        !(activity instanceof TripEndActivity)) {
                    return;
                }
                handleShowDialog(activity, intent);
                break;
            case "action_hidden_order_safety_dialog":
                dismissDialog();
                break;
            default:
                break;
        }
    }

    private void handleShowDialog(Activity activity, Intent intent) {
        String tts = intent.getStringExtra("params_tts");
        String oid = intent.getStringExtra("params_oid");
        // Missing extras give null strings and a showTime of 0.
        int showTime = intent.getIntExtra("showTime", 0);
        String scene = intent.getStringExtra("params_scene");
        // Without params_msg the dialog info is null: TTS still plays and the app is still brought
        // forward, but showSafetyDialog then creates no dialog.
        KfDialogInfo msg = intent.hasExtra("params_msg") ?
                (KfDialogInfo) intent.getSerializableExtra("params_msg") : null;

        if (!TextUtils.isEmpty(tts)) {
            Logger.getInstance().error("SafetyHelper -> play tts:" + tts);
            TtsManager.speak(tts);
        }
        if (CommonUtils.isBackgroundRunning(activity)) {
            AppInfoUtil.bringToFront(activity);
        }
        // The cast holds because onReceive only passes the result of
        // BaseRawActivity.getTopActivity.
        showSafetyDialog((BaseRawActivity) activity, oid, msg, scene, showTime, false);
    }

    private void showSafetyDialog(final BaseRawActivity activity, final String oid, final KfDialogInfo dialogInfo,
                                  final String scene, final int showTime, final boolean isTripIn) {
        // On the order-serving screen, the dialog is suppressed when the broadcast's oid names a
        // different order; if there is no current order, it is shown.
        if (activity instanceof OrderServingActivity) {
            NOrderInfo serviceInfo = OrderFlowManager.getCurrentOrder();
            if (serviceInfo != null) {
                //order号不一致
                if (!StringUtil.isEqual(serviceInfo.mOrderId, oid)) {
                    return;
                }
            }
        }

        if (dialogInfo != null) {
            // Any dialog already held is dismissed first, so at most one dialog is referenced at a
            // time.
            dismissDialog();
            String positiveBtn = "";
            String negativeBtn = "";
            String neutralBtn = "";
            String countDownBtn = "";
            if (dialogInfo.button != null) {
                // Sorts button texts into four slots: type 2 is the countdown button whatever its
                // scheme_type, and otherwise scheme_type -1, 1 and 2 give negative, positive and
                // neutral. Null entries and null texts are skipped, a later button of the same
                // kind overwrites an earlier one, and unfilled slots stay empty. For example,
                // buttons {type 2, "A"} and {scheme_type 1, "B"} give countdown "A" and positive
                // "B".
                for (KfDialogInfo.KfDialogButtonInfo btnInfo : dialogInfo.button) {
                    if (btnInfo == null) {
                        continue;
                    }
                    String btnText = btnInfo.text;
                    if (btnText == null) {
                        continue;
                    }
                    //倒计时按钮
                    if (btnInfo.type == 2) {
                        countDownBtn = btnText;
                        continue;
                    }
                    if (btnInfo.scheme_type == -1) {
                        negativeBtn = btnText;
                        continue;
                    }
                    if (btnInfo.scheme_type == 1) {
                        positiveBtn = btnText;
                        continue;
                    }
                    if (btnInfo.scheme_type == 2) {
                        neutralBtn = btnText;
                    }
                }
            }
            // Final copies so that the click listener can capture the chosen texts.
            final String positiveStr = positiveBtn;
            final String negativeStr = negativeBtn;
            final String neutralStr = neutralBtn;
            final String countDownStr = countDownBtn;
            dialogInfo.btnClickCallback = new KfDialogFragment.ButtonClickListener() {
                @Override
                public void onButtonClick(int event, int schemeType, String btnName) {
                    // Reads the field when the click happens, so a click arriving after
                    // dismissDialog has cleared it sends nothing.
                    if (dialog == null) {
                        return;
                    }
                    SafetyRequest safetyReq = new SafetyRequest();
                    NetCallback netCallback = new NetCallback() {

                        @Override
                        public void onResult(String s, Object o) {
                            handleResult(s, (BaseNetResponse) o);
                        }

                        @Override
                        public void onResponse(String s, BaseNetResponse baseNetResponse) {

                        }

                        public void handleResult(String s, BaseNetResponse baseNetResponse) {

                        }
                    };

                    // Event 1 is an ordinary button: schemeType 1, 2 or -1 sends the matching
                    // text, and any other value sends nothing. Event 2 is the countdown button,
                    // which is sent only when the dialog has no countdown or is still counting
                    // down.
                    switch (event) {
                        case 1:
                            switch (schemeType) {
                                case 1:
                                    safetyReq.send(oid, positiveStr, schemeType, scene, netCallback);
                                    break;
                                case 2:
                                    safetyReq.send(oid, neutralStr, schemeType, scene, netCallback);
                                    break;
                                case -1:
                                    safetyReq.send(oid, negativeStr, schemeType, scene, netCallback);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 2:
                            if (!dialog.hasCountDown() || dialog.isCountingDown()) {
                                safetyReq.send(oid, countDownStr, schemeType, scene, netCallback);
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
            // The showTime from the broadcast is copied onto the dialog info before DialogFactory
            // builds the dialog.
            dialogInfo.showTime = showTime;
            // Keeps the created dialog so that later dismiss calls and the click listener can
            // reach it.
            this.dialog = DialogFactory.create(activity, dialogInfo);
        }
    }

    private KfDialogFragment dialog;

    /**
     * Dismisses the dialog only if it is visible, but clears the reference either way, so a hidden
     * dialog is simply forgotten.
     */
    private void dismissDialog() {
        if (dialog != null) {
            if (dialog.isVisible()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // A newly created order-serving screen clears any dialog left over from an earlier screen.
        if (activity instanceof OrderServingActivity) {
            dismissDialog();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Destroying any of the three host screens drops the dialog, so it is not left tied to a
        // destroyed activity.
        if (activity instanceof MainActivity || activity instanceof OrderServingActivity ||
                activity instanceof TripEndActivity) {
            dismissDialog();
        }
    }

    /**
     * A static pass-through to SafetyRules.check that does not touch the singleton instance.
     */
    public static boolean checkSafety(String safetyMode) {
        return SafetyRules.check(safetyMode);
    }

    private static final class SingletonHolder {

        static final SafetyHelper INSTANCE = new SafetyHelper();
    }
}
