/*
 * Builds the argument Bundle for the "CARFACE_SDK_PROCEDURE" step from the procedure result,
 * token, data and params, plus debug settings from the LaunchConfig stored in GreatWallState.
 * Beyond the default fields, it copies procedureParam.sessionId under "sessionId". Any exception
 * during filling is printed, and the partly filled bundle is still returned.
 */
package com.didi.greatwall.frame.component.procedure;

import android.os.Bundle;
import android.text.TextUtils;

import com.didi.greatwall.frame.component.state.GreatWallState;
import com.didi.greatwall.frame.http.data.ProcedureResult;
import com.didichuxing.dfbasesdk.utils.JsonUtils;
import com.didichuxing.foundation.service.annotation.Service;

import org.json.JSONObject;

@Service(value = "CARFACE_SDK_PROCEDURE")
public class CarfaceBundleBuilder implements ProcedureBundleBuilder {
    @Override
    public Bundle buildBundle(ProcedureResult result, String token, String data, JSONObject params) {
        Bundle bundle = new Bundle();
        try {
            if (result != null) {
                bundle.putString("result_params", JsonUtils.toJson(result));
                if (result.procedureParam != null) {
                    bundle.putString("sessionId", result.procedureParam.sessionId);
                }
            }
            bundle.putString("token", token);
            // With no stored launch config, debug falls back to false and debugEnv to an empty
            // string.
            bundle.putBoolean("debug", GreatWallState.ACTION_STRIVE_SUCCESS == null ? false : GreatWallState.ACTION_STRIVE_SUCCESS.isDebug());
            bundle.putString("debugEnv", GreatWallState.ACTION_STRIVE_SUCCESS == null ? "" : GreatWallState.ACTION_STRIVE_SUCCESS.getDebugEnv());
            // When data is null or empty, the key is left out entirely rather than stored as an
            // empty value.
            if (!TextUtils.isEmpty(data)) {
                bundle.putString("data", data);
            }
            if (params != null) {
                bundle.putString("params", params.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bundle;
    }
}
