// Stand-in for the maker's face/security base SDK (com.didichuxing.dfbasesdk), which the tree lacks.
package com.didichuxing.dfbasesdk.http;

import com.didichuxing.dfbasesdk.data.NewBaseResult;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;

/** Splits a gateway reply: errno 0 gives onResult(data), anything else (or no reply) onError. */
public abstract class BaseHttpCallback<T extends NewBaseResult<?>, R> implements RpcService.Callback<T> {
    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(T value) {
        if (value == null) {
            onError(-1, "empty reply");
        } else if (value.errno != 0) {
            onError(value.errno, value.errmsg);
        } else {
            onResult((R) value.data, value.errno, value.errmsg);
        }
    }

    @Override
    public void onFailure(IOException e) {
        onError(-1, e == null ? "network error" : e.getMessage());
    }

    protected abstract void onResult(R data, int code, String message);

    protected abstract void onError(int errno, String errmsg);
}
