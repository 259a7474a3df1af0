package com.didi.sdk.business.api;

/** Short messages on screen, as ServiceRegistry registers them (ToastServiceImpl). */
public interface ToastService {
    int TYPE_INFO = 0;
    int TYPE_SUCCESS = 1;
    int TYPE_WARNING = 2;
    int TYPE_ERROR = 3;

    void show(CharSequence text, int type);

    void show(int textRes, int type);
}
