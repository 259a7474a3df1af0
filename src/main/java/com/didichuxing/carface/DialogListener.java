package com.didichuxing.carface;

/** The buttons of the car-face dialogs. */
public interface DialogListener {
    void onPositive();

    void onNegative();
}
