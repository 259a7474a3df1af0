/*
 * Saves and restores fields marked @SaveState by reflection. On save, collectSavedFields walks
 * from the container's runtime class up through its superclasses and reads each non-null annotated
 * int, long, double, float, boolean or Serializable field, keying it as
 * declaringClass|fieldName|type. putBundleValue picks the Bundle putter from the type part, and
 * the list of keys goes under "savedData". Restore reads that list back, finds each field from the
 * class and field name in its key, and sets it to the stored value.
 */
package com.didi.sdk.business.order_serving.tripend.rating.base.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.didi.sdk.business.order_serving.tripend.rating.base.SaveState;
import com.didi.sdk.business.order_serving.tripend.rating.base.util.EmptyChecks;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class InstanceStateHelper {

    // 保存数据
    public static void saveState(Bundle outState, Object stateContainer) {
        HashMap<String, Object> saveState = collectSavedFields(stateContainer, stateContainer.getClass(), new HashMap<String, Object>());
        if (!EmptyChecks.isEmpty(saveState)) {
            for (Map.Entry<String, Object> keyPair : saveState.entrySet()) {
                putBundleValue(outState, keyPair.getKey(), keyPair.getValue());
            }
        }

        // Restore only reads the entries named in this key list, so without it nothing comes back;
        // the list is absent when collectSavedFields returned null.
        if (saveState != null) {
            outState.putCharSequenceArrayList("savedData", new ArrayList<CharSequence>(saveState.keySet()));
        }
    }

    // 还原数据
    public static void restoreState(Bundle savedInstanceState, Object stateContainer) {
        if (savedInstanceState != null) {

            ArrayList<CharSequence> savedData = savedInstanceState.getCharSequenceArrayList("savedData");
            if (!EmptyChecks.isEmpty(savedData)) {
                for (CharSequence keyString : savedData) {
                    if (!TextUtils.isEmpty(keyString)) {
                        // Bundle.get returns primitives boxed, and Field.set unboxes them back
                        // into primitive fields.
                        Object value = savedInstanceState.get((String) keyString);
                        writeField(stateContainer, keyString, value);
                    }
                }
            }

        }
    }

    /**
     * Recurses up the hierarchy, adding to one map. It returns null if the walk passes Object
     * without meeting InstanceStateActivity or InstanceStateFragment, so only their subclasses
     * have anything saved.
     */
    private static HashMap<String, Object> collectSavedFields(Object stateContainer, Class clsType, HashMap<String, Object> map) {
        if (clsType == null) {
            return null;
        }
        if (map == null) {
            map = new HashMap<String, Object>();
        }
        // The walk stops at the base classes, so their own fields and those of the framework
        // classes above them are never scanned.
        if (clsType == InstanceStateActivity.class || clsType == InstanceStateFragment.class) {
            return map;
        }
        Field[] fields = clsType.getDeclaredFields();
        if (!EmptyChecks.isEmpty(fields)) {
            for (Field field : fields) {
                if (isSavableField(field)) {
                    // Including the declaring class keeps same-named fields in a subclass and a
                    // superclass apart; for example, int count in com.x.A gives
                    // "com.x.A|count|int".
                    String keyString = buildFieldKey(clsType, field);
                    Object value = readField(stateContainer, field);
                    // Null values are left out, so on restore such a field keeps whatever value
                    // the new instance already has.
                    if (!TextUtils.isEmpty(keyString) && value != null) {
                        map.put(keyString, value);
                    }
                }
            }
        }

        return collectSavedFields(stateContainer, clsType.getSuperclass(), map);
    }

    private static void putBundleValue(Bundle bundle, String key, Object value) {
        String valueType = getValueType(key);
        if (bundle != null) {
            if ("int".equals(valueType)) {
                // Field.get returns boxed values, so each cast unboxes; the type part of the key
                // guarantees the matching box type.
                bundle.putInt(key, (int) value);
            } else if ("long".equals(valueType)) {
                bundle.putLong(key, (long) value);
            } else if ("float".equals(valueType)) {
                bundle.putFloat(key, (float) value);
            } else if ("double".equals(valueType)) {
                bundle.putDouble(key, (double) value);
            } else if ("boolean".equals(valueType)) {
                bundle.putBoolean(key, (boolean) value);
            } else if ("serializable".equals(valueType)) {
                bundle.putSerializable(key, (Serializable) value);
            } else {
                Log.e("InstanceStateActivity", "不支持存储类型：" + key);
            }
        }
    }

    private static boolean isSavableField(Field field) {
        if (field == null) {
            return false;
        }

        // Generic fields such as List<String> are reduced to their raw class so that the
        // Serializable check can apply; type variables and other non-class types are rejected.
        Type type = field.getGenericType();
        if (type instanceof ParameterizedType) {
            type = ((ParameterizedType) type).getRawType();
        }
        if (!(type instanceof Class)) {
            return false;
        }
        Class<?> ps = (Class<?>) type;

        // 强制要求字段必须是SaveState注解字段
        return field.isAnnotationPresent(SaveState.class)
                && (Serializable.class.isAssignableFrom(ps)
                || "int".equals(ps.getSimpleName()) || "java.lang.Integer".equals(ps.getSimpleName())
                || "long".equals(ps.getSimpleName()) || "java.lang.Long".equals(ps.getSimpleName())
                || "double".equals(ps.getSimpleName()) || "java.lang.Double".equals(ps.getSimpleName())
                || "float".equals(ps.getSimpleName()) || "java.lang.Float".equals(ps.getSimpleName())
                || "boolean".equals(ps.getSimpleName()) || "java.lang.Boolean".equals(ps.getSimpleName())
        );
    }


    private static String buildFieldKey(Class clsType, Field field) {
        if (clsType != null && field != null) {
            Type type = field.getGenericType();
            if (type instanceof ParameterizedType) {
                type = ((ParameterizedType) type).getRawType();
            }
            // Any Serializable type, including boxed Integer or String, gets the
            // java.io.Serializable suffix and is stored with putSerializable. Only primitive
            // fields fall through, where Class.toString gives the bare name, such as int.
            if (type instanceof Class && Serializable.class.isAssignableFrom((Class) type)) {
                return clsType.getName() + "|" + field.getName() + "|java.io.Serializable";
            }

            return clsType.getName() + "|" + field.getName() + "|" + type;
        }
        return null;
    }

    private static String getValueType(String key) {
        // Index 2 always exists because buildFieldKey produces three parts, and Java class and
        // field names cannot contain '|'.
        String valueType = String.valueOf(key).split("\\|")[2];

        if ("int".equals(valueType) || "java.lang.Integer".equals(valueType)) {
            return "int";
        }
        if ("long".equals(valueType) || "java.lang.Long".equals(valueType)) {
            return "long";
        }
        if ("double".equals(valueType) || "java.lang.Double".equals(valueType)) {
            return "double";
        }
        if ("float".equals(valueType) || "java.lang.Float".equals(valueType)) {
            return "float";
        }
        if ("boolean".equals(valueType) || "java.lang.Boolean".equals(valueType)) {
            return "boolean";
        }
        if ("java.io.Serializable".equals(valueType)) {
            return "serializable";
        }
        return null;
    }

    private static Object readField(Object stateContainer, Field field) {
        Object value = null;
        if (field != null) {
            // Access is opened so that private fields can be read, then closed again; a failed
            // read yields null, which the caller drops.
            field.setAccessible(true);
            try {
                value = field.get(stateContainer);
            } catch (IllegalAccessException ex) {
                // ignore
            }
            field.setAccessible(false);
        }
        return value;
    }

    private static void writeField(Object container, CharSequence keyString, Object value) {
        String[] keyPairs = String.valueOf(keyString).split("\\|");
        String clzName = keyPairs[0];
        String fieldName = keyPairs[1];
        try {
            // The class named in the key is searched, not the container's runtime class, because
            // getDeclaredField only sees fields declared on that class itself.
            Class<?> cls = Class.forName(clzName);
            Field field = cls.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(container, value);
            field.setAccessible(false);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
