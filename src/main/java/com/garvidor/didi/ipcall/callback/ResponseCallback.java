package com.garvidor.didi.ipcall.callback;

import com.garvidor.didi.ipcall.nmodel.NBaseResponse;

/**
 * IpCall向业务层传递回调对象
 */
public interface ResponseCallback<T> {
    /**
     * 成功回调
     */
    void onSuccess(T response);

    /**
     * 失败回调
     */
    void onFailure(NBaseResponse response);
}
