/*
 * Native page step's constants for ProcedureBase: start code 14, end code -2, plus type, report
 * key and result key.
 */
package com.didi.greatwall.frame.component.procedure2;

import com.didichuxing.foundation.service.annotation.ServiceId;

@ServiceId(name = "NATIVE_PAGE_PROCEDURE")
public class NativePageProcedure extends ProcedureBase {
    @Override
    protected String getStartCode() {
        return "14";
    }

    @Override
    protected String getEndCode() {
        return "-2";
    }

    @Override
    public String getProcedureType() {
        return "NATIVE_PAGE_PROCEDURE";
    }

    @Override
    public String getReportKey() {
        return "NATIVE_PAGE_PROCEDURE";
    }

    /**
     * Key for this step's callback JSON in the result object that ComponentListenerAdapter
     * accumulates.
     */
    @Override
    public String getComponentName() {
        return "native";
    }
}
