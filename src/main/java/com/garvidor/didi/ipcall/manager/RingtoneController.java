/*
 * Alerts the user to an incoming call according to the ringer mode: vibration alone, vibration
 * plus a prompt passed to the host through onMessageWithCallback, or nothing when silent. The
 * prompt replays on each onLineChange until it is paused or three replays have run. pauseAlert
 * reports the last prompt index to the host, and stopAlert also cancels vibration. The context is
 * read from CallConfig once, on first use.
 */
package com.garvidor.didi.ipcall.manager;

import android.content.Context;
import android.media.AudioManager;

import com.garvidor.didi.ipcall.R;
import com.garvidor.didi.ipcall.callback.CallUiListener;
import com.garvidor.didi.ipcall.helper.VibratorHelper;

/**
 * description: 语音回呼铃声控制
 */
public class RingtoneController {

    private Context context;
    /**
     * Set true by pauseAlert and stopAlert, which blocks further replays; startAlert sets it back
     * to false.
     */
    private boolean alerting;
    /**
     * The last index from the prompt's onSwitch, sent back through onStatus on pause.
     */
    private int promptIndex;
    private int retryCount;

    private static class Holder {
        private static RingtoneController instance = new RingtoneController();
    }

    public static RingtoneController getInstance() {
        return Holder.instance;
    }

    private RingtoneController() {
        context = CallConfig.getInstance().getContext();
    }

    public void startAlert() {
        if (context == null) {
            return;
        }
        alerting = false;
        retryCount = 0;
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int ringMode = AudioManager.RINGER_MODE_NORMAL;
        // If the audio service is unavailable, normal mode is assumed, so the prompt still plays.
        if (audioManager != null) {
            ringMode = audioManager.getRingerMode();
        }
        switch (ringMode) {
            case AudioManager.RINGER_MODE_VIBRATE:
                VibratorHelper.vibrate(new long[]{800, 1000, 800, 1000, 800, 1000}, true);
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                playPrompt();
                VibratorHelper.vibrate(new long[]{800, 1000, 800, 1000, 800, 1000}, true);
                break;
            case AudioManager.RINGER_MODE_SILENT:
                break;
            default:
                break;
        }
    }

    public void pauseAlert() {
        alerting = true;
        if (CallConfig.getInstance().getNotifyCallback() != null) {
            CallConfig.getInstance().getNotifyCallback().onStatus(promptIndex);
        }
    }

    private void cancelVibration() {
        VibratorHelper.cancelVibration();
    }

    public void stopAlert() {
        pauseAlert();
        cancelVibration();
    }

    private void playPrompt() {
        if (CallConfig.getInstance().getNotifyCallback() != null) {
            // Nothing is played when no notify callback is set.
            CallConfig.getInstance().getNotifyCallback().onMessageWithCallback(context.getString(R.string.didi_audio_call), new CallUiListener() {
                @Override
                public void onSwitch(int index) {
                    promptIndex = index;
                }

                @Override
                public void onToggle(boolean isSpeaker) {

                }

                @Override
                public void onLineChange(int tranFlag) {
                    if (alerting) {
                        return;
                    }
                    retryCount++;
                    // Counts replays since startAlert. The first three line changes replay (counts
                    // 1, 2, 3) and the fourth (count 4) stops, so the prompt plays at most four
                    // times in all.
                    if (retryCount >= 4) {
                        return;
                    }
                    playPrompt();
                }
            });
        }
    }
}
