// Stand-in for the maker's face/security base SDK (com.didichuxing.dfbasesdk), which the tree lacks.
package com.didichuxing.dfbasesdk.http;

import com.didichuxing.dfbasesdk.data.NewBaseResult;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;

/** Splits a gateway reply: errno 0 gives onSuccess(data), anything else (or no reply) onFailed. */
public abstract class AbsHttpCallback<T extends NewBaseResult<R>, R> implements RpcService.Callback<T> {
    @Override
    public void onSuccess(T value) {
        if (value == null) {
            onFailed(-1, "empty reply");
        } else if (value.errno != 0) {
            onFailed(value.errno, value.errmsg);
        } else {
            onSuccess(value.data, value.errno, value.errmsg);
        }
    }

    @Override
    public void onFailure(IOException e) {
        onFailed(-1, e == null ? "network error" : e.getMessage());
    }

    protected abstract void onSuccess(R result, int errno, String errmsg);

    protected abstract void onFailed(int errno, String errmsg);
}
