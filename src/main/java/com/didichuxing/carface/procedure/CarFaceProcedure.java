/*
 * Plugs the car-face SDK into a procedure framework under the alias CARFACE_SDK_PROCEDURE.
 * onCreate initializes the SDK from bundle values and prepares the parameters and a result
 * callback, and start later launches the flow with those fields, so onCreate must run first. The
 * callback maps the SDK result code to a procedure code and forwards the raw code and message as
 * JSON.
 */
package com.didichuxing.carface.procedure;

import android.content.Context;
import android.os.Bundle;

import com.didi.greatwall.procedure.BaseComponent;
import com.didi.greatwall.procedure.ComponentCallback;
import com.didichuxing.carface.CarFaceSdk;
import com.didichuxing.carface.DiCarFaceParameters;
import com.didichuxing.carface.DiCarFaceResult;
import com.didichuxing.carface.SdkConfig;
import com.didichuxing.dfbasesdk.utils.LogUtils;
import com.didichuxing.foundation.service.annotation.ServiceProvider;

import org.json.JSONObject;

@ServiceProvider(alias = "CARFACE_SDK_PROCEDURE")
public class CarFaceProcedure extends BaseComponent {

    CarFaceSdk.CarFaceCallback callback;
    DiCarFaceParameters parameters;


    @Override
    public void start() {
       CarFaceSdk.startCarFace(parameters,callback);
    }

    @Override
    public void onCreate(Context context, Bundle bundle, final ComponentCallback componentCallback) {
        // A null bundle or any failure while initializing or building throws into the catch below,
        // which reports procedure code 4 with no JSON.
        try {
            CarFaceSdk.init(new SdkConfig.SdkConfigBuilder().setContext(context).setDebug(bundle.getBoolean("debug")).setDebugEnv(bundle.getString("debugEnv")).build());

            parameters = new DiCarFaceParameters.Builder().setSessionId(bundle.getString("sessionId")).setData(bundle.getString("data")).setToken(bundle.getString("token")).build();
            callback= new CarFaceSdk.CarFaceCallback() {
                @Override
                public void onResult(DiCarFaceResult result) {
                    int code = result.getCode();
                    // 将SDK结果码转换为流程结果码
                    int finalCode;
                    // Codes below 100 map to 0, exactly 102 to 2, and all others to 1; e.g. 101
                    // gives 1 and a negative code gives 0.
                    if (code < 100) {
                        finalCode = 0;
                    } else if (code == 102) {
                        finalCode = 2;
                    } else {
                        finalCode = 1;
                    }
                    // The JSON carries the untranslated SDK code rather than finalCode, so the
                    // receiver gets both values.
                    JSONObject json = new JSONObject();
                    try {
                        json.put("code", code);
                        json.put("msg", result.getMessage());
                    } catch (Exception ex) {
                        LogUtils.logStackTrace(ex);
                    }
                    LogUtils.d("car face", "final callback called, json====" + json);
                    if (componentCallback != null) {
                        componentCallback.onResult(finalCode, json);
                    }
                }
            };

        } catch (Throwable e) {
            e.printStackTrace();
            if (componentCallback != null) {
                componentCallback.onResult(4, null);
            }
            LogUtils.e("car face", "onCreate called======", e);
        }
    }

    @Override
    public void onDestroy() {
        LogUtils.d("car face", "onDestroy called======");
    }

}
