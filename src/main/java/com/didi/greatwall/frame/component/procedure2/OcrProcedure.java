/*
 * OCR step's constants for ProcedureBase: report codes 11 and 12, plus its type, report key and
 * result key.
 */
package com.didi.greatwall.frame.component.procedure2;

import com.didichuxing.foundation.service.annotation.ServiceId;

@ServiceId(name = "OCR_SDK_PROCEDURE")
public class OcrProcedure extends ProcedureBase {
    @Override
    protected String getStartCode() {
        return "11";
    }

    @Override
    protected String getEndCode() {
        return "12";
    }

    @Override
    public String getProcedureType() {
        return "OCR_SDK_PROCEDURE";
    }

    /**
     * Same string as the procedure type, so Protocol's component lookup uses OCR_SDK_PROCEDURE
     * directly.
     */
    @Override
    public String getReportKey() {
        return "OCR_SDK_PROCEDURE";
    }

    @Override
    public String getComponentName() {
        return "ocr";
    }
}
