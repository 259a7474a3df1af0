package com.sdk.poibase.model;

import java.io.IOException;

/** The answer of a POI request, on the main thread. */
public interface ResultCallback<T> {
    void onSuccess(T result);

    void onFail(IOException e);
}
