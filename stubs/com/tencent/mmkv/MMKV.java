// Stand-in for Tencent's MMKV key-value store (native code that cannot load here).
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Stand-in for Tencent's MMKV (a memory-mapped key-value store with native code that cannot load
 * here): each store keeps its values in memory and writes them, typed, to a properties file named
 * by its id under its root folder on every change, so a new instance (or a new process) reads them
 * back. One instance per file is shared within the process.
 */
public class MMKV implements SharedPreferences, SharedPreferences.Editor {
    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;

    private static volatile String rootDir;
    private static final Map<String, MMKV> OPEN = new HashMap<>();

    private final File file;
    private final Map<String, Object> values = new HashMap<>();

    private MMKV(File file) {
        this.file = file;
        load();
    }

    public static String initialize(Context context) {
        return initialize(new File(context.getFilesDir(), "mmkv").getAbsolutePath());
    }

    public static String initialize(String root) {
        rootDir = root;
        new File(root).mkdirs();
        return root;
    }

    public static String getRootDir() {
        return rootDir;
    }

    public static MMKV defaultMMKV() {
        return mmkvWithID("mmkv.default");
    }

    public static MMKV mmkvWithID(String id) {
        return mmkvWithID(id, SINGLE_PROCESS_MODE);
    }

    /**
     * The mode argument is ignored, so every store opens the same way and reads its file only when
     * first opened. MMKV in MULTI_PROCESS_MODE keeps a store in step across processes; here,
     * writes from another process are not seen by an instance that is already open.
     */
    public static MMKV mmkvWithID(String id, int mode) {
        if (rootDir == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        return open(new File(rootDir, id));
    }

    /** A store whose file lives under [root] instead of the default folder. */
    public static MMKV mmkvWithID(String id, String root) {
        new File(root).mkdirs();
        return open(new File(root, id));
    }

    private static MMKV open(File file) {
        synchronized (OPEN) {
            String key = file.getAbsolutePath();
            MMKV kv = OPEN.get(key);
            if (kv == null) {
                kv = new MMKV(file);
                OPEN.put(key, kv);
            }
            return kv;
        }
    }

    /** Closes this instance; the next mmkvWithID reads the file again. */
    public void close() {
        synchronized (OPEN) {
            OPEN.remove(file.getAbsolutePath());
        }
    }

    private void load() {
        if (!file.exists()) {
            return;
        }
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(file)) {
            p.load(in);
        } catch (IOException e) {
            return;
        }
        for (String k : p.stringPropertyNames()) {
            String v = p.getProperty(k);
            if (v == null || v.length() < 2) {
                continue;
            }
            String data = v.substring(2);
            switch (v.charAt(0)) {
                case 's': values.put(k, data); break;
                case 'i': values.put(k, Integer.valueOf(data)); break;
                case 'l': values.put(k, Long.valueOf(data)); break;
                case 'f': values.put(k, Float.valueOf(data)); break;
                case 'd': values.put(k, Double.valueOf(data)); break;
                case 'b': values.put(k, Boolean.valueOf(data)); break;
                case 'y': values.put(k, Base64.decode(data, Base64.NO_WRAP)); break;
                case 'S': {
                    Set<String> set = new HashSet<>();
                    for (String part : data.isEmpty() ? new String[0] : data.split("\n")) {
                        set.add(new String(Base64.decode(part, Base64.NO_WRAP)));
                    }
                    values.put(k, set);
                    break;
                }
                default: break;
            }
        }
    }

