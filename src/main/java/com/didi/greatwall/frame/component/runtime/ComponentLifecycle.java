/*
 * Null-tolerant static wrappers over a Component's lifecycle calls. create and destroy reach every
 * non-null Component, while resume, pause, hide and show are forwarded only to a
 * LifecycleComponent and are silent no-ops otherwise. The compound helpers fix call orders that
 * Protocol and ComponentListenerAdapter rely on when swapping one step's component for the next.
 */
package com.didi.greatwall.frame.component.runtime;

import android.content.Context;
import android.os.Bundle;

import com.didi.greatwall.api.Component;
import com.didi.greatwall.api.ComponentCallback;
import com.didi.greatwall.api.LifecycleComponent;

public class ComponentLifecycle {
    public static void create(Component component, Context context, Bundle bundle, ComponentCallback callback) {
        if (component != null) {
            component.create(context, bundle, callback);
        }
    }

    public static void resume(Component component) {
        if (component == null) {
            return;
        }

        // A plain Component has no resume, so nothing happens for it.
        if (component instanceof LifecycleComponent) {
            LifecycleComponent lifecycleComponent = (LifecycleComponent) component;
            lifecycleComponent.resume();
        }
    }

    public static void pause(Component component) {
        if (component == null) {
            return;
        }

        if (component instanceof LifecycleComponent) {
            LifecycleComponent lifecycleComponent = (LifecycleComponent) component;
            lifecycleComponent.pause();
        }
    }

    /**
     * Pause then resume; Protocol calls this right after create on a newly built component.
     */
    public static void pauseAndResume(Component component) {
        ComponentLifecycle.pause(component);
        ComponentLifecycle.resume(component);
    }

    public static void hide(Component component) {
        if (component == null) {
            return;
        }

        if (component instanceof LifecycleComponent) {
            LifecycleComponent lifecycleComponent = (LifecycleComponent) component;
            lifecycleComponent.hide();
        }
    }

    public static void show(Component component) {
        if (component == null) {
            return;
        }

        if (component instanceof LifecycleComponent) {
            LifecycleComponent lifecycleComponent = (LifecycleComponent) component;
            lifecycleComponent.show();
        }
    }

    /**
     * Hide then show; used on a finishing component just before it is destroyed or its result
     * forwarded.
     */
    public static void refresh(Component component) {
        ComponentLifecycle.hide(component);
        ComponentLifecycle.show(component);
    }

    /**
     * Shows before destroying, so a component that Protocol hid while creating the next one is
     * shown again and then destroyed.
     */
    public static void showAndDestroy(Component component) {
        ComponentLifecycle.show(component);
        ComponentLifecycle.destroy(component);
    }

    /**
     * No LifecycleComponent check here, unlike the single-state calls: every non-null Component is
     * destroyed.
     */
    public static void destroy(Component component) {
        if (component != null) {
            component.destroy();
        }
    }
}
