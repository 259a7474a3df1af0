/*
 * Owns the decode thread. It builds ZXing hints from the caller's formats, base hints and
 * character set. On start it prepares a looper, creates the CaptureDecodeHandler on it and opens a
 * latch so getHandler can return it. getHandler blocks until run has created the handler, so
 * calling it before the thread starts waits until then.
 */
package com.didi.sdk.foundation.qrscan.decode;

import android.os.Handler;
import android.os.Looper;

import com.didi.sdk.foundation.qrscan.CaptureExtendActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public final class DecodeThread extends Thread {

    // 解码线程上的 Handler
    private Handler handler;
    private final CaptureExtendActivity activity;
    private final Map<DecodeHintType, Object> hints;
    private final CountDownLatch handlerLatch;

    public DecodeThread(CaptureExtendActivity activity, Collection<BarcodeFormat> decodeFormats,
                        Map<DecodeHintType, ?> baseHints, String characterSet) {
        this.activity = activity;
        handlerLatch = new CountDownLatch(1);
        // hints 用来创建 MultiFormatReader 内部使用
        hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        if (baseHints != null) {
            hints.putAll(baseHints);
        }
        // A null or empty format list falls back to QR codes only.
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            decodeFormats = EnumSet.noneOf(BarcodeFormat.class);
            decodeFormats.addAll(QrCodeFormats.formats);
        }
        // Overrides any POSSIBLE_FORMATS entry copied from baseHints.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
    }

    public Handler getHandler() {
        try {
            // If the wait is interrupted, the handler may still be null when returned.
            handlerLatch.await();
        } catch (InterruptedException ie) {
            // continue
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new CaptureDecodeHandler(activity, hints);
        // Counted down only after the handler is assigned, so any caller released from the latch
        // sees it set.
        handlerLatch.countDown();
        Looper.loop();
    }

}
