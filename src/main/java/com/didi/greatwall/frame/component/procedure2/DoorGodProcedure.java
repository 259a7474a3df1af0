/*
 * Door-god step's constants for ProcedureBase: report codes 9 and 10, plus its type, report key
 * and result key.
 */
package com.didi.greatwall.frame.component.procedure2;

import com.didichuxing.foundation.service.annotation.ServiceId;

@ServiceId(name = "DOORGOD_SDK_PROCEDURE")
public class DoorGodProcedure extends ProcedureBase {
    @Override
    protected String getStartCode() {
        return "9";
    }

    @Override
    protected String getEndCode() {
        return "10";
    }

    @Override
    public String getProcedureType() {
        return "DOORGOD_SDK_PROCEDURE";
    }

    /**
     * Differs from the procedure type: Protocol looks up the Component to create under DOORGOD,
     * not DOORGOD_SDK_PROCEDURE.
     */
    @Override
    public String getReportKey() {
        return "DOORGOD";
    }

    @Override
    public String getComponentName() {
        return "doorGod";
    }
}
