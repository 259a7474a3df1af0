// Stand-in for OneHybrid (com.didi.onehybrid), the maker's web-container SDK, which the tree lacks.
package com.didi.onehybrid;

import com.didi.onehybrid.bridge.HybridMethod;
import com.didi.onehybrid.jsbridge.JsInterface;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** A module exported to pages under a name: its class and its callable methods by name. */
public final class ExportRecord {

    private final String name;
    private final Class<?> moduleClass;
    private final Map<String, Method> methods = new LinkedHashMap<>();

    ExportRecord(String name, Class<?> moduleClass) {
        this.name = name;
        this.moduleClass = moduleClass;
        for (Method m : moduleClass.getMethods()) {
            HybridMethod hm = m.getAnnotation(HybridMethod.class);
            if (hm != null) {
                for (String n : hm.value()) methods.put(n, m);
                for (String n : hm.name()) methods.put(n, m);
            }
            JsInterface ji = m.getAnnotation(JsInterface.class);
            if (ji != null) {
                for (String n : ji.value()) methods.put(n, m);
            }
        }
    }

    public String getName() {
        return name;
    }

    public Class<?> getModuleClass() {
        return moduleClass;
    }

    /** The method a page calls by this name, or null. */
    public Method getMethod(String methodName) {
        return methods.get(methodName);
    }

    public Map<String, Method> getMethods() {
        return Collections.unmodifiableMap(methods);
    }
}
