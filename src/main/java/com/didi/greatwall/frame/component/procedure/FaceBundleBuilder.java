/*
 * Builds the Bundle for "FACE_SDK_PROCEDURE", carrying bizCode and sessionId from procedureParam
 * and lifting three fields of params to their own keys. The other keys follow the shared pattern:
 * the serialized result, the token, the debug settings from the stored LaunchConfig, and optional
 * data. Exceptions are printed, and the partly filled bundle is returned.
 */
package com.didi.greatwall.frame.component.procedure;

import android.os.Bundle;
import android.text.TextUtils;

import com.didi.greatwall.frame.component.state.GreatWallState;
import com.didi.greatwall.frame.http.data.ProcedureResult;
import com.didichuxing.dfbasesdk.utils.JsonUtils;
import com.didichuxing.foundation.service.annotation.Service;

import org.json.JSONObject;

@Service(value = "FACE_SDK_PROCEDURE")
public class FaceBundleBuilder implements ProcedureBundleBuilder {
    @Override
    public Bundle buildBundle(ProcedureResult result, String token, String data, JSONObject params) {
        Bundle bundle = new Bundle();
        try {
            if (result != null) {
                bundle.putString("result_params", JsonUtils.toJson(result));
                if (result.procedureParam != null) {
                    // bizCode is put as an int, so receivers must read it with getInt.
                    bundle.putInt("bizCode", result.procedureParam.bizCode);
                    bundle.putString("sessionId", result.procedureParam.sessionId);
                }
            }
            bundle.putString("token", token);
            bundle.putBoolean("debug", GreatWallState.ACTION_STRIVE_SUCCESS == null ? false : GreatWallState.ACTION_STRIVE_SUCCESS.isDebug());
            bundle.putString("debugEnv", GreatWallState.ACTION_STRIVE_SUCCESS == null ? "" : GreatWallState.ACTION_STRIVE_SUCCESS.getDebugEnv());
            if (!TextUtils.isEmpty(data)) {
                bundle.putString("data", data);
            }
            if (params != null) {
                // Because optString yields "" for missing keys, "userInfo", "note1" and "note2"
                // are present whenever params is non-null. guideHintText maps to note1 and
                // subGuideHintText to note2.
                bundle.putString("userInfo", params.optString("userInfo"));
                bundle.putString("note1", params.optString("guideHintText"));
                bundle.putString("note2", params.optString("subGuideHintText"));
                // The whole params object is also passed as JSON text, so it repeats the three
                // lifted fields.
                bundle.putString("params", params.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bundle;
    }
}
