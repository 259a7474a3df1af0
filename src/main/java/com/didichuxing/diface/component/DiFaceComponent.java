/*
 * Runs the face step: onCreate stores the context, bundle and callback, and start must come after
 * it because it reads them. start sets up DiFace, builds parameters from the bundle keys token,
 * sessionId, bizCode, note1 and note2, and forwards the single result to the chain's callback.
 */
package com.didichuxing.diface.component;

import android.content.Context;
import android.os.Bundle;

import com.didi.greatwall.component.BaseComponent;
import com.didi.greatwall.component.ComponentCallback;
import com.didichuxing.diface.DiFace;
import com.didichuxing.diface.DiFaceConfig;
import com.didichuxing.diface.DiFaceParam;
import com.didichuxing.diface.core.DiFaceResult;
import com.didichuxing.foundation.service.annotation.ServiceId;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The face step of the verification chain: a face check with the step's token, session and
 * business code. Passed gives 0, cancelled 2, anything else 1; the JSON holds code, message and
 * session.
 */
@ServiceId(name = "FACE")
public class DiFaceComponent extends BaseComponent {
    private Context context;
    private Bundle bundle;
    private ComponentCallback callback;

    @Override
    public void onCreate(Context context, Bundle bundle, ComponentCallback callback) {
        this.context = context;
        this.bundle = bundle;
        this.callback = callback;
    }

    @Override
    public void start() {
        // init runs before setConfig and before the recognition call, on every start.
        DiFace.init();
        DiFace.setConfig(new DiFaceConfig.Builder().setContext(context).build());
        DiFaceParam param = new DiFaceParam();
        param.setToken(bundle.getString("token"));
        param.setSessionId(bundle.getString("sessionId"));
        // A missing bizCode reads as 0, the Bundle default.
        param.setBizCode(bundle.getInt("bizCode"));
        param.setGuideNotes(bundle.getString("note1"), bundle.getString("note2"));
        DiFace.startFaceRecognition(param, new DiFace.Callback() {
            @Override
            public void onResult(DiFaceResult result) {
                DiFaceResult.ResultCode code = result.getResultCode();
                JSONObject json = new JSONObject();
                // The JSON also carries subCode, and the message under the key "msg".
                try {
                    json.put("code", code.resultCode);
                    json.put("subCode", code.subCode);
                    json.put("msg", code.resultMessage);
                    json.put("sessionId", result.getSessionId());
                } catch (JSONException e) {
                    // plain values
                }
                // Only the two named codes map specially; for example, any failure code, network
                // or liveness alike, becomes 1, and the detail stays in the JSON.
                int finalCode = code == DiFaceResult.ResultCode.SUCCESS ? 0
                        : code == DiFaceResult.ResultCode.USER_CANCEL ? 2 : 1;
                callback.onResult(finalCode, json);
            }
        });
    }
}
