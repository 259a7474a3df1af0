/*
 * Shared reporting for procedure steps through the ReportManager singleton. reportResult sends the
 * step's ProcedureResult as JSON under the subclass's start code when Protocol creates the step.
 * reportCallback sends a component's result code and JSON under its end code when
 * ComponentListenerAdapter sees a result. Subclasses supply only the two codes and their identity
 * strings.
 */
package com.didi.greatwall.frame.component.procedure2;

import com.didi.greatwall.frame.http.data.ProcedureResult;
import com.didi.greatwall.frame.report.ReportManager;
import com.didichuxing.dfbasesdk.utils.JsonUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class ProcedureBase implements Procedure {
    @Override
    public void reportResult(ProcedureResult result) {
        final Map<String, Object> param = Collections.<String, Object>singletonMap("ProcedureResult", JsonUtils.toJson(result));
        ReportManager.getInstance().report(getStartCode(), param);
    }

    @Override
    public void reportCallback(int resultCode, JSONObject json) {
        final Map<String, Object> param = new HashMap<>(2);
        param.put("code", resultCode);
        // A null payload is sent as an empty string, so the result key is always present.
        param.put("result", json != null ? json.toString() : "");
        ReportManager.getInstance().report(getEndCode(), param);
    }

    protected abstract String getStartCode();

    protected abstract String getEndCode();
}
