package com.didi.greatwall.frame.component.procedure2;

/** A step type with no procedure registered: its component is looked up by the type itself. */
public class DefaultProcedure extends ProcedureBase {
    private final String procedureType;

    public DefaultProcedure(String procedureType) {
        this.procedureType = procedureType;
    }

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
        return procedureType;
    }

    @Override
    public String getReportKey() {
        return procedureType;
    }

    @Override
    public String getComponentName() {
        return procedureType == null ? "unknown" : procedureType.toLowerCase(java.util.Locale.ROOT);
    }
}
