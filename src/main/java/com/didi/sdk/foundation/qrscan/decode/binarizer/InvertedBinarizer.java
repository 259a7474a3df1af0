/*
 * Both row and matrix queries go to one HybridBinarizer built over an InvertedLuminanceSource, so
 * dark pixels of the frame count as white and light ones as black.
 */
package com.didi.sdk.foundation.qrscan.decode.binarizer;

import com.google.zxing.Binarizer;
import com.google.zxing.InvertedLuminanceSource;
import com.google.zxing.LuminanceSource;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitArray;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;

/** Reads light-on-dark codes: the frame is inverted, then binarized as HybridBinarizer does. */
public class InvertedBinarizer extends Binarizer {
    private final HybridBinarizer delegate;

    public InvertedBinarizer(LuminanceSource source) {
        super(source);
        // super still gets the raw source, so getLuminanceSource returns the uninverted frame
        // while the results come from the inverted one.
        delegate = new HybridBinarizer(new InvertedLuminanceSource(source));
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
        // The new source is wrapped afresh, so it is inverted again rather than reusing this
        // delegate.
        return new InvertedBinarizer(source);
    }
}
