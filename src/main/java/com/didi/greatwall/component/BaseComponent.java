/*
 * Turns the chain's lifecycle calls into guarded hooks. Flags for started, hidden and destroyed
 * make each hook fire only in a fitting state and stop all of them after destroy. Subclasses get
 * the callback in its component-side form and do their work in start, which runs at most once.
 */
package com.didi.greatwall.component;

import android.content.Context;
import android.os.Bundle;

import com.didi.greatwall.api.LifecycleComponent;

import org.json.JSONObject;

/**
 * Base of the chain's components: create gives onCreate; the first resume shows the component
 * (onShow, then start); hide and show toggle it; destroy gives onDestroy.
 */
public abstract class BaseComponent implements LifecycleComponent {
    private boolean started;
    private boolean hidden;
    private boolean destroyed;

    @Override
    public final void create(Context context, Bundle bundle, final com.didi.greatwall.api.ComponentCallback callback) {
        // A callback that already has the component-side type is used as is; any other callback,
        // null included, is wrapped, and a null caller simply receives nothing.
        ComponentCallback cb = callback instanceof ComponentCallback ? (ComponentCallback) callback
                : new ComponentCallback() {
            @Override
            public void onResult(int resultCode, JSONObject json) {
                if (callback != null) {
                    callback.onResult(resultCode, json);
                }
            }
        };
        // A null bundle becomes an empty one, so subclasses can read keys without a null check.
        onCreate(context, bundle == null ? new Bundle() : bundle, cb);
    }

    public abstract void onCreate(Context context, Bundle bundle, ComponentCallback callback);

    /** Runs the component's work once it is shown. */
    public void start() {
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    @Override
    public void resume() {
        if (destroyed) {
            return;
        }
        // The first resume shows and starts the component; later ones only call onResume, so start
        // runs at most once.
        if (!started) {
            started = true;
            onShow();
            start();
        } else {
            onResume();
        }
    }

    @Override
    public void pause() {
        // A pause before the first resume is ignored.
        if (started && !destroyed) {
            onPause();
        }
    }

    @Override
    public void hide() {
        // A repeated hide does nothing; show acts only after a hide, so the first resume's onShow
        // does not go through this flag.
        if (!hidden && !destroyed) {
            hidden = true;
            onHide();
        }
    }

    @Override
    public void show() {
        if (hidden && !destroyed) {
            hidden = false;
            onShow();
        }
    }

    @Override
    public void destroy() {
        // onDestroy runs once; after it, resume, pause, hide and show do nothing.
        if (!destroyed) {
            destroyed = true;
            onDestroy();
        }
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
