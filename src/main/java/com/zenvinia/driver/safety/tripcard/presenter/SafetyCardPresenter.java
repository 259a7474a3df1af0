/*
 * Drives the in-trip safety card from local broadcasts. The receiver is registered in onCreate and
 * unregistered in onDestroy, so cards are handled only between those two calls. A show broadcast
 * must pass a scene check and message validation. It then replaces any card already showing, binds
 * the message to the view and notifies the controller. It may also speak TTS text and bring a
 * backgrounded activity forward. A hide broadcast hides both the view and the controller.
 */
package com.zenvinia.driver.safety.tripcard.presenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didi.sdk.foundation.logger.Logger;
import com.didi.sdk.foundation.tts.TtsManager;
import com.didi.sdk.numsecurity.utils.CommonUtils;
import com.zenvinia.driver.audiorecorder.utils.AudioRecorderUtils;
import com.zenvinia.driver.pages.base.BaseRawActivity;
import com.zenvinia.driver.pages.base.IPresenter;
import com.zenvinia.driver.pages.orderflow.OrderFlowManager;
import com.zenvinia.driver.pages.orderflow.common.net.model.NSafetyCardInfo;
import com.zenvinia.driver.safety.SafetyHelper;
import com.zenvinia.driver.safety.tripcard.SafetyCardContract;
import com.zenvinia.driver.safety.tripcard.view.SafetyCardView;
import com.zenvinia.driver.util.ActivityUtil;
import com.zenvinia.driver.util.AppInfoUtil;
import com.zenvinia.driver.util.StringUtil;

public class SafetyCardPresenter extends IPresenter<SafetyCardView> {
    /**
     * Reports whether a card is showing and receives onShow/onHide next to the view's show and
     * hide calls.
     */
    private SafetyCardContract.SafetyCardController cardController;
    private SafetyBroadcastReceiver safetyReceiver;

    public SafetyCardPresenter(Context context, SafetyCardContract.SafetyCardController controller) {
        super(context);
        cardController = controller;
        safetyReceiver = new SafetyBroadcastReceiver();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //注册广播
        IntentFilter filter = new IntentFilter();
        // Only these two actions reach the receiver; its switch ignores anything else.
        filter.addAction("action_show_order_safety_tips");
        filter.addAction("action_hidden_order_safety_tips");
        // LocalBroadcastManager delivers only broadcasts sent within this app's process.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(safetyReceiver, filter);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // The same instance registered in onCreate is removed here, so no broadcast reaches the
        // view after destruction.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(safetyReceiver);
        super.onDestroy();
    }

    private class SafetyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            Logger.getLogger().info("BaseViewController onReceiveIntent() --> receiveIntent, action = " + action);
            switch (action) {
                case "action_show_order_safety_tips":
                    if (mView != null && cardController != null) {
                        final String sceneId = intent.getStringExtra("params_scene");
                        // The broadcast's scene id is checked before the message is read; a failed
                        // check logs and leaves the view untouched.
                        if (!SafetyHelper.checkSafety(sceneId)) {
                            AudioRecorderUtils.log("SafetyCardPresenter -> Failed to show safety card. sceneId = " + sceneId);
                            return;
                        }
                        NSafetyCardInfo msg = null;
                        try {
                            // Any exception while reading or casting the extra leaves msg null,
                            // and the validation below rejects a null msg.
                            msg = (NSafetyCardInfo) intent.getSerializableExtra("params_msg");
                        } catch (Exception e) {
                        }
                        // Rejects a missing message, a show_time of zero or less, an order id
                        // other than the current order, or a message with both title and content
                        // empty (&& binds tighter than ||).
                        if (msg == null || msg.show_time <= 0 || !StringUtil.isEqual(msg.oid, OrderFlowManager.getOrderId())
                                || StringUtil.isEmpty(msg.title) && StringUtil.isEmpty(msg.content)) {
                            AudioRecorderUtils.log("SafetyCardPresenter -> Failed to show safety card."
                                    + " show_time = " + (msg != null ? msg.show_time : "null")
                                    + ", oid = " + (msg != null ? msg.oid : "null"));
                            return;
                        }

                        // A type of -1 skips the hide step, so that card is bound over the one
                        // already showing without hiding it first.
                        if (cardController.isShowing() && msg.type != -1) {
                            //需要替换
                            cardController.onHide();
                            mView.hide();
                        }
                        // Both the message's own scene_id and the broadcast's sceneId are handed
                        // to the view.
                        mView.bindData(msg.type, msg.icon, msg.title, msg.content, msg.show_time, msg.scene_id, sceneId);
                        cardController.onShow();
                        mView.show();

                        if (!TextUtils.isEmpty(msg.tts)) {
                            TtsManager.speak(msg.tts);
                        }

                        // Uses the presenter's context if it is an Activity, otherwise the top
                        // activity. It moves to front only if that activity is not finishing and
                        // CommonUtils reports background running.
                        Activity activity = mContext instanceof Activity ? (Activity) mContext : BaseRawActivity.getTopActivity();
                        if (!ActivityUtil.isFinishing(activity) && CommonUtils.isBackgroundRunning(activity)) {
                            AppInfoUtil.moveToFront(activity);
                        }
                    } else {
                        AudioRecorderUtils.log("SafetyCardPresenter -> Failed to show safety card. (view is null)");
                    }
                    break;

                case "action_hidden_order_safety_tips":
                    // Hide does not check isShowing, so it goes to the view and the controller
                    // whatever the card's state.
                    if (mView != null) {
                        mView.hide();
                    }
                    if (cardController != null) {
                        cardController.onHide();
                    }
                    break;

                default:
                    break;
            }
        }
    }
}
