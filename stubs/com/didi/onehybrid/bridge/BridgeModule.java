// Stand-in for OneHybrid (com.didi.onehybrid), the maker's web-container SDK, which the tree lacks.
package com.didi.onehybrid.bridge;

import com.didi.onehybrid.ExportRecord;

import java.lang.reflect.Method;

/** A module a web view's bridge exports under a name: its class and its page-callable methods. */
public final class BridgeModule {
    private final ExportRecord record;

    public BridgeModule(ExportRecord record) {
        this.record = record;
    }

    /** The module class whose instance (one per web view) runs the calls. */
    public Class<?> getTarget() {
        return record.getModuleClass();
    }

    public Method getMethod(String name) {
        return record.getMethod(name);
    }
}
