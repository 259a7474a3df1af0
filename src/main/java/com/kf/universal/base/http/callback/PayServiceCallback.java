package com.kf.universal.base.http.callback;

import com.kf.universal.base.http.model.Error;

/** Result of one pay backend request, on the main thread. */
public interface PayServiceCallback<T> {
    void onSuccess(T result);

    void onFail(Error error);
}
