/*
 * End-flow step's constants for ProcedureBase: start code 15, end code -2, plus type, report key
 * and result key.
 */
package com.didi.greatwall.frame.component.procedure2;

import com.didichuxing.foundation.service.annotation.ServiceId;

@ServiceId(name = "END_FLOW_PROCEDURE")
public class EndFlowProcedure extends ProcedureBase {
    @Override
    protected String getStartCode() {
        return "15";
    }

    /**
     * -2 is also the end code of the H5 and native page steps, so their callback reports share one
     * code.
     */
    @Override
    protected String getEndCode() {
        return "-2";
    }

    @Override
    public String getProcedureType() {
        return "END_FLOW_PROCEDURE";
    }

    @Override
    public String getReportKey() {
        return "END_FLOW_PROCEDURE";
    }

    @Override
    public String getComponentName() {
        return "endFlow";
    }
}
