package com.didi.greatwall.component;

/** The component-side name of the chain callback. */
public interface ComponentCallback extends com.didi.greatwall.api.ComponentCallback {
}
