/*
 * Processes received home messages. Each message is stamped with the current uid, and its
 * disappear strategy is checked. A message that triggers no strategy is stored, and then, on the
 * main thread, its voice is played; for system messages a forced-offline flag is also read from
 * its extend JSON. checkDisappear hands its result to saveHomeMsg through HandleCallback. That
 * call runs on the caller's thread when there is no strategy and on an executor thread when there
 * is one. The class also maps message types to voice types and returns recent messages for
 * logged-in users.
 */
package com.zenvinia.driver.msg;

import android.content.Context;

import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.OnlineStateManager;
import com.didi.sdk.business.api.OnlineStateServiceProvider;
import com.didi.sdk.business.api.TtsPlayer;
import com.didi.sdk.business.api.UserInfoProvider;
import com.didi.sdk.business.api.serving.OrderServingService;
import com.didi.sdk.foundation.msg_audio_player.MsgAudioPlayer;
import com.didi.sdk.tools.utils.AndroidUtil;
import com.didi.sdk.tools.utils.SpannableUtilsKt;
import com.didi.sdk.tools.utils.ThreadUtils;
import com.zenvinia.driver.msg.db.HomeMsg;
import com.zenvinia.driver.msg.db.HomeMsgDb;

import java.util.List;

import org.json.JSONObject;

/**
 * Handles received home messages.
 */
public class MsgHelper {

    /**
     * 1. Filter msgs by disappearCondition, reduce into db
     * 2. Play msg voice if applicable
     * <p>
     *
     * @param newMsg the received msg
     */
    public static void onHomeMsgReceived(HomeMsg newMsg) {
        if (newMsg == null) {
            Logger2.getInstance().info("MsgHelper -> Cancel handlerHomeMsgReceived. (msg is null)");
            return;
        }
        // bind the msg to the current user
        newMsg.mUid = UserInfoProvider.getInstance().getUid();
        Logger2.getInstance().info(
                "MsgHelper -> handlerHomeMsgReceived: " + newMsg.mMsgId + ", " + newMsg.mMsgType
                        + ", "
                        + newMsg.mMsgSubType + ", " + newMsg);

        // The callback may run right away on this thread or later on an executor thread.
        checkDisappear(newMsg, (isDisappear) -> saveHomeMsg(newMsg, isDisappear));
    }

    private static void saveHomeMsg(HomeMsg newMsg, boolean isDisappear) {
        // msgs that trigger a disappear strategy are not saved
        if (!isDisappear) {
            HomeMsgDb.getInstance().insertMsg(newMsg);
            // The save runs on whichever thread the callback runs on; the side effects are
            // reposted so playback and any offline switch run on the main thread.
            ThreadUtils.repostMain(() -> handleMsgSideEffects(newMsg));
        }
    }

    private static void handleMsgSideEffects(HomeMsg msg) {
        playMsgVoice(msg);
        if (msg.isSystemMsg()) {
            handleForceOffline(msg);
        }
    }

    private static void checkDisappear(HomeMsg msg, HandleCallback callback) {
        HomeMsg.DisappearStrategy strategy = msg.mDisappearStrategy;
        // A strategy counts only when it names a non-blank target msg id; otherwise false is
        // reported at once and the message is saved.
        if (strategy != null && !SpannableUtilsKt.isBlankText(strategy.mDisappearMsgId)) {
            ThreadUtils.executeExecutor(() -> handleDisappear(strategy, msg, callback));
        } else {
            callback.onHandle(false);
        }
    }

    private static void handleDisappear(HomeMsg.DisappearStrategy strategy, HomeMsg msg,
                                        HandleCallback callback) {
        // The database lookup runs on the executor thread started in checkDisappear.
        HomeMsg strategyMsg = HomeMsgDb.getMsgById(strategy.mDisappearMsgId);
        if (strategyMsg != null) {
            // Type 1 deletes the incoming message, and type 2 marks the stored target with
            // mCouldCancel = 2. Any other type changes nothing.
            switch (strategy.mDisappearType) {
                case 1:
                    HomeMsgDb.getInstance().deleteMsg(msg);
                    break;
                case 2:
                    strategyMsg.mCouldCancel = 2;
                    HomeMsgDb.getInstance().updateMsg(strategyMsg);
                    break;
            }
            Logger2.getInstance().info("MsgHelper -> ", "handleMsgDisappear msgId = " + msg.mMsgId);
        }
        // True is reported even when the target is not found or the type is unknown, so a message
        // with a named strategy is never saved.
        callback.onHandle(true);
    }

