/*
 * Plays an animated GIF in an image view: setBytes decodes the bytes into a GifDecoder and starts
 * a background thread that executes run(). That thread pulls each frame and passes it through the
 * optional FrameTransformer. It stores the result in currentFrame, posts frameUpdater to the main
 * thread to show it, and sleeps between frames. currentFrame, decoder, animating and the thread
 * reference are shared between that thread and the main thread.
 */
package com.zenvinia.driver.ui.gifview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

import com.instrument.thread.factory.NamedThreads;

/**
 * Gif动画显示控件
 */
public class GifImageView extends AppCompatImageView implements Runnable {

    /**
     * Bound to the main looper so bitmap updates and listener calls run on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private GifDecoder decoder;

    private Bitmap currentFrame;

    private boolean animating;

    private boolean stopRequested;

    private Thread animationThread;

    private OnAnimationEndListener animationEndListener;

    private FrameTransformer frameTransformer = null;

    /**
     * 帧播放时间，默认为-1
     *
     * <=0: 帧播放时间为gif文件指定的时间
     * >0: 每帧延时时间等于指定的毫秒数
     */
    private long framesDisplayDuration = -1L;

    private final Runnable frameUpdater = new Runnable() {
        @Override
        public void run() {
            // Skips a frame that is null or already recycled by the time this runs.
            if (currentFrame != null && !currentFrame.isRecycled()) {
                setImageBitmap(currentFrame);
            }
        }
    };

    private final Runnable cleanupTask = new Runnable() {
        @Override
        public void run() {
            // Resets the fields so that a later setBytes passes shouldStartThread and starts a new
            // thread.
            currentFrame = null;
            decoder = null;
            animationThread = null;
            stopRequested = false;
        }
    };

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * On OutOfMemoryError the decoder is dropped and nothing animates. Otherwise animating is set
     * and a thread starts only if no thread exists yet.
     */
    public void setBytes(byte[] bytes) {
        decoder = new GifDecoder();
        try {
            decoder.read(bytes);
            decoder.advance();
        } catch (OutOfMemoryError e) {
            decoder = null;
            Log.e("GifDecoderView", e.getMessage(), e);
            return;
        }

        animating = true;

        if (shouldStartThread()) {
            animationThread = NamedThreads.newThread(this, "\u200bcom.zenvinia.driver.ui.gifview.GifImageView");
            animationThread.start();
        }
    }

    public long getFramesDisplayDuration() {
        return framesDisplayDuration;
    }

    public void setFramesDisplayDuration(long framesDisplayDuration) {
        this.framesDisplayDuration = framesDisplayDuration;
    }

    private boolean shouldStartThread() {
        return animating && decoder != null && animationThread == null;
    }

    /**
     * gif图片宽度
     */
    public int getGifWidth() {
        // Needs a successful setBytes first: decoder is null before that call or after an
        // OutOfMemoryError.
        return decoder.getWidth();
    }

    /**
     * gif图片高度
     */
    public int getGifHeight() {
        return decoder.getHeight();
    }

    @Override
    public void run() {
        if (stopRequested) {
            // A stop requested before the loop starts clears the state on the main thread and
            // exits.
            mainHandler.post(cleanupTask);
            return;
        }

        int n = decoder.getFrameCount(); // 获取frame的数量
        do {
            for (int i = 0; i < n && animating; i++) {
                long t = 0;
                try {
                    long ti = System.nanoTime();
                    currentFrame = decoder.getNextFrame();

                    // Decode time in milliseconds, which is subtracted from the frame delay below.
                    t = (System.nanoTime() - ti) / 1000000;

                    if (frameTransformer != null) {
                        // The transformer runs on the animation thread, and its result replaces
                        // the decoded frame.
                        currentFrame = frameTransformer.transform(currentFrame);
                    }

                    if (!animating) {
                        break;
                    }

                    mainHandler.post(frameUpdater);
                } catch (ArrayIndexOutOfBoundsException e) {
                    Log.w("GifDecoderView", e);
                } catch (IllegalArgumentException e) {
                    Log.w("GifDecoderView", e);
                }
                if (!animating) {
                    break;
                }
                decoder.advance();

                try {
                    // Decode time counts toward the delay, e.g. a 100 ms GIF delay after 30 ms of
                    // decoding sleeps 70 ms. A positive framesDisplayDuration replaces that sleep,
                    // but only when the computed delay is above zero.
                    int delay = (int)(decoder.getNextDelay() - t);
                    if (delay > 0) {
                        Thread.sleep(framesDisplayDuration > 0 ? framesDisplayDuration : delay);
                    }
                } catch (Exception e) { }
            }
            // Posted after every pass; the outer loop replays all frames for as long as animating
            // stays true.
            mainHandler.post(animationEndNotifier);
        } while (animating);
    }

    public FrameTransformer getOnFrameAvailable() {
        return frameTransformer;
    }

    public void setOnFrameAvailable(FrameTransformer frameTransformer) {
        this.frameTransformer = frameTransformer;
    }

    public void setOnAnimationEnd(OnAnimationEndListener listener) {
        animationEndListener = listener;
    }

    private final Runnable animationEndNotifier = new Runnable() {
        @Override
        public void run() {
            if (animationEndListener != null) {
                animationEndListener.onAnimationEnd();
            }
        }
    };

    public static interface OnAnimationEndListener {
        void onAnimationEnd();
    }

    public static interface FrameTransformer {
        Bitmap transform(Bitmap b);
    }
}
