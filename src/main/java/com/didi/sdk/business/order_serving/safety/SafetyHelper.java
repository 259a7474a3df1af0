/*
 * Singleton that shows and dismisses the in-trip safety dialog. On creation it registers for the
 * show and hide dialog broadcasts and for activity lifecycle callbacks. A show broadcast is
 * handled only when the top activity is alive and is a serving, trip-end or navigation screen. In
 * that case the TTS is played, a backgrounded app is brought to the front, and the pushed
 * DialogInfo gets a button callback and goes to DialogManager. The single dialogFragment field
 * tracks the dialog in play, which a new show or any of the dismiss paths replaces or clears.
 */
package com.didi.sdk.business.order_serving.safety;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;

import com.didi.sdk.business.api.ActivityService;
import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.DialogManager;
import com.didi.sdk.business.api.DialogServiceProvider;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.TtsPlayer;
import com.didi.sdk.business.order_serving.OrderServingActivity;
import com.didi.sdk.business.order_serving.safety.report.SafetyReporter;
import com.didi.sdk.business.order_serving.serving.model.NOrderInfo;
import com.didi.sdk.business.order_serving.serving.ordercache.OrderCache2;
import com.didi.sdk.business.view.BaseRawActivity;
import com.didi.sdk.business.view.dialog.normal.KfDialogFragment;
import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.foundation.net.NetCallback;
import com.didi.sdk.foundation.tools.AppForegroundUtil;
import com.didi.sdk.foundation.tools.SafeBroadcastRegistrar;
import com.didi.sdk.tools.utils.AndroidUtil;
import com.didi.sdk.tools.utils.BlankUtils;

public final class SafetyHelper extends BroadcastReceiver implements Application.ActivityLifecycleCallbacks {
    /**
     * The dialog currently shown or queued. It is written in showSafetyDialog and cleared in
     * dismissDialog, and button clicks are reported only while it is non-null.
     */
    private DialogFragment dialogFragment;

    /**
     * volatile so that the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile SafetyHelper instance;

    /**
     * The helper listens once it exists: SafetyCardDialogPushHandler (push 2074) creates it, so
     * the show/hide broadcasts the handler sends have a receiver.
     */
    public static SafetyHelper getInstance() {
        if (instance == null) {
            synchronized (SafetyHelper.class) {
                if (instance == null) {
                    instance = new SafetyHelper();
                }
            }
        }
        return instance;
    }

    /** A tip card is shown only for a push that names its scene (strategy). */
    public static boolean isSceneEnabled(String sceneId) {
        return !BlankUtils.isBlankText(sceneId);
    }

