// Stand-in for OneHybrid (com.didi.onehybrid), the maker's web-container SDK, which the tree lacks.
package com.didi.onehybrid.bridge;

/** The page's callback for one call: invoke answers the page with the given values. */
public interface JsCallback {
    void invoke(Object... params);
}
