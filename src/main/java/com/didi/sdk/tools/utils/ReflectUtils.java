package com.didi.sdk.tools.utils;

import java.lang.reflect.Field;

/**
 * Reads and writes a field (declared on the object's class or a superclass; a class given as the
 * object names its static field); failures give null / false.
 */
public final class ReflectUtils {
    private ReflectUtils() {
    }

    private static Field find(Class<?> cls, String name) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        return null;
    }

    public static Object getFieldValue(Object target, String name) {
        if (target == null) {
            return null;
        }
        Field f = find(target instanceof Class ? (Class<?>) target : target.getClass(), name);
        try {
            return f != null ? f.get(target) : null;
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    public static boolean setFieldValue(Object target, String name, Object value) {
        if (target == null) {
            return false;
        }
        Field f = find(target instanceof Class ? (Class<?>) target : target.getClass(), name);
        try {
            if (f == null) {
                return false;
            }
            f.set(target, value);
            return true;
        } catch (IllegalAccessException e) {
            return false;
        }
    }

    public static boolean setField(Object target, String name, Object value) {
        return setFieldValue(target, name, value);
    }
}