    /**
     * Plays only when every guard passes. For example, a non-urgent message while online, in the
     * background and not serving an order is played. An offline driver hears it only while the app
     * is in the foreground.
     */
    private static void playMsgVoice(HomeMsg msg) {
        if (!UserInfoProvider.getInstance().getLoginInfo().isLoggedIn()) {
            return;
        }

        // only showable, unexpired msgs are played
        if (!msg.isShowable() || msg.isExpired()) {
            return;
        }

        // no voice while the phone is in a call
        if (AndroidUtil.AppStateUtil.isPhoneInCall(AppContextProvider.getInstance().getContext())) {
            return;
        }

        // while serving an order only urgent msgs are played
        boolean isInOrderServing = OrderServingService.getInstance().isServing();
        if (isInOrderServing && !msg.isUrgent()) {
            return;
        }

        // offline and in background: no voice
        boolean isOnline = OnlineStateManager.getInstance().isOnline();
        boolean isInForeground = AndroidUtil.AppStateUtil.isAppInForeground(AppContextProvider.getInstance().getContext());
        // Only the combination of offline and background blocks playback; either one alone does
        // not.
        if (!isOnline && !isInForeground) {
            return;
        }

        int voiceType = getMsgVoiceType(msg);
        // A recorded voice url takes priority. Otherwise mTtsText is spoken, falling back to mText
        // when mTtsText is blank.
        if (msg.hasVoice()) {
            MsgAudioPlayer.getInstance().play(msg.mMsgId, msg.mVoiceUrl, voiceType, msg.mStatisticsContent);
        } else {
            String ttsText = SpannableUtilsKt.isBlankText(msg.mTtsText) ? msg.mText : msg.mTtsText;
            TtsPlayer.getInstance().speak(ttsText, voiceType, null, msg.mMsgId, msg.mStatisticsContent);
        }
    }

    /**
     * Acts only when the extend JSON has driver_force_offline equal to exactly 1 and the driver is
     * online. event_type, 0 when absent, picks the offline option. Malformed JSON is swallowed and
     * nothing happens.
     */
    private static void handleForceOffline(HomeMsg msg) {
        if (SpannableUtilsKt.isBlankText(msg.mExtendValue)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(msg.mExtendValue);
            int offline = object.optInt("driver_force_offline", 0);
            if (offline == 1) {
                if (OnlineStateManager.getInstance().isOnline()) {
                    Logger2.getInstance().info("MsgHelper -> endOff by block msg.");
                    int eventType = object.optInt("event_type", 0);
                    OnlineStateManager.getInstance().goOffline(OnlineStateServiceProvider.EventType.createOfflineOption(
                            eventType));
                }
            }
        } catch (Exception e) {
            // none
        }
    }

    /**
     * Type 1 gives 4, and type 0 gives 4 only when urgent; a non-urgent type 0 breaks out and
     * gives 1. Type 2 gives 3. A null message or any other type gives 1.
     */
    public static int getMsgVoiceType(HomeMsg msg) {
        if (msg != null) {
            switch (msg.mMsgType) {
                case 1:
                    return 4;
                case 0:
                    if (msg.isUrgent()) {
                        return 4;
                    }
                    break;
                case 2:
                    return 3;
                default:
                    break;
            }
        }
        return 1;
    }

    public static List<HomeMsg> getHomeMsgList() {
        if (UserInfoProvider.getInstance().getLoginInfo().isLoggedIn()) {
            return HomeMsgDb.getRecentMsgs();
        }
        // Callers get null rather than an empty list when logged out and must check for it.
        return null;
    }

    private interface HandleCallback {
        void onHandle(boolean isDisappear);
    }

    public static void dispatchMsgAction(Context context, HomeMsg msg, int actionForJumpType) {
        MsgJumpHelper.handleMsgAction(context, msg, actionForJumpType);
    }

}
