/*
 * Runs the mark algorithm over a JPEG. The picture is decoded and turned into RGBA bytes for the
 * algorithm, and the marked bytes are turned back into pixels and encoded as JPEG. Mark mode 0
 * returns at once with mark 0 and no image, so the caller keeps its own picture.
 */
package com.didi.safety.god.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.didi.safety.god.util.BitmapUtils;

/**
 * Marks a captured card image with the detector's dot pattern (mark mode 0: no mark). The result
 * holds the mark code (-1 when marking failed, with the reason) and the marked JPEG.
 */
public final class MarkTask {
    public interface MarkAlgo {
        int mark(byte[] srcBuffer, int srcWidth, int srcHeight, byte[] dstBuffer, int cardType);
    }

    public static class Result {
        public int mark;
        public byte[] image;
        public String errMsg;
    }

    private MarkTask() {
    }

    public static Result addMark(Context context, int markMode, byte[] jpeg, MarkAlgo algo) {
        Result result = new Result();
        if (markMode == 0) {
            return result;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        if (bitmap == null) {
            result.mark = -1;
            result.errMsg = "decode failed";
            return result;
        }
        // A mutable ARGB_8888 copy, because setPixels needs a mutable bitmap and getPixels must
        // give packed ARGB ints.
        Bitmap argb = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int w = argb.getWidth();
        int h = argb.getHeight();
        int[] pixels = new int[w * h];
        argb.getPixels(pixels, 0, w, 0, 0, w, h);
        byte[] src = new byte[w * h * 4];
        // Unpacks each ARGB int into R, G, B, A bytes; 0x80112233 becomes 0x11, 0x22, 0x33, 0x80.
        for (int i = 0; i < pixels.length; i++) {
            src[i * 4] = (byte) (pixels[i] >> 16);
            src[i * 4 + 1] = (byte) (pixels[i] >> 8);
            src[i * 4 + 2] = (byte) pixels[i];
            src[i * 4 + 3] = (byte) (pixels[i] >> 24);
        }
        byte[] dst = new byte[src.length];
        // The mark mode is passed as the algorithm's cardType.
        result.mark = algo.mark(src, w, h, dst, markMode);
        if (result.mark == -1) {
            result.errMsg = "mark failed";
            return result;
        }
        for (int i = 0; i < pixels.length; i++) {
            // Repacks the bytes into ARGB ints; the & 0xff keeps a byte such as 0x80 from
            // sign-extending into the higher bits.
            pixels[i] = (dst[i * 4 + 3] & 0xff) << 24 | (dst[i * 4] & 0xff) << 16 | (dst[i * 4 + 1] & 0xff) << 8 | (dst[i * 4 + 2] & 0xff);
        }
        argb.setPixels(pixels, 0, w, 0, 0, w, h);
        result.image = BitmapUtils.toBytes(argb);
        return result;
    }
}
