/*
 * Drives the message status bar for the driver's current order. A broadcast receiver listens for
 * five actions. Each one sets msgType and then either asks the model to fetch, or, when the order
 * status changes, clears the history of played messages, hides the bar and requests a message box
 * with a callback. Messages from that callback and from the model's push listener both pass
 * through refreshView. refreshView shows a message only if it matches the current order's id and
 * status and differs from the one already shown. Pushed messages also play TTS or a voice URL, at
 * most once per (scene_id, oid) pair, and show a map bubble. onCreate registers both listeners and
 * onDestroy unregisters them.
 */
package com.didi.sdk.business.order_serving.serving.component.statusbar.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.didi.sdk.business.api.AppInfoService;
import com.didi.sdk.business.api.VoicePlayer;
import com.didi.sdk.business.api.TtsPlayer;
import com.didi.sdk.business.api.WebNavigator;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.order_serving.serving.component.statusbar.model.ResultCallback;
import com.didi.sdk.business.order_serving.serving.component.statusbar.model.data.StatusDataManager;
import com.didi.sdk.business.order_serving.serving.component.statusbar.view.StatusBarDisplay;
import com.didi.sdk.business.order_serving.serving.model.MsgBoxData;
import com.didi.sdk.business.order_serving.serving.model.NOrderInfo;
import com.didi.sdk.business.order_serving.serving.ordercache.OrderCache;
import com.didi.sdk.business.view.base.IPresenter;
import com.didi.sdk.foundation.map.MapHelper;
import com.didi.sdk.foundation.tools.SafeBroadcastRegistrar;
import com.didi.sdk.tools.utils.SpannableUtilsKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息状态栏
 */
public class StatusBarPresenter extends IPresenter<StatusBarDisplay> {

    /**
     * Data source for message boxes; it owns the push receiver that is registered in
     * initMsgBoxListener and unregistered in onDestroy.
     */
    private final StatusDataManager model;
    /**
     * Request type sent with every fetch; the receiver sets it before calling reportStatusChange
     * or requestMsgBox, so each request carries the type of the action that triggered it.
     */
    private int msgType = 1;

    /**
     * Parallel lists: index i of shownSceneIds and index i of shownOids together form one played
     * pair, so they are always added to and cleared together.
     */
    private final List<Integer> shownSceneIds;
    private final List<String> shownOids;
    /**
     * Assigned only in refreshView after the validity check, so onMsgBoxClick always acts on the
     * last accepted message.
     */
    private MsgBoxData.GetMsgBox currentMsgBox;//正展示在状态栏的数据


    public StatusBarPresenter(Context context) {
        super(context);
        model = new StatusDataManager();
        shownSceneIds = new ArrayList<Integer>();
        shownOids = new ArrayList<String>();
    }

    /**
     * 上报主动刷新
     */
    private void reportStatusChange() {
        NOrderInfo info = null;
        // If the order lookup throws, nothing is reported and the exception is only printed.
        try {
            info = OrderCache.getInstance().getCurrentOrder();
        } catch (Exception e){
            e.printStackTrace();
            return;
        }
        // No callback is passed here, unlike requestMsgBox; this call only sends the current
        // msgType with the order's travel and order ids.
        model.fetchFromServer(msgType, info.mTravelId, info.mOrderId);
    }

