package com.didi.greatwall.procedure;

/** The procedure-side name of the chain callback. */
public interface ComponentCallback extends com.didi.greatwall.component.ComponentCallback {
}
