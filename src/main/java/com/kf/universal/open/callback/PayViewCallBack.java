package com.kf.universal.open.callback;

/** How the checkout shows itself: the normal panel (confirm-arrival style or not) or a state view. */
public interface PayViewCallBack {
    void onConfirmArrival(boolean isConfirmArrival);

    /** 0 loading, 1 error, 2 success. */
    void onStateChanged(int state);
}
