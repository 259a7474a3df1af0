/*
 * Mutable static slots for the current listener, context and key, with no synchronization or
 * defaults.
 */
package com.didi.greatwall.frame.component.runtime;

import com.didi.greatwall.api.ComponentCallback;

public class ComponentRegistry {
    public static ComponentCallback currentListener;

    public static ComponentContext currentContext;
    public static String currentKey;
}
