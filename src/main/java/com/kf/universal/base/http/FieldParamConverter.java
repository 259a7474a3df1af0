/*
 * Merges common string parameters with the fields of a request object, read by reflection, into
 * one map of request parameters.
 */
package com.kf.universal.base.http;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class FieldParamConverter {

    public Map<String, Object> buildParams(Map<String, String> baseMap, Object request) {
        Map<String, Object> params = new HashMap<>();
        // Base entries go in first, so a request field of the same name replaces them.
        params.putAll(baseMap);
        collectFields(request, params);
        return params;
    }

    private void collectFields(Object object, Map<String, Object> params) {
        if (object != null) {
            try {
                Field[] fields = object.getClass().getDeclaredFields();
                if (fields != null && fields.length > 0) {
                    for (int i = 0; i < fields.length; i++) {
                        Field field = fields[i];
                        field.setAccessible(true);
                        int modifiers = field.getModifiers();
                        // skip fields that are both final and static
                        if ((modifiers | Modifier.FINAL | Modifier.STATIC) != modifiers) {
                            Object value = field.get(object);
                            // Null values and values with empty text are dropped, and kept values
                            // are stored as strings.
                            if (value != null && !TextUtils.isEmpty(value.toString())) {
                                params.put(field.getName(), value + "");
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any reflection error ends the loop, but fields added before it stay in the map.
                e.printStackTrace();
            }
        }
    }
}
