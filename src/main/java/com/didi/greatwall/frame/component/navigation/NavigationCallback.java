package com.didi.greatwall.frame.component.navigation;

import com.didi.greatwall.frame.component.runtime.ComponentContext;

/** Carries the step that asked for the next one (null at the start of the chain). */
public interface NavigationCallback {
    ComponentContext getComponentContext();
}
