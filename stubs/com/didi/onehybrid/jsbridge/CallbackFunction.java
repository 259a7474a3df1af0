// Stand-in for OneHybrid (com.didi.onehybrid), the maker's web-container SDK, which the tree lacks.
package com.didi.onehybrid.jsbridge;

/** The older name of a page's callback. */
public interface CallbackFunction extends com.didi.onehybrid.bridge.JsCallback {
}
