/*
 * Parses a serialized nine-patch chunk into stretch divisions, region colors and padding.
 * deserialize reads three header counts, rejects bad division counts, then reads padding and the
 * three int arrays in that order.
 */
package com.zenvinia.driver.util;

import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NinePatchChunk {
    public int[] colors;
    public int[] xDivs;
    public int[] yDivs;
    public final Rect padding = new Rect();

    private static void readInts(int[] values, ByteBuffer byteBuffer) {
        int length = values.length;
        for (int i = 0; i < length; i++) {
            values[i] = byteBuffer.getInt();
        }
    }

    private static void checkDivCount(int count) {
        // Zero or odd counts throw: for example 4 passes, while 3 and 0 throw.
        if (count == 0 || (count & 1) != 0) {
            throw new RuntimeException("invalid nine-patch: " + count);
        }
    }

    public static NinePatchChunk deserialize(byte[] data) {
        // Ints are read in the device's native byte order, so data must be laid out the same way.
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.nativeOrder());
        if (buffer.get() == 0) {
            return null;
        }
        NinePatchChunk ninePatchChunk = new NinePatchChunk();
        ninePatchChunk.xDivs = new int[buffer.get()];
        ninePatchChunk.yDivs = new int[buffer.get()];
        ninePatchChunk.colors = new int[buffer.get()];
        checkDivCount(ninePatchChunk.xDivs.length);
        checkDivCount(ninePatchChunk.yDivs.length);
        // These two ints, and the one at 620, are read only to move the buffer past them; their
        // values are discarded.
        buffer.getInt();
        buffer.getInt();
        ninePatchChunk.padding.left = buffer.getInt();
        ninePatchChunk.padding.right = buffer.getInt();
        ninePatchChunk.padding.top = buffer.getInt();
        ninePatchChunk.padding.bottom = buffer.getInt();
        buffer.getInt();
        readInts(ninePatchChunk.xDivs, buffer);
        readInts(ninePatchChunk.yDivs, buffer);
        readInts(ninePatchChunk.colors, buffer);
        return ninePatchChunk;
    }
}
