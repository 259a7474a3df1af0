/*
 * Starts and stops vibration through the system Vibrator of CallConfig's Context; both methods
 * return silently when the Context or the service is missing.
 */
package com.garvidor.didi.ipcall.helper;

import android.content.Context;
import android.os.Vibrator;

import com.garvidor.didi.ipcall.manager.CallConfig;

/**
 * 震动
 */
public class VibratorHelper {

    /**
     * 开始震动
     *
     * @param pattern 震动模式，每两个值代表关和开的时长
     * @param isRepeat true为重复震动，false为单次震动
     */
    public static void vibrate(long[] pattern, boolean isRepeat) {
        if (CallConfig.getInstance().getContext() == null) {
            return;
        }
        Vibrator vibrator = (Vibrator) CallConfig.getInstance()
                .getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null) {
            return;
        }
        // Repeat index 1 restarts the pattern from its second entry: {0, 500, 1000} waits 0,
        // vibrates 500 ms, waits 1000 ms, then loops from the 500; -1 plays the pattern once.
        vibrator.vibrate(pattern, isRepeat ? 1 : -1);
    }

    /**
     * 取消震动
     */
    public static void cancelVibration() {
        if (CallConfig.getInstance().getContext() == null) {
            return;
        }
        Vibrator vibrator = (Vibrator) CallConfig.getInstance()
                .getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null) {
            return;
        }
        vibrator.cancel();
    }

}
