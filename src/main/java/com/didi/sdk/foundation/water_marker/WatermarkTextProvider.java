/*
 * Supplies the watermark text, asked again for every screenshot and addWatermark call.
 */
package com.didi.sdk.foundation.water_marker;

public interface WatermarkTextProvider {
    String getText();
}
