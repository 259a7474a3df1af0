/*
 * Immutable pairing of a Component with the ComponentCallback meant for it, built through the of
 * factory; neither argument is checked, so both may be null.
 */
package com.didi.greatwall.frame.component.runtime;

import com.didi.greatwall.api.Component;
import com.didi.greatwall.api.ComponentCallback;

public class ComponentPair {
    private final ComponentCallback listener;
    private final Component component;

    public ComponentPair(ComponentCallback listener, Component component) {
        this.listener = listener;
        this.component = component;
    }

    public ComponentCallback getListener() {
        return listener;
    }

    public Component getComponent() {
        return component;
    }

    public static ComponentPair of(ComponentCallback listener, Component component) {
        return new ComponentPair(listener, component);
    }
}
