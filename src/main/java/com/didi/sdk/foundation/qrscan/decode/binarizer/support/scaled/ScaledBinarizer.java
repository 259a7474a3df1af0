package com.didi.sdk.foundation.qrscan.decode.binarizer.support.scaled;

import com.google.zxing.Binarizer;
import com.google.zxing.LuminanceSource;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitArray;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;

/**
 * Reads small, far codes: the frame is enlarged by an integer scale (each pixel repeated) and then
 * binarized as HybridBinarizer does. Result points come back in the enlarged frame's coordinates;
 * divide them by {@link #getScale()}.
 */
public class ScaledBinarizer extends Binarizer {
    private final int scale;
    private final HybridBinarizer delegate;

    public ScaledBinarizer(LuminanceSource source, int scale) {
        super(new ScaledLuminanceSource(source, Math.max(1, scale)));
        this.scale = Math.max(1, scale);
        delegate = new HybridBinarizer(getLuminanceSource());
    }

    public int getScale() {
        return scale;
    }

    @Override
    public BitArray getBlackRow(int y, BitArray row) throws NotFoundException {
        return delegate.getBlackRow(y, row);
    }

    @Override
    public BitMatrix getBlackMatrix() throws NotFoundException {
        return delegate.getBlackMatrix();
    }

    @Override
    public Binarizer createBinarizer(LuminanceSource source) {
        // The source given here is already enlarged (a crop or rotation of this one).
        return new ScaledBinarizer(source, 1);
    }

    private static final class ScaledLuminanceSource extends LuminanceSource {
        private final LuminanceSource source;
        private final int scale;

        ScaledLuminanceSource(LuminanceSource source, int scale) {
            super(source.getWidth() * scale, source.getHeight() * scale);
            this.source = source;
            this.scale = scale;
        }

        @Override
        public byte[] getRow(int y, byte[] row) {
            int width = getWidth();
            if (row == null || row.length < width) row = new byte[width];
            byte[] src = source.getRow(y / scale, null);
            for (int x = 0; x < width; x++) row[x] = src[x / scale];
            return row;
        }

        @Override
        public byte[] getMatrix() {
            int width = getWidth();
            int height = getHeight();
            byte[] out = new byte[width * height];
            byte[] row = null;
            for (int y = 0; y < height; y++) {
                row = getRow(y, row);
                System.arraycopy(row, 0, out, y * width, width);
            }
            return out;
        }
    }
}
