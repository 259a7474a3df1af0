package com.didi.safety.god.http;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Reads a vehicle check reply {apiCode, data:{code, message, result}}: code 100000 gives the typed
 * result to onSuccess, any other code (or a network failure, code -1) goes to onFailed with the
 * result, when there is one, left in {@link #result}.
 */
public abstract class SafetyCallback<R extends SafetyResponse2<T>, T> {
    public static final int NETWORK_ERROR = -1;
    public Object result;

    public abstract void onSuccess(T resp);

    public abstract void onFailed(int code, String msg);

    public boolean isNetworkError(int code) {
        return code == NETWORK_ERROR;
    }

    /** Takes the reply's body. */
    public void onReply(String value) {
        int code;
        String msg;
        try {
            JSONObject data = new JSONObject(value).optJSONObject("data");
            if (data == null) {
                onFailed(NETWORK_ERROR, "no data");
                return;
            }
            code = data.optInt("code");
            msg = data.optString("message");
            Object res = data.opt("result");
            if (res != null && res != JSONObject.NULL) {
                result = new Gson().fromJson(res.toString(), resultType());
            }
        } catch (Exception e) {
            onFailed(NETWORK_ERROR, e.getMessage());
            return;
        }
        if (code == 100000) {
            onSuccess((T) result);
        } else {
            onFailed(code, msg);
        }
    }

    /** Takes a failed request. */
    public void onFailure(IOException e) {
        onFailed(NETWORK_ERROR, e == null ? "" : e.getMessage());
    }

    private Type resultType() {
        Type t = getClass().getGenericSuperclass();
        return ((ParameterizedType) t).getActualTypeArguments()[1];
    }
}
