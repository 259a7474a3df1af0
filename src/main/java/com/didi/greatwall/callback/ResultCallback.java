package com.didi.greatwall.callback;

/** Hears the end of a whole chain (or of a query): code and merged result. */
public interface ResultCallback extends com.didi.greatwall.api.ComponentCallback {
}
