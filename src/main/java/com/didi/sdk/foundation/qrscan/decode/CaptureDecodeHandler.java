/*
 * Runs on the decode thread's looper and turns incoming messages into ZXing decode attempts,
 * reporting each outcome to the activity's handler as a succeeded or failed message. Camera frames
 * arrive as byte arrays and the preview wraps them into a luminance source. With at least four
 * processors, three pooled tasks decode each frame with different binarizers; otherwise the frame
 * is decoded inline with a hybrid and then an inverted binarizer. Image URIs are loaded through
 * Glide, downscaled to fit 800 by 800, and decoded once. A quit message stops handling, shuts the
 * pool down and ends the looper.
 */
package com.didi.sdk.foundation.qrscan.decode;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.FutureTarget;
import com.didi.sdk.foundation.qrscan.CaptureExtendActivity;
import com.zenvinia.driver.scannerqr.camera3.preview.Preview;
import com.didi.sdk.foundation.qrscan.decode.binarizer.InvertedBinarizer;
import com.didi.sdk.foundation.qrscan.decode.binarizer.LuminanceBinarizer;
import com.didi.sdk.foundation.qrscan.decode.binarizer.support.scaled.ScaledBinarizer;
import com.google.zxing.Binarizer;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.DetectorResult;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.detector.Detector;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CaptureDecodeHandler extends Handler {

    private static final String TAG = CaptureDecodeHandler.class.getSimpleName();

    // 处理器数量，决定是否使用多线程解码
    private static final int processorCount = Runtime.getRuntime().availableProcessors();

    /**
     * Shared by the sequential and single-image paths, which both run on this handler's thread; it
     * is reset after every attempt so one decode's state does not carry into the next.
     */
    private final MultiFormatReader reader;

    private final CaptureExtendActivity activity;
    /**
     * The same hints go to every reader and to finder-pattern detection.
     */
    private final Map<DecodeHintType, ?> hints;
    /**
     * Captured once at construction and read for the framing rectangles in checkFinderPattern.
     */
    private final Preview preview;
    /**
     * Cleared by the quit message; after that every message is ignored, including ones already
     * queued.
     */
    private boolean running;
    // 解码线程池
    private final ThreadPoolExecutor executor;
    // 多解码线程是否正在执行
    private final AtomicBoolean decoding;
    // 帧计数器，达到一定数量后才检测定位点大小
    private volatile int frameCount;

    CaptureDecodeHandler(CaptureExtendActivity activity, Map<DecodeHintType, ?> hints) {
        this.activity = activity;
        this.hints = hints;
        preview = activity.getPreview();
        running = true;
        reader = new MultiFormatReader();
        reader.setHints(hints);
        BlockingQueue<Runnable> decodeQueue = new LinkedBlockingQueue<Runnable>();
        // Core and maximum size are both three with zero keep-alive, so the pool stays at three
        // threads, one per task submitted for each frame. The queue is unbounded, so frames that
        // arrive faster than they decode wait in line.
        executor = new ThreadPoolExecutor(3, 3, 0L, TimeUnit.MILLISECONDS, decodeQueue, new ThreadPoolExecutor.DiscardOldestPolicy());
        decoding = new AtomicBoolean(false);
    }

    @Override
    public void handleMessage(Message message) {
        if (!running || activity == null) {
            return;
        }
        // A null frame leaves source null, and both decode paths answer a null source with a
        // failed message.
        if (message.what == R.id.qr_code_decode) {
            byte[] data = (byte[]) message.obj;
            LuminanceSource source = null;
            if (data != null) {
                source = activity.getPreview().buildLuminanceSource(data);
            }
            // The processor count decides the path, e.g. an 8-core device decodes concurrently and
            // a 2-core device sequentially.
            if (processorCount >= 4) {
                decodeConcurrently(source);
            } else {
                decodeSequentially(source);
            }
        } else if (message.what == R.id.qr_code_decode_only) {
            // Only a Uri payload is handled; any other object under this message is dropped
            // without a reply.
            if (message.obj instanceof Uri) {
                Uri uri = (Uri) message.obj;
                FutureTarget<Bitmap> target = null;
                try {
                    target = Glide.with(activity)
                            .asBitmap()
                            .load(uri)
                            // 配个565,默认8888，bitmap大小差一倍
                            .format(DecodeFormat.PREFER_RGB_565)
                            .centerInside()
                            // scale 下到一个合理范围
                            .submit(800, 800);
                    // get() blocks until Glide finishes loading; this runs on the decode thread,
                    // not the UI thread.
                    Bitmap bitmap = target.get();
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    // One ARGB int per pixel, e.g. an 800x600 bitmap needs 480,000 entries, the
                    // layout RGBLuminanceSource expects.
                    int[] pixels = new int[width * height];
                    bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                    decodeSingle(new RGBLuminanceSource(width,height, pixels));
                } catch (Exception ex) {
                    Message.obtain(activity.getHandler(), R.id.qr_code_decode_failed).sendToTarget();
                } finally {
                    if (target != null) {
                        // Done in finally so the bitmap goes back to Glide whether decoding
                        // succeeded or threw.
                        Glide.with(activity).clear(target);
                    }
                }
            }
        } else if (message.what == R.id.qr_code_quit) {
            // running is cleared first so later messages are ignored. shutdown stops new
            // submissions while queued tasks still run, and quitting the looper ends
            // DecodeThread.run.
            running = false;
            executor.shutdown();
            Looper.myLooper().quit();
        }
    }

    /**
     * Submits three tasks and returns without waiting. Each task reports on its own, so one frame
     * can produce up to three succeeded or failed messages. frameCount grows once per frame here
     * and, on this path, is reset only when a finder hint is sent.
     */
    private void decodeConcurrently(LuminanceSource source) {
        Handler mainHandler = activity.getHandler();
        if (source == null) {
            if (mainHandler != null) {
                Message.obtain(mainHandler, R.id.qr_code_decode_failed).sendToTarget();
            }
            return;
        }
        frameCount++;
        List<Future<Object>> callables = new ArrayList<Future<Object>>(5);
        callables.add(executor.submit(new DecodeTask(new HybridBinarizer(source))));
        callables.add(executor.submit(new DecodeTask(new LuminanceBinarizer(source))));
        callables.add(executor.submit(new DecodeTask(new InvertedBinarizer(source))));
    }

    /**
     * Tries the hybrid binarizer, falls back to the inverted one only when that finds nothing, and
     * sends exactly one message per frame. A success also restarts the frame count used by the
     * finder check.
     */
    private void decodeSequentially(LuminanceSource source) {
        Handler mainHandler = activity.getHandler();
        if (source == null) {
            if (mainHandler != null) {
                Message.obtain(mainHandler, R.id.qr_code_decode_failed).sendToTarget();
            }
            return;
        }
        Result rawResult = decodeBinarizer(new HybridBinarizer(source));
        if (rawResult == null) {
            rawResult = decodeBinarizer(new InvertedBinarizer(source));
        }
        if (rawResult == null) {
            if (mainHandler != null) {
                Message.obtain(mainHandler, R.id.qr_code_decode_failed).sendToTarget();
            }
        } else {
            if (mainHandler != null) {
                frameCount = 0;
                Message.obtain(mainHandler, R.id.qr_code_decode_succeeded, rawResult).sendToTarget();
            }
        }
    }

    /**
     * Returns null when the reader finds no code; exceptions other than ReaderException propagate
     * to the caller, and the reader is reset either way.
     */
    private Result decodeBinarizer(Binarizer binarizer) {
        BinaryBitmap binaryBitmap = new BinaryBitmap(binarizer);
        Result rawResult = null;
        try {
            rawResult = reader.decodeWithState(binaryBitmap);
        } catch (ReaderException ignored) {
        } finally {
            reader.reset();
        }
        return rawResult;
    }

    // 获取定位点数，定位点占比小于 0.4 时发送靠近提示
    private int checkFinderPattern(Handler handler, BinaryBitmap binaryBitmap) {
        // Detection is skipped until 30 frames have been counted: frames 1 to 29 return 0, and
        // from frame 30 it runs on every frame until a hint resets the count.
        if (frameCount < 30) {
            return 0;
        }
        int finderSize = 0;
        try {
            // Detection throws when no finder pattern is found; the catch below turns that into a
            // result of 0.
            DetectorResult detectorResult = new Detector(binaryBitmap.getBlackMatrix()).detect(hints);
            ResultPoint[] resultPoints = detectorResult.getPoints();
            if (detectorResult != null) {
                Rect framingRectInContainer = preview.getFramingRectInContainer();
                Rect framingRectInPrev = preview.getFramingRectInPreview();
                if (framingRectInContainer == null || framingRectInPrev == null) {
                    return 0;
                }
                // Ratios map preview coordinates into container coordinates, e.g. a frame 600 wide
                // on screen and 300 wide in the preview gives widthRatio 2.0.
                float widthRatio = (float) framingRectInContainer.width() / (float) framingRectInPrev.width();
                float heightRatio = (float) framingRectInContainer.height() / (float) framingRectInPrev.height();
                if (resultPoints != null && resultPoints.length > 3) {
                    // The framing rectangle's diagonal is the reference length, e.g. 600x600 gives
                    // about 848.5.
                    double maxFinderSize = Math.sqrt(Math.pow(framingRectInContainer.width(), 2) + Math.pow(framingRectInContainer.height(), 2));
                    // Spans the first and third detected points; width or height can come out
                    // negative, which squaring in the diagonal cancels.
                    Rect finderRect = new Rect(
                            (int) (resultPoints[0].getX() * widthRatio),
                            (int) (resultPoints[0].getY() * heightRatio),
                            (int) (resultPoints[2].getX() * widthRatio),
                            (int) (resultPoints[2].getY() * heightRatio)
                    );
                    double finderDiagonal = Math.sqrt(Math.pow(finderRect.width(), 2) + Math.pow(finderRect.height(), 2));
                    // 定位点对角线占扫描框对角线的比例
                    double finderRatio = finderDiagonal / maxFinderSize;
                    // E.g. a finder diagonal of 300 against 848.5 gives about 0.35, below 0.4, so
                    // the count restarts and the qr_fo_near hint is sent; the next hint cannot
                    // come before another 30 frames.
                    if (finderRatio < 0.4f) {
                        frameCount = 0;
                        Message.obtain(handler, R.id.qr_fo_near).sendToTarget();
                    }
                }
            }
            // Returns the number of detected points, or 0 when none were found.
            finderSize = resultPoints == null ? 0 : resultPoints.length;
        } catch (Exception ignored) {
            // 检测失败时忽略
        }
        return finderSize;
    }

    /**
     * Decodes a still image with the hybrid binarizer only, with no inverted or rotated retry and
     * no frame counting, and sends one message.
     */
    private void decodeSingle(LuminanceSource source) {
        Handler mainHandler = activity.getHandler();
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
        Result rawResult = null;
        try {
            // The inner catch handles "not found"; the outer one swallows any other exception, so
            // a bad image still ends in a failed message.
            try {
                rawResult = reader.decodeWithState(binaryBitmap);
            } catch (ReaderException ignored) {
            } finally {
                reader.reset();
            }
        } catch (Exception ignored) {
        }
        if (rawResult == null) {
            if (mainHandler != null) {
                Message.obtain(mainHandler, R.id.qr_code_decode_failed).sendToTarget();
            }
        } else {
            if (mainHandler != null) {
                Message.obtain(mainHandler, R.id.qr_code_decode_succeeded, rawResult).sendToTarget();
            }
        }
    }

    /**
     * Divides each coordinate by the binarizer's integer scale, e.g. scale 2 turns (400, 300) into
     * (200, 150), and writes the new points back into the array the result returned.
     */
    private static void scaleResultPoints(Result result, ScaledBinarizer binarizer) {
        ResultPoint[] resultPoints = result.getResultPoints();
        if (resultPoints != null) {
            // ScaledBinarizer 按倍率扩大图片大小的，所以结果还原比率需要除
            int scale = binarizer.getScale();
            for (int i = 0; i < resultPoints.length; i++) {
                ResultPoint point = resultPoints[i];
                resultPoints[i] = new ResultPoint(point.getX() / scale, point.getY() / scale);
            }
        }
    }

    // 解码任务
    private final class DecodeTask implements Callable<Object> {

        /**
         * Captured when the task is built, so results go to the handler the activity had at
         * submission time.
         */
        private final Handler resultHandler;

        @Override
        public Object call() throws Exception {
            return decode();
        }

        // 解码器
        private final Binarizer binarizer;

        // Each task owns its reader, since MultiFormatReader is not thread-safe.
        private final MultiFormatReader reader;

        /**
         * Each frame creates three tasks and so three readers, all with the handler's hints.
         */
        private DecodeTask(Binarizer binarizer) {
            this.binarizer = binarizer;
            this.reader = new MultiFormatReader();
            this.reader.setHints(hints);
            this.resultHandler = activity.getHandler();
        }

        public Result decode() throws Exception {
            // Marks that a task is running for the duration of the call; the finally block clears
            // it even if decoding throws.
            decoding.set(true);
            try {
                BinaryBitmap bitmap = new BinaryBitmap(binarizer);
                Result rawResult = null;
                try {
                    // The finder check runs on the same bitmap before decoding, and its returned
                    // count is not used here.
                    checkFinderPattern(resultHandler, bitmap);
                    rawResult = reader.decodeWithState(bitmap);
                } catch (Exception ex) {
                } finally {
                    reader.reset();
                }
                // Retries with the image rotated counterclockwise, but only if no code was found
                // and the source supports rotation.
                if (rawResult == null && bitmap.isRotateSupported()) {
                    BinaryBitmap rotatedImage = bitmap.rotateCounterClockwise();
                    try {
                        rawResult = reader.decodeWithState(rotatedImage);
                    } catch (Exception ex) {
                    } finally {
                        reader.reset();
                    }
                }
                // Points from a scaled binarizer are brought back to the source's coordinates
                // before they are reported.
                if (binarizer instanceof ScaledBinarizer && rawResult != null) {
                    scaleResultPoints(rawResult, (ScaledBinarizer) binarizer);
                }
                if (rawResult == null) {
                    if (resultHandler != null) {
                        Message.obtain(resultHandler, R.id.qr_code_decode_failed).sendToTarget();
                    }
                } else {
                    if (resultHandler != null) {
                        Message.obtain(resultHandler, R.id.qr_code_decode_succeeded, rawResult).sendToTarget();
                    }
                }
                return rawResult;
            } finally {
                decoding.set(false);
            }
        }
    }

}
