package com.zenvinia.driver.util.slider;

/** A slider whose two backgrounds (the filled part and the ground) can be set. */
public final class ColorableSliderContract {
    private ColorableSliderContract() {
    }

    public interface ColorableSlider {
        boolean isSliderEnabled();

        /** The filled part's and the ground's background resources. */
        void setBackgroundColors(int floodingColor, int groundingColor);
    }
}
