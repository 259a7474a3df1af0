/*
 * Builds the Bundle for "OCR_SDK_PROCEDURE" with the same keys as the Doorgod builder: keeperId,
 * cards, bizCode and initPage "PREVIEW". It wraps the filling in try/catch, and params reaches the
 * receiver only as its toString text. Exceptions are printed, and the partly filled bundle is
 * returned.
 */
package com.didi.greatwall.frame.component.procedure;

import android.os.Bundle;
import android.text.TextUtils;

import com.didi.greatwall.frame.component.state.GreatWallState;
import com.didi.greatwall.frame.http.data.ProcedureResult;
import com.didichuxing.dfbasesdk.utils.JsonUtils;
import com.didichuxing.foundation.service.annotation.Service;

import org.json.JSONObject;

@Service(value = "OCR_SDK_PROCEDURE")
public class OcrBundleBuilder implements ProcedureBundleBuilder {
    @Override
    public Bundle buildBundle(ProcedureResult result, String token, String data, JSONObject params) {
        Bundle bundle = new Bundle();
        try {
            if (result != null) {
                bundle.putString("result_params", JsonUtils.toJson(result));
                if (result.procedureParam != null) {
                    // The session id is stored under "keeperId", not under "sessionId".
                    bundle.putString("keeperId", result.procedureParam.sessionId);
                    bundle.putString("cards", result.procedureParam.cardArray);
                    bundle.putInt("bizCode", result.procedureParam.bizCode);
                }
            }
            // Fixed initial page value for the sub-component.
            bundle.putString("initPage", "PREVIEW");
            bundle.putBoolean("debug", GreatWallState.ACTION_STRIVE_SUCCESS == null ? false : GreatWallState.ACTION_STRIVE_SUCCESS.isDebug());
            bundle.putString("debugEnv", GreatWallState.ACTION_STRIVE_SUCCESS == null ? "" : GreatWallState.ACTION_STRIVE_SUCCESS.getDebugEnv());
            bundle.putString("token", token);
            if (!TextUtils.isEmpty(data)) {
                bundle.putString("data", data);
            }
            // A "cardArray" inside params does not replace "cards" here; it arrives only inside
            // the "params" string.
            if (params != null) {
                bundle.putString("params", params.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bundle;
    }
}
