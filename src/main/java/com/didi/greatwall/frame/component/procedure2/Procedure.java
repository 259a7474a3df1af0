package com.didi.greatwall.frame.component.procedure2;

import com.didi.greatwall.frame.http.data.ProcedureResult;

import org.json.JSONObject;

/** A kind of step: its type, the key of its component, the name of its part of the result. */
public interface Procedure {
    String getProcedureType();

    String getReportKey();

    String getComponentName();

    void reportResult(ProcedureResult result);

    void reportCallback(int resultCode, JSONObject json);
}
