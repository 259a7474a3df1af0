// Stand-in for OneHybrid (com.didi.onehybrid), the maker's web-container SDK, which the tree lacks.
package com.didi.onehybrid.bridge;

/** The page's callback for one call: invoke answers the page with the given values. */
public interface JsCallback {
    void invoke(Object... params);

    /** Answers the page with one JSON object (the modules' older names for invoke). */
    default void onCallBack(org.json.JSONObject result) {
        invoke(result);
    }

    /** Answers the page with the given values (the legacy bridge's name). */
    default void onCallBack(Object... params) {
        invoke(params);
    }
    default void onResult(org.json.JSONObject result) {
        invoke(result);
    }

    /** Answers the page with no values. */
    default void onComplete() {
        invoke();
    }
}
