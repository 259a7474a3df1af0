/*
 * A frame decoder built on Glide's standard decoder, given a provider that allocates fresh bitmaps
 * and arrays instead of pooling them. getNextFrame is synchronized, so two threads cannot fetch a
 * frame from one decoder at the same time.
 */
package com.zenvinia.driver.ui.gifview;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.gifdecoder.GifDecoder.BitmapProvider;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

/** Decodes the frames of a GIF (Glide's decoder, with plain bitmaps). */
public class GifDecoder extends StandardGifDecoder {

    /**
     * Every obtain allocates anew and every release does nothing, so all buffers are left to the
     * garbage collector.
     */
    private static final BitmapProvider PROVIDER = new BitmapProvider() {
        @NonNull
        @Override
        public Bitmap obtain(int width, int height, @NonNull Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(@NonNull Bitmap bitmap) {
        }

        @NonNull
        @Override
        public byte[] obtainByteArray(int size) {
            return new byte[size];
        }

        @Override
        public void release(@NonNull byte[] bytes) {
        }

        @NonNull
        @Override
        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        @Override
        public void release(@NonNull int[] array) {
        }
    };

    public GifDecoder() {
        super(PROVIDER);
    }

    @Nullable
    @Override
    public synchronized Bitmap getNextFrame() {
        return super.getNextFrame();
    }
}
