/*
 * Builds the Bundle for "DOORGOD_SDK_PROCEDURE". It maps procedureParam.sessionId to "keeperId",
 * adds the card list and bizCode, and fixes "initPage" to "PREVIEW". There is no try/catch here,
 * so any exception from serialization reaches the caller.
 */
package com.didi.greatwall.frame.component.procedure;

import android.os.Bundle;
import android.text.TextUtils;

import com.didi.greatwall.frame.component.state.GreatWallState;
import com.didi.greatwall.frame.http.data.ProcedureResult;
import com.didichuxing.dfbasesdk.utils.JsonUtils;
import com.didichuxing.foundation.service.annotation.Service;

import org.json.JSONObject;

@Service(value = "DOORGOD_SDK_PROCEDURE")
public class DoorgodBundleBuilder implements ProcedureBundleBuilder {
    @Override
    public Bundle buildBundle(ProcedureResult result, String token, String data, JSONObject params) {
        Bundle bundle = new Bundle();
        if (result != null) {
            bundle.putString("result_params", JsonUtils.toJson(result));
            if (result.procedureParam != null) {
                // The session id is stored under "keeperId" here, not under "sessionId".
                bundle.putString("keeperId", result.procedureParam.sessionId);
                bundle.putString("cards", result.procedureParam.cardArray);
                bundle.putInt("bizCode", result.procedureParam.bizCode);
            }
        }
        bundle.putString("initPage", "PREVIEW");
        bundle.putBoolean("debug", GreatWallState.ACTION_STRIVE_SUCCESS == null ? false : GreatWallState.ACTION_STRIVE_SUCCESS.isDebug());
        bundle.putString("debugEnv", GreatWallState.ACTION_STRIVE_SUCCESS == null ? "" : GreatWallState.ACTION_STRIVE_SUCCESS.getDebugEnv());
        if (!TextUtils.isEmpty(data)) {
            bundle.putString("data", data);
        }
        if (params != null) {
            // params is serialized with JsonUtils.toJson instead of JSONObject.toString.
            bundle.putString("params", JsonUtils.toJson(params));
            // optString returns "" when the key is absent, so the cards from procedureParam stay
            // in that case. A non-empty cardArray is put later and replaces them; for example,
            // result cards A and params cardArray B leave B.
            String cardArray = params.optString("cardArray");
            if (!TextUtils.isEmpty(cardArray)) {
                bundle.putString("cards", cardArray);
            }
        }
        bundle.putString("token", token);
        return bundle;
    }
}
