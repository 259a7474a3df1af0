/*
 * Fills a Bundle with the serialized procedure result, the token, the debug settings from the
 * stored LaunchConfig, and optional data and params. It carries no @Service name and adds no
 * procedureParam fields. Exceptions are printed, and whatever was already put is returned.
 */
package com.didi.greatwall.frame.component.procedure;

import android.os.Bundle;
import android.text.TextUtils;

import com.didi.greatwall.frame.component.state.GreatWallState;
import com.didi.greatwall.frame.http.data.ProcedureResult;
import com.didichuxing.dfbasesdk.utils.JsonUtils;

import org.json.JSONObject;

public class DefaultBundleBuilder implements ProcedureBundleBuilder {
    @Override
    public Bundle buildBundle(ProcedureResult result, String token, String data, JSONObject params) {
        Bundle bundle = new Bundle();
        try {
            if (result != null) {
                bundle.putString("result_params", JsonUtils.toJson(result));
            }
            // The token is put even when null, so the key is always present.
            bundle.putString("token", token);
            bundle.putBoolean("debug", GreatWallState.ACTION_STRIVE_SUCCESS == null ? false : GreatWallState.ACTION_STRIVE_SUCCESS.isDebug());
            bundle.putString("debugEnv", GreatWallState.ACTION_STRIVE_SUCCESS == null ? "" : GreatWallState.ACTION_STRIVE_SUCCESS.getDebugEnv());
            if (!TextUtils.isEmpty(data)) {
                bundle.putString("data", data);
            }
            if (params != null) {
                // params travels as its JSON text, so the receiver has to parse it back.
                bundle.putString("params", params.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bundle;
    }
}
