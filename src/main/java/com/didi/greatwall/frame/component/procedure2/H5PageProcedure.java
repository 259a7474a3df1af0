/*
 * H5 page step's constants for ProcedureBase: start code 13, end code -2, plus type, report key
 * and result key.
 */
package com.didi.greatwall.frame.component.procedure2;

import com.didichuxing.foundation.service.annotation.ServiceId;

@ServiceId(name = "H5_PAGE_PROCEDURE")
public class H5PageProcedure extends ProcedureBase {
    @Override
    protected String getStartCode() {
        return "13";
    }

    @Override
    protected String getEndCode() {
        return "-2";
    }

    @Override
    public String getProcedureType() {
        return "H5_PAGE_PROCEDURE";
    }

    @Override
    public String getReportKey() {
        return "H5_PAGE_PROCEDURE";
    }

    /**
     * Key for this step's callback JSON; only one entry per name is kept in the shared result.
     */
    @Override
    public String getComponentName() {
        return "h5";
    }
}
