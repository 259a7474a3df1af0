// Stand-in for the vehicle check's camera recorder (a device): it hands on the JPEG frame the
// user, or a test, passes in, as the captured picture and as a one-frame "video" file.
package com.didi.safety.god.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;

public class VideoRecorder {
    /** Hears a finished recording. */
    public interface Callback {
        void onRecordFinished(PicInfo picInfo, PicInfo screen0Info, PicInfo screen1Info, VideoInfo videoInfo,
                              ImageDetector.DetectionResult result, boolean needInChina, int offsetX, int offsetY);
    }

    public static class PicInfo {
        public byte[] imageData;
        public int x1;
        public int y1;
        public int x2;
        public int y2;
        public float qScore;
        public float bScore;
        public float rScore;
        public String license;
        public boolean noGoodQuality3Times;

        public boolean hasRect() {
            return x2 > x1 && y2 > y1;
        }

        public String getDesc() {
            return "rect=" + x1 + "," + y1 + "," + x2 + "," + y2 + ", q=" + qScore;
        }
    }

    public static class VideoInfo {
        private final File file;

        public VideoInfo(File file) {
            this.file = file;
        }

        public File getFile() {
            return file;
        }
    }

    private static final Deque<byte[]> FRAMES = new ArrayDeque<>();
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Callback callback;

    public VideoRecorder(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized void supply(byte[] jpeg) {
        FRAMES.addLast(jpeg);
    }

    private static synchronized byte[] take() {
        return FRAMES.pollFirst();
    }

    /** Records the next supplied frame; with none supplied the capture times out. */
    public void start(Callback cb) {
        this.callback = cb;
        handler.post(new Runnable() {
            @Override
            public void run() {
                record();
            }
        });
    }

    public void stop() {
        callback = null;
    }

    private void record() {
        Callback cb = callback;
        if (cb == null) {
            return;
        }
        byte[] frame = take();
        if (frame == null) {
            cb.onRecordFinished(null, null, null, null, ImageDetector.DetectionResult.TIMEOUT, false, 0, 0);
            return;
        }
        PicInfo pic = new PicInfo();
        pic.imageData = frame;
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(frame, 0, frame.length, o);
        pic.x2 = Math.max(0, o.outWidth);
        pic.y2 = Math.max(0, o.outHeight);
        pic.qScore = 1f;
        File video = new File(context.getCacheDir(), "safety_god_" + System.nanoTime() + ".mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(frame);
        } catch (IOException e) {
            cb.onRecordFinished(null, null, null, null, ImageDetector.DetectionResult.TIMEOUT, false, 0, 0);
            return;
        }
        cb.onRecordFinished(pic, null, null, new VideoInfo(video), ImageDetector.DetectionResult.SUCCESS, false, 0, 0);
    }
}
