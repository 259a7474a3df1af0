package com.didi.greatwall.frame.component.procedure;

import android.os.Bundle;

import com.didi.greatwall.frame.http.data.ProcedureResult;

import org.json.JSONObject;

/**
 * Each implementation turns a ProcedureResult and the launch inputs into a sub-component's start
 * Bundle.
 */
public interface ProcedureBundleBuilder {
    /**
     * 构造子组件的Bundle参数
     * @param result 子组件对应的参数
     * @param token 外面传进来的token
     * @param data 外面传进来的data
     * @param params 附加参数
     * @return Bundle
     */
    Bundle buildBundle(ProcedureResult result, String token, String data, JSONObject params);
}
