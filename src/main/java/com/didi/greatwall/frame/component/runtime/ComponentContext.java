/*
 * Immutable holder for one step of a run: the Procedure describing it, the ProcedureResult it was
 * started from and the live Component instance. Protocol builds one per step, and
 * ComponentListenerAdapter reads all three when that step reports back.
 */
package com.didi.greatwall.frame.component.runtime;

import com.didi.greatwall.api.Component;
import com.didi.greatwall.frame.component.procedure2.Procedure;
import com.didi.greatwall.frame.http.data.ProcedureResult;

public class ComponentContext {
    /**
     * Holds the Procedure metadata (type, report key, codes); the running object is
     * componentInstance.
     */
    private final Procedure component;
    private final ProcedureResult procedureResult;
    private final Component componentInstance;

    public ComponentContext(Procedure component, ProcedureResult procedureResult, Component componentInstance) {
        this.component = component;
        this.procedureResult = procedureResult;
        this.componentInstance = componentInstance;
    }

    public ProcedureResult getProcedureResult() {
        return procedureResult;
    }

    public Component getComponentInstance() {
        return componentInstance;
    }

    public Procedure getComponent() {
        return component;
    }


    /**
     * No null checks: a context may carry null parts, and readers such as ComponentListenerAdapter
     * test them individually.
     */
    public static ComponentContext of(Procedure component, ProcedureResult procedureResult, Component componentInstance) {
        return new ComponentContext(component, procedureResult, componentInstance);
    }
}
