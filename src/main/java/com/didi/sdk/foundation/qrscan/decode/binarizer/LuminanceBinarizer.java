/*
 * One global threshold, the mean luminance over the whole frame, is computed once and reused;
 * pixels darker than it become black in both row and matrix queries.
 */
package com.didi.sdk.foundation.qrscan.decode.binarizer;

import com.google.zxing.Binarizer;
import com.google.zxing.LuminanceSource;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitArray;
import com.google.zxing.common.BitMatrix;

/**
 * Splits the frame into black and white at one threshold: the mean luminance of the frame. Works
 * on evenly lit codes where the local thresholds of HybridBinarizer break up the modules.
 */
public class LuminanceBinarizer extends Binarizer {
    /**
     * -1 means not yet computed; the first row or matrix request fills it.
     */
    private int threshold = -1;

    public LuminanceBinarizer(LuminanceSource source) {
        super(source);
    }

    private int threshold() {
        if (threshold < 0) {
            byte[] m = getLuminanceSource().getMatrix();
            long sum = 0;
            // & 0xff reads each byte as 0 to 255; as a signed byte 250 would count as -6. Example:
            // luminances 10 and 250 sum to 260, mean 130, so 10 turns black and 250 white.
            for (byte b : m) sum += b & 0xff;
            // An empty matrix would divide by zero, so 128 is used instead.
            threshold = m.length == 0 ? 128 : (int) (sum / m.length);
        }
        return threshold;
    }

    @Override
    public BitArray getBlackRow(int y, BitArray row) throws NotFoundException {
        LuminanceSource source = getLuminanceSource();
        int width = source.getWidth();
        // A passed row at least as wide as the frame is cleared and reused; otherwise a new one is
        // made.
        if (row == null || row.getSize() < width) {
            row = new BitArray(width);
        } else {
            row.clear();
        }
        byte[] lum = source.getRow(y, null);
        int t = threshold();
        for (int x = 0; x < width; x++) {
            if ((lum[x] & 0xff) < t) row.set(x);
        }
        return row;
    }

    @Override
    public BitMatrix getBlackMatrix() throws NotFoundException {
        LuminanceSource source = getLuminanceSource();
        int width = source.getWidth();
        int height = source.getHeight();
        BitMatrix matrix = new BitMatrix(width, height);
        byte[] lum = source.getMatrix();
        int t = threshold();
        for (int y = 0; y < height; y++) {
            // The matrix from getMatrix is read row by row with a stride of width.
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                if ((lum[offset + x] & 0xff) < t) matrix.set(x, y);
            }
        }
        return matrix;
    }

    @Override
    public Binarizer createBinarizer(LuminanceSource source) {
        return new LuminanceBinarizer(source);
    }
}