    /**
     * The whole store is rewritten as a text properties file on each change. MMKV instead writes a
     * memory-mapped binary file, so this layout does not match the library's own files.
     */
    private void save() {
        Properties p = new Properties();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            Object v = e.getValue();
            String enc;
            if (v instanceof String) enc = "s:" + v;
            else if (v instanceof Integer) enc = "i:" + v;
            else if (v instanceof Long) enc = "l:" + v;
            else if (v instanceof Float) enc = "f:" + v;
            else if (v instanceof Double) enc = "d:" + v;
            else if (v instanceof Boolean) enc = "b:" + v;
            else if (v instanceof byte[]) enc = "y:" + Base64.encodeToString((byte[]) v, Base64.NO_WRAP);
            else if (v instanceof Set) {
                StringBuilder sb = new StringBuilder();
                for (Object o : (Set<?>) v) {
                    if (sb.length() > 0) sb.append('\n');
                    sb.append(Base64.encodeToString(String.valueOf(o).getBytes(), Base64.NO_WRAP));
                }
                enc = "S:" + sb;
            } else continue;
            p.setProperty(e.getKey(), enc);
        }
        File parent = file.getParentFile();
        if (parent != null) parent.mkdirs();
        File tmp = new File(file.getPath() + ".tmp");
        try (FileOutputStream out = new FileOutputStream(tmp)) {
            p.store(out, null);
        } catch (IOException e) {
            return;
        }
        if (!tmp.renameTo(file)) {
            file.delete();
            tmp.renameTo(file);
        }
    }

    private synchronized MMKV put(String key, Object value) {
        if (key == null) return this;
        if (value == null) values.remove(key); else values.put(key, value);
        save();
        return this;
    }

    private synchronized Object get(String key) {
        return key == null ? null : values.get(key);
    }

    // MMKV API

    public boolean encode(String key, String value) { put(key, value); return true; }
    public boolean encode(String key, int value) { put(key, value); return true; }
    public boolean encode(String key, long value) { put(key, value); return true; }
    public boolean encode(String key, float value) { put(key, value); return true; }
    public boolean encode(String key, double value) { put(key, value); return true; }
    public boolean encode(String key, boolean value) { put(key, value); return true; }
    public boolean encode(String key, byte[] value) { put(key, value); return true; }
    public boolean encode(String key, Set<String> value) { put(key, value == null ? null : new HashSet<>(value)); return true; }

    public String decodeString(String key) { return decodeString(key, null); }
    public String decodeString(String key, String def) { Object v = get(key); return v instanceof String ? (String) v : def; }
    public int decodeInt(String key) { return decodeInt(key, 0); }
    public int decodeInt(String key, int def) { Object v = get(key); return v instanceof Number ? ((Number) v).intValue() : def; }
    public long decodeLong(String key) { return decodeLong(key, 0L); }
    public long decodeLong(String key, long def) { Object v = get(key); return v instanceof Number ? ((Number) v).longValue() : def; }
    public float decodeFloat(String key, float def) { Object v = get(key); return v instanceof Number ? ((Number) v).floatValue() : def; }
    public double decodeDouble(String key, double def) { Object v = get(key); return v instanceof Number ? ((Number) v).doubleValue() : def; }
    public boolean decodeBool(String key, boolean def) { Object v = get(key); return v instanceof Boolean ? (Boolean) v : def; }
    public byte[] decodeBytes(String key) { Object v = get(key); return v instanceof byte[] ? (byte[]) v : null; }

    public synchronized boolean containsKey(String key) { return values.containsKey(key); }

    public synchronized String[] allKeys() { return values.keySet().toArray(new String[0]); }

    public synchronized long count() { return values.size(); }

    public synchronized void removeValueForKey(String key) { values.remove(key); save(); }

    public synchronized void clearAll() { values.clear(); save(); }

    /** Compacts the file (rewrites it with the live entries). */
    public synchronized void trim() { save(); }

    /** Copies every entry of [preferences] in; the number copied. */
    public int importFromSharedPreferences(SharedPreferences preferences) {
        Map<String, ?> all = preferences.getAll();
        if (all == null || all.isEmpty()) return 0;
        synchronized (this) {
            for (Map.Entry<String, ?> e : all.entrySet()) {
                if (e.getValue() != null) values.put(e.getKey(), e.getValue());
            }
            save();
        }
        return all.size();
    }

    // SharedPreferences

    @Override
    public synchronized Map<String, ?> getAll() { return new HashMap<>(values); }

    @Override
    public String getString(String key, String defValue) { return decodeString(key, defValue); }

    @Override
    @SuppressWarnings("unchecked")
    public Set<String> getStringSet(String key, Set<String> defValues) { Object v = get(key); return v instanceof Set ? (Set<String>) v : defValues; }

    @Override
    public int getInt(String key, int defValue) { return decodeInt(key, defValue); }

    @Override
    public long getLong(String key, long defValue) { return decodeLong(key, defValue); }

    @Override
    public float getFloat(String key, float defValue) { return decodeFloat(key, defValue); }

    @Override
    public boolean getBoolean(String key, boolean defValue) { return decodeBool(key, defValue); }

    @Override
    public boolean contains(String key) { return containsKey(key); }

    @Override
    public SharedPreferences.Editor edit() { return this; }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        throw new UnsupportedOperationException("Not implement in MMKV");
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        throw new UnsupportedOperationException("Not implement in MMKV");
    }

    // SharedPreferences.Editor (changes are written at once)

    @Override
    public SharedPreferences.Editor putString(String key, String value) { return put(key, value); }

    @Override
    public SharedPreferences.Editor putStringSet(String key, Set<String> values) { return put(key, values == null ? null : new HashSet<>(values)); }

    @Override
    public SharedPreferences.Editor putInt(String key, int value) { return put(key, value); }

    @Override
    public SharedPreferences.Editor putLong(String key, long value) { return put(key, value); }

    @Override
    public SharedPreferences.Editor putFloat(String key, float value) { return put(key, value); }

    @Override
    public SharedPreferences.Editor putBoolean(String key, boolean value) { return put(key, value); }

    @Override
    public SharedPreferences.Editor remove(String key) { return put(key, null); }

    @Override
    public synchronized SharedPreferences.Editor clear() { values.clear(); save(); return this; }

    @Override
    public boolean commit() { return true; }

    @Override
    public void apply() {
    }
}
