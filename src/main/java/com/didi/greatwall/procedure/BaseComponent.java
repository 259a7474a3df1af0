/*
 * Adapts the framework lifecycle to the procedure callback type. The framework's onCreate is final
 * and hands subclasses a procedure ComponentCallback. It reuses the given callback when it already
 * is one; otherwise it wraps it so that each result code and JSON is forwarded unchanged.
 */
package com.didi.greatwall.procedure;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

/** Base of the SDK procedures (car face, ...): the same lifecycle, with the procedure callback. */
public abstract class BaseComponent extends com.didi.greatwall.component.BaseComponent {
    @Override
    public final void onCreate(Context context, Bundle bundle, final com.didi.greatwall.component.ComponentCallback callback) {
        ComponentCallback cb = callback instanceof ComponentCallback ? (ComponentCallback) callback
                : new ComponentCallback() {
            @Override
            public void onResult(int resultCode, JSONObject json) {
                callback.onResult(resultCode, json);
            }
        };
        onCreate(context, bundle, cb);
    }

    /**
     * Subclasses implement this overload; the final one above always runs first and supplies the
     * callback.
     */
    public abstract void onCreate(Context context, Bundle bundle, ComponentCallback callback);
}