    private SafetyHelper() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_show_order_safety_dialog");
        filter.addAction("action_hidden_order_safety_dialog");
        // Only the two dialog actions are received; the tip-card actions sent by
        // SafetyCardPushHandler are not handled here.
        SafeBroadcastRegistrar.register(this, filter);
        // Lifecycle callbacks let the helper close the dialog when trip screens are created or
        // destroyed.
        AppContextProvider.getInstance().getApplication().registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (BlankUtils.isBlankText(action)) {
            return;
        }
        switch (action) {
            //显示安全弹窗
            case "action_show_order_safety_dialog":
                // The dialog attaches to whichever activity is on top when the broadcast arrives.
                Activity visibleActivity = BaseRawActivity.getTopActivity();
                if (AndroidUtil.isActivityDestroyed(visibleActivity)) {
                    return;
                }
                // On any other top screen the show broadcast is dropped, TTS included.
                if (ActivityService.getInstance().isServingActivity(visibleActivity)
                        || ActivityService.getInstance().isTripEndActivity(visibleActivity)
                        || ActivityService.getInstance().isNavigationActivity(visibleActivity)) {
                    handleShowDialog(visibleActivity, intent);
                }
                break;
            // Hide dismisses regardless of the order id carried in the intent.
            case "action_hidden_order_safety_dialog":
                dismissDialog();
                break;
        }
    }

    private void handleShowDialog(Activity visibleActivity, Intent intent) {
        String tts = intent.getStringExtra("params_tts");
        String orderId = intent.getStringExtra("params_oid");
        int showTime = intent.getIntExtra("showTime", 0);
        String scene = intent.getStringExtra("params_scene");
        DialogServiceProvider.DialogInfo safetyInfo = null;
        // A null DialogInfo still reaches showSafetyDialog, which then shows nothing; the TTS
        // below plays either way.
        if (intent.hasExtra("params_msg")) {
            safetyInfo = (DialogServiceProvider.DialogInfo) intent.getSerializableExtra("params_msg");
        }
        if (!TextUtils.isEmpty(tts)) {
            Logger2.getInstance().info("SafetyHelper -> play tts:" + tts);
            TtsPlayer.getInstance().play(tts, 3);
        }
        if (AndroidUtil.AppStateUtil.isAppInBackground(visibleActivity)) {
            AppForegroundUtil.bringToFront(visibleActivity);
        }
        showSafetyDialog((BaseRawActivity) visibleActivity, orderId, safetyInfo, scene, showTime, false);
    }

    private void showSafetyDialog(BaseRawActivity activity, final String orderId,
                                  DialogServiceProvider.DialogInfo data, final String scene, int showTime, boolean countDown) {
        // 如果不是当前订单的弹窗信息,不显示弹窗
        if (activity instanceof OrderServingActivity) {
            NOrderInfo orderInfo = OrderCache2.getCurrentOrder();
            // The order check applies only on OrderServingActivity and only when a current order
            // exists; trip-end and navigation screens show the dialog for any order id.
            if (orderInfo != null && !TextUtils.equals(orderInfo.mOrderId, orderId)) {
                return;
            }
        }
        if (data != null) {
            //先dismiss重叠弹窗
            dismissDialog();

            // Button texts are captured by role so the click callback can report the pressed
            // button's label. When two buttons share a role the later one wins, and buttons with
            // null text are skipped.
            String leftBtnText = "";
            String rightBtnText = "";
            String negativeText = "";
            String neutralText = "";
            if (data.button != null) {
                for (DialogServiceProvider.DialogInfo.DialogButtonInfo info : data.button) {
                    if (info == null || info.text == null) continue;

                    String btnText = info.text;
                    // type 2: 中性按钮
                    if (info.type == 2) {
                        neutralText = btnText;
                        continue;
                    }
                    // scheme_type -1: 否定按钮，1: 左按钮，2: 右按钮
                    if (info.scheme_type == -1) {
                        negativeText = btnText;
                    } else if (info.scheme_type == 1) {
                        leftBtnText = btnText;
                    } else if (info.scheme_type == 2) {
                        rightBtnText = btnText;
                    }
                }
            }
            final String finalLeft = leftBtnText;
            final String finalRight = rightBtnText;
            final String finalNegative = negativeText;
            final String finalNeutral = neutralText;
            // The callback closes over orderId, scene and the four labels; it only reports clicks
            // and does not dismiss the dialog itself.
            data.btnClickCallback = new DialogServiceProvider.DialogClickListener() {
                @Override
                public void onClick(int type, int scheme, String url) {
                    if (dialogFragment != null) {
                        SafetyReporter reporter = new SafetyReporter();
                        // The report's outcome is ignored; both callbacks are empty.
                        NetCallback callback = new NetCallback() {
                            @Override
                            public void onFailure(String s, BaseNetResponse response) {

                            }

                            @Override
                            public void onSuccess(String s, Object o) {
                            }
                        };
                        // Type 1 reports the negative, left or right label for scheme -1, 1 or 2,
                        // and nothing for other schemes. For example, type 1 with scheme 2 reports
                        // the text of the button whose scheme_type was 2.
                        switch (type) {
                            case 1:
                                switch (scheme) {
                                    case -1:
                                        reporter.reportSafetyButton(orderId, finalNegative, scheme, scene, callback);
                                        break;
                                    case 1:
                                        reporter.reportSafetyButton(orderId, finalLeft, scheme, scene, callback);
                                        break;
                                    case 2:
                                        reporter.reportSafetyButton(orderId, finalRight, scheme, scene, callback);
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 2:
                                // 中性按钮：没有倒计时或倒计时进行中才上报
                                KfDialogFragment kfDialogFragment = null;
                                // Only a KfDialogFragment exposes countdown state, so with any
                                // other fragment type the neutral click is not reported.
                                if (dialogFragment instanceof KfDialogFragment) {
                                    kfDialogFragment = (KfDialogFragment) dialogFragment;
                                }
                                if (kfDialogFragment != null && (!kfDialogFragment.hasCountdown() || kfDialogFragment.isCountdownRunning())) {
                                    reporter.reportSafetyButton(orderId, finalNeutral, scheme, scene, callback);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            };

            // The push's ttl reaches the dialog through this field.
            data.showTime = showTime;

            // Whatever DialogManager returns becomes the tracked dialog, so a later hide broadcast
            // or lifecycle event can dismiss it.
            dialogFragment = DialogManager.getInstance().showDialog(activity, data);
        }
    }

    private void dismissDialog() {
        if (dialogFragment != null) {
            if (dialogFragment.isVisible()) {
                // A visible dialog is dismissed directly. One not yet visible but added (or being
                // added) is dismissed without state checks. One still queued behind another dialog
                // is dropped from the queue. The reference is cleared either way.
                dialogFragment.dismiss();
            } else if (dialogFragment.getFragmentManager() != null) {
                dialogFragment.dismissAllowingStateLoss();
            } else {
                com.didi.sdk.business.view.DialogManager.getInstance().dismiss(dialogFragment);
            }
            // Cleared on every path, so a second call does nothing.
            dialogFragment = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Creating an OrderServingActivity closes any safety dialog still open.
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
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Destroying any of the three screen kinds that may host the dialog closes it, so it does
        // not outlive its host.
        if (ActivityService.getInstance().isServingActivity(activity)
                || ActivityService.getInstance().isTripEndActivity(activity)
                || ActivityService.getInstance().isNavigationActivity(activity)) {
            dismissDialog();
        }
    }

    /**
     * Delegates to SafetyCardPushHandler.isStrategyAllowed; isSceneEnabled, by contrast, only
     * checks that the id is non-blank.
     */
    public static boolean isValidStrategy(String strategy) {
        return SafetyCardPushHandler.isStrategyAllowed(strategy);
    }
}
