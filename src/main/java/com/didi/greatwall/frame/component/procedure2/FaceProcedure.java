/*
 * Face step's constants for ProcedureBase: report codes 7 and 8, plus its type, report key and
 * result key.
 */
package com.didi.greatwall.frame.component.procedure2;

import com.didichuxing.foundation.service.annotation.ServiceId;

@ServiceId(name = "FACE_SDK_PROCEDURE")
public class FaceProcedure extends ProcedureBase {
    @Override
    protected String getStartCode() {
        return "7";
    }

    @Override
    protected String getEndCode() {
        return "8";
    }

    @Override
    public String getProcedureType() {
        return "FACE_SDK_PROCEDURE";
    }

    /**
     * Protocol looks up the Component by this key, so it searches FACE rather than
     * FACE_SDK_PROCEDURE.
     */
    @Override
    public String getReportKey() {
        return "FACE";
    }

    @Override
    public String getComponentName() {
        return "face";
    }
}