    /**
     * 请求消息数据并刷新视图
     */
    private void requestMsgBox() {
        NOrderInfo info = null;
        try {
            info = OrderCache.getInstance().getCurrentOrder();
        } catch (Exception e){
            e.printStackTrace();
            return;
        }

        // On failure nothing happens, so after a status change the bar stays hidden, because the
        // receiver hides it before this request.
        model.getMsgBox(msgType, info.mTravelId, info.mOrderId, new ResultCallback<MsgBoxData.GetMsgBox>() {
            @Override
            public void onSuccess(MsgBoxData.GetMsgBox data) {
                refreshView(data);
            }

            @Override
            public void onFailure() {
            }

        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the broadcast actions and the model's push listener; onDestroy undoes both.
        registerReceivers();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
        model.unregisterPushReceiver();
    }

    private void registerReceivers() {
        registerActions();
        initMsgBoxListener();
    }

    private void registerActions() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_arrival_destination_before_200");
        filter.addAction("action_arrival_start_position_before_200");
        filter.addAction("action_order_status_changed");
        filter.addAction("action_end_charge_success");
        filter.addAction("action_route_plan_to_get_msgbox");

        // receiver is a field initializer, so it already exists when onCreate reaches this call.
        SafeBroadcastRegistrar.register(receiver, filter);
    }

    private void initMsgBoxListener() {
        model.registerPushReceiver();
        model.setListener(new StatusDataManager.MsgBoxListener() {
            @Override
            public void onMsgUpdate(MsgBoxData.GetMsgBox data) {
                // Order per push: record and play the message if new, then try to display it, then
                // show the bubble; the bubble is shown even when refreshView rejects the message.
                onMsgBoxReceived(data);
                refreshView(data);
                showBubble(data);
            }
        });
    }


    private void showBubble(MsgBoxData.GetMsgBox data) {
        if (data != null) {
            MapHelper.showMapBubble(data.bubble_msg, data.url);
        }
    }

    private void unregisterReceiver() {
        SafeBroadcastRegistrar.unregister(receiver);
    }

    /**
     * 播放文案
     */
    private void onMsgBoxReceived(MsgBoxData.GetMsgBox msgBox) {
        // Plays audio only the first time a (scene_id, oid) pair arrives; the history is cleared
        // on each order status change.
        if (isNewMsgBox(msgBox)) {
            shownSceneIds.add(msgBox.scene_id);
            shownOids.add(msgBox.oid);

            Logger2.getInstance().debug("StatusBarPresenter playTTS");

            // tts
            playByType(msgBox);
        }
    }

    /**
     * 判断数据是否为新数据
     */
    private boolean isNewMsgBox(MsgBoxData.GetMsgBox msgBox) {
        if (msgBox == null) {
            return false;
        }

        // Only a message whose scene_id and oid were recorded together as one pair counts as seen.
        // The two lists are read by the same index.
        for (int i = 0; i < shownSceneIds.size(); i++) {
            // Example: after scene 3 with oid "A" has been played, another scene 3/"A" returns
            // false, while scene 3/"B" or scene 4/"A" is still new.
            String oid = shownOids.get(i);
            if (shownSceneIds.get(i).equals(msgBox.scene_id)
                    && (oid == null ? msgBox.oid == null : oid.equals(msgBox.oid))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断两份消息是否相同
     */
    private boolean isSameMsgBox(MsgBoxData.GetMsgBox msgBox, MsgBoxData.GetMsgBox currentMsgBox) {
        // Here oid is compared ignoring case, unlike the exact match in isNewMsgBox, so "a1" and
        // "A1" count as the same message for display but as different messages for playback.
        return msgBox != null && currentMsgBox != null
                && msgBox.scene_id == currentMsgBox.scene_id
                && msgBox.oid.equalsIgnoreCase(currentMsgBox.oid);
    }

    /**
     * 按照类型播放TTS
     */
    private void playByType(MsgBoxData.GetMsgBox msgBox) {
        if (msgBox == null) {
            return;
        }
        // broadcast_type 0 speaks the tts text and 2 plays voiceUrl; any other value plays
        // nothing.
        switch (msgBox.broadcast_type) {
            case 0:
                playTts(msgBox);
                return;
            case 2:
                playVoiceUrl(msgBox);
                break;
            default:
                break;
        }

    }

    private void playTts(MsgBoxData.GetMsgBox msgBox) {
        // When statistics_content is missing, both statistics arguments fall back to empty
        // strings; playVoiceUrl does the same.
        TtsPlayer.getInstance().speak(msgBox.tts, 3,
                null,
                msgBox.statistics_content == null ? "" : msgBox.statistics_content.msg_event_id,
                msgBox.statistics_content == null ? "" : msgBox.statistics_content.statis_params);
    }

    private void playVoiceUrl(MsgBoxData.GetMsgBox msgBox) {
        VoicePlayer.getInstance().playUrl(msgBox.voiceUrl,
                3,
                msgBox.statistics_content == null ? "" : msgBox.statistics_content.msg_event_id,
                msgBox.statistics_content == null ? "" : msgBox.statistics_content.statis_params);
    }

    private void handleEndCharge(Intent intent) {
        // The text carried in the intent extra is spoken as is, with no check for a missing value
        // here.
        String dynamicTtsText = intent.getStringExtra("params_end_charge_response");

        TtsPlayer.getInstance().speakText(dynamicTtsText, 3);
    }

    private void refreshView(MsgBoxData.GetMsgBox msgBox) {
        //请求与已显示数据都检查oid、status
        if (!isValidForCurrentOrder(msgBox)) {
            return;
        }
        // currentMsgBox is set before the blank-text check, so a blank message still replaces the
        // current one and hides the bar.
        currentMsgBox = msgBox;
        if (SpannableUtilsKt.isBlankText(msgBox.text)) {
            view.setMsgBoxLayoutVisibility(View.GONE);
            return;
        }

        Logger2.getInstance().info("StatusBarPresenter refreshView");
        Logger2.getInstance().trace("StatusBarPresenter refreshView");

        // Type 0 is plain text with no arrow or background; any other type shows both, which
        // matches onMsgBoxClick, where type 1 opens the URL.
        if (msgBox.type == 0) {
            view.setMsgBoxIconVisibility(View.GONE);
            view.setMsgBoxLayoutBackground(false);
        } else {
            view.setMsgBoxIconVisibility(View.VISIBLE);
            view.setMsgBoxLayoutBackground(true);
        }

        // The text is rendered as HTML using the app's highlight color.
        view.setMsgBoxText(SpannableUtilsKt.toHtml(msgBox.text, AppInfoService.getInstance().getHighlightColor()));
        view.setMsgBoxIconUrl(msgBox.icon_url);
        view.setMsgBoxLayoutVisibility(View.VISIBLE);
    }

    private boolean isValidForCurrentOrder(MsgBoxData.GetMsgBox msgBox) {
        if (msgBox == null) {
            return false;
        }

        NOrderInfo info = null;
        try {
            info = OrderCache.getInstance().getCurrentOrder();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // Example: if the current order is "X9" with status 4, a message with oid "x9" and status
        // 4 passes the first two checks, but it is still rejected if the bar already shows the
        // same scene_id for "X9".
        return msgBox.oid.equalsIgnoreCase(info.mOrderId)
                && msgBox.status == info.mStatus
                && !isSameMsgBox(msgBox, currentMsgBox);
    }


    public void onMsgBoxClick() {
        if (currentMsgBox == null) {
            return;
        }

        // Type 0 only clears the arrow and background; type 1 opens the message URL; other types
        // ignore the click.
        switch (currentMsgBox.type) {
            case 0:
                view.setMsgBoxLayoutBackground(false);
                view.setMsgBoxIconVisibility(View.GONE);
                break;
            case 1:
                WebNavigator.getInstance().openUrl(context, currentMsgBox.url);
                break;
            default:
                break;
        }
    }

    private final Map<Integer, Integer> msgTypeMap = new HashMap<Integer, Integer>(10);

    {
        msgTypeMap.put(0, 1);
        msgTypeMap.put(1, 1);
        msgTypeMap.put(2, 1);
        msgTypeMap.put(3, 3);
        msgTypeMap.put(4, 4);
    }


    private final BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is dropped before any logging or state change.
            if (intent == null) {
                return;
            }
            Logger2.getInstance().trace("StatusBarPresenter -->>>> Action = " + intent.getAction());

            // Each case sets msgType before it makes its request, because the request reads the
            // field.
            switch (intent.getAction()) {
                case "action_arrival_destination_before_200":
                    msgType = 5;
                    reportStatusChange();
                    break;
                case "action_arrival_start_position_before_200":
                    msgType = 8;
                    reportStatusChange();
                    break;
                case "action_order_status_changed"://司机端订单状态变化
                    // 清理缓存
                    shownSceneIds.clear();
                    // The history is cleared so that messages for the new order status can play
                    // again.
                    shownOids.clear();

                    // 状态切换
                    msgType = 1;
                    // Type resets to 1 and the bar stays hidden until the requestMsgBox callback
                    // refreshes it.
                    view.setMsgBoxLayoutVisibility(View.GONE);
                    requestMsgBox();
                    break;
                case "action_end_charge_success":
                    msgType = 6;
                    //播放费用
                    handleEndCharge(intent);
                    reportStatusChange();
                    break;
                case "action_route_plan_to_get_msgbox":
                    msgType = 7;
                    reportStatusChange();
                    break;
                default:
                    break;
            }

            // For an unmatched action the logged type is the value left by the previous action.
            Logger2.getInstance().info("action = " + intent.getAction() + ", type = " + msgType);
            Logger2.getInstance().trace("action = " + intent.getAction() + ", type = " + msgType);
        }

    };


}
