/*
 * Turns an RPC response into a typed result for a PayServiceCallback. An errno of 0 means success,
 * and the data is then parsed from JSON into the requested class. Business errors, parse failures
 * and network failures all end in onFail. Failures the code produces itself use code -1 and the
 * same string resource as the message.
 */
package com.kf.universal.base.http.callback;

import android.content.Context;

import com.didichuxing.foundation.rpc.RpcService;
import com.kf.universal.base.http.model.BaseResponse;
import com.kf.universal.base.log.LogUtil;
import com.kf.universal.base.utils.JsonUtil;

import java.io.IOException;

/**
 * 请求业务回调
 */

public class HttpCallback<T> implements RpcService.Callback {

    private final Class<T> responseType;
    private final Context context;
    private String requestTag = "";
    private final PayServiceCallback<T> callback;

    public HttpCallback(Context context, Class<T> tClass, PayServiceCallback<T> callback) {
        this.responseType = tClass;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object response) {
        // The cast happens outside the try in handleResponse, so a response of another type throws
        // here instead of reaching onFail.
        handleResponse((BaseResponse) response);
    }

    public void handleResponse(BaseResponse response) {
        try {
            if (response.errno == 0) {
                // 请求成功，正常结果
                String json = "{}";
                if (response.data != null) {
                    json = response.data.toString();
                }
                LogUtil.d("HttpCallback", "success [" + requestTag + "] : " + json);
                if (callback != null) {
                    T result = JsonUtil.objectFromJson(json, responseType);
                    if (result != null) {
                        callback.onSuccess(result);
                    } else {
                        callback.onFail(new com.kf.universal.base.http.model.Error(-1, context.getString(2131757275)));
                    }
                }
            } else {
                // 业务错误，非预期结果
                LogUtil.d("HttpCallback", "fail [" + requestTag + "] : " + response.errno + " - " + response.errmsg);
                if (callback != null) {
                    callback.onFail(new com.kf.universal.base.http.model.Error(response.errno, response.errmsg));
                }
            }
        } catch (Exception e) {
            // 数据解析有异常
            e.printStackTrace();
            // A null response or any exception thrown in the try lands here, including one from
            // callback.onSuccess, so the callback can receive onFail after onSuccess.
            if (callback != null) {
                callback.onFail(new com.kf.universal.base.http.model.Error(-1, context.getString(2131757275)));
            }
        }
    }

    @Override
    public void onFailure(IOException e) {
        // Transport errors carry no errno, so the IOException message is only logged and the
        // callback gets code -1.
        LogUtil.d("HttpCallback", "fail [" + requestTag + "] : " + e.getMessage());
        if (callback != null) {
            callback.onFail(new com.kf.universal.base.http.model.Error(-1, context.getString(2131757275)));
        }
    }
}
