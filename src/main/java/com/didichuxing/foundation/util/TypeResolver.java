package com.didichuxing.foundation.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/** Finds the type argument an object's class gives its generic supertype. */
public final class TypeResolver {
    private TypeResolver() {
    }

    /**
     * The first type argument of the object's generic interface or superclass (for a
     * {@code Dispatcher<Order>} implementation, Order); Object when there is none.
     */
    public static Type resolveType(Object target) {
        if (target == null) {
            return Object.class;
        }
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Type t : c.getGenericInterfaces()) {
                if (t instanceof ParameterizedType) {
                    return ((ParameterizedType) t).getActualTypeArguments()[0];
                }
            }
            Type sup = c.getGenericSuperclass();
            if (sup instanceof ParameterizedType) {
                return ((ParameterizedType) sup).getActualTypeArguments()[0];
            }
        }
        return Object.class;
    }
}
