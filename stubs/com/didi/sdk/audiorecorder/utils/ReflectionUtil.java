// Stand-in for the audio-recorder SDK's reflection helper (com.didi.sdk.audiorecorder.utils.ReflectionUtil).
package com.didi.sdk.audiorecorder.utils;

import java.lang.reflect.Field;

/** Reads a static field by name; null when it cannot. */
public final class ReflectionUtil {
    private ReflectionUtil() {
    }

    public static Object getFieldValue(String className, Class<?> cls, String fieldName) {
        try {
            Class<?> c = cls != null ? cls : Class.forName(className);
            Field f = c.getDeclaredField(fieldName);
            f.setAccessible(true);
            return f.get(null);
        } catch (Exception e) {
            return null;
        }
    }
}
