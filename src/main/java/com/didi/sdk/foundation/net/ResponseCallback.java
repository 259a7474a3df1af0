package com.didi.sdk.foundation.net;

/** The same callback under the name some callers use. */
public interface ResponseCallback<T> extends NetCallback<T> {
}
