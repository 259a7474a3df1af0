/*
 * Car-face step's constants for ProcedureBase: report code 5 for its start and 6 for its callback,
 * plus its type, report key and result key.
 */
package com.didi.greatwall.frame.component.procedure2;

import com.didichuxing.foundation.service.annotation.ServiceId;

@ServiceId(name = "CARFACE_SDK_PROCEDURE")
public class CarFaceProcedure extends ProcedureBase {
    @Override
    protected String getStartCode() {
        return "5";
    }

    @Override
    protected String getEndCode() {
        return "6";
    }

    @Override
    public String getProcedureType() {
        return "CARFACE_SDK_PROCEDURE";
    }

    @Override
    public String getReportKey() {
        return "CARFACE_SDK_PROCEDURE";
    }

    /**
     * Name under which ComponentListenerAdapter stores this step's callback JSON in the shared
     * result object.
     */
    @Override
    public String getComponentName() {
        return "carFace";
    }
}
