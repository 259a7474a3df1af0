package com.didichuxing.carface.dialog;

/** Hears a tap on a car-face dialog's button. */
public interface DialogListener {
    void onClick(AbsDialog dialog);
}
