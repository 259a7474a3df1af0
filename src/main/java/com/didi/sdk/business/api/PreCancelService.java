package com.didi.sdk.business.api;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Work done before the driver's cancel request goes out: the parts that hold on to the order
 * (recording, navigation, ...) add a hook here, and beforeCancel() runs each once per cancel.
 */
public final class PreCancelService {
    private static final PreCancelService INSTANCE = new PreCancelService();

    private final Set<Runnable> hooks = new CopyOnWriteArraySet<>();

    public static PreCancelService getInstance() {
        return INSTANCE;
    }

    private PreCancelService() {
    }

    public void addHook(Runnable hook) {
        if (hook != null) hooks.add(hook);
    }

    public void removeHook(Runnable hook) {
        hooks.remove(hook);
    }

    public void beforeCancel() {
        for (Runnable hook : hooks) {
            try {
                hook.run();
            } catch (RuntimeException e) {
                Logger2.getInstance().info("PreCancelService", "hook failed: " + e);
            }
        }
    }
}
