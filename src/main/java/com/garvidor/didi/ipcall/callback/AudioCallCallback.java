package com.garvidor.didi.ipcall.callback;

import com.garvidor.didi.ipcall.nmodel.NAudioCallResponse;

import java.util.Map;

/**
 * 请求IP电话的接口.
 */
public interface AudioCallCallback {

    /**
     * 请求IP电话
     * @param aTarget 标识
     * @param aQueryMap 表单参数
     */
    void requestAudioCall(String aTarget, Map<String, Object> aQueryMap, ResponseCallback<NAudioCallResponse> aCallback);
}
