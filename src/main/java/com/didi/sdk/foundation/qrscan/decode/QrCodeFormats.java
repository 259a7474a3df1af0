/*
 * Holds the default barcode set, containing only QR_CODE, which DecodeThread uses when given no
 * formats.
 */
package com.didi.sdk.foundation.qrscan.decode;

import com.google.zxing.BarcodeFormat;

import java.util.EnumSet;
import java.util.Set;

final class QrCodeFormats {

    static final Set<BarcodeFormat> formats;

    static {
        formats = EnumSet.of(BarcodeFormat.QR_CODE);
    }
}
