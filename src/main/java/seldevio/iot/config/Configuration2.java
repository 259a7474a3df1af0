/*
 * An immutable string map with typed getters. defaults() fills the shared INSTANCE, and each with
 * call copies the map, stores changes as String.valueOf text and wraps the copy read-only, so a
 * built Configuration2 never changes.
 */
package seldevio.iot.config;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's dynamic settings: a map of string values with typed getters. {@link #INSTANCE} holds
 * the defaults; a new configuration is a copy with some values changed ({@link #with}), pushed to
 * every ConfigObserver by CallbackRegistry.
 */
public final class Configuration2 {

    public static final Configuration2 INSTANCE = new Configuration2(defaults());

    private final Map<String, String> values;

    /**
     * The map is copied, so later edits to the caller's map do not reach this object; asMap hands
     * out only the read-only view.
     */
    public Configuration2(Map<String, String> values) {
        this.values = Collections.unmodifiableMap(new HashMap<String, String>(values));
    }

    /**
     * Keys absent here, such as "dns_refresh_interval_second", read as 0 or false through the
     * typed getters, so each reader must pick its own fallback.
     */
    private static Map<String, String> defaults() {
        Map<String, String> m = new HashMap<String, String>();
        m.put("mqtt_connection_protocol", "tcp");
        m.put("mqtt_connection_port", "1883");
        m.put("mqtt_keepalive_interval_second", "60");
        m.put("mqtt_connect_timeout", "10");
        m.put("mqtt_unresponse_buf_max", "100");
        m.put("mqtt_publish_queue_capacity", "1000");
        // 256 * 1024 = 262144.
        m.put("mqtt_max_message_length", String.valueOf(256 * 1024));
        m.put("mqtt_pub_message_timout", "10");
        m.put("mqtt_sub_worker_num", "1");
        m.put("mqtt_multiple_access_connect", "false");
        m.put("mqtt_reconnect_interval", "1000");
        m.put("mqtt_reconnect_max_interval", "10000");
        m.put("mqtt_min_ping_interval", "5000");
        m.put("mqtt_ping_fast_fail", "false");
        m.put("mqtt_ping_times_per_interval", "1");
        m.put("metrics_loop_time", "60000");
        m.put("metrics_rtt_sample_interval", "10");
        m.put("metrics_rtt_duration", "0");
        m.put("online_log_level", "ERROR");
        return m;
    }

    /** A copy of this configuration with one value changed. */
    public Configuration2 with(String key, Object value) {
        Map<String, String> m = new HashMap<String, String>(values);
        // Every value is stored as its text: with("mqtt_connection_port", 8883) stores "8883", and
        // getInt then returns 8883.
        m.put(key, String.valueOf(value));
        return new Configuration2(m);
    }

    /** A copy with every entry of the map applied over this configuration. */
    public Configuration2 with(Map<String, ?> changes) {
        Map<String, String> m = new HashMap<String, String>(values);
        for (Map.Entry<String, ?> e : changes.entrySet()) {
            m.put(e.getKey(), String.valueOf(e.getValue()));
        }
        return new Configuration2(m);
    }

    public String get(String key) {
        return values.get(key);
    }

    public String getString(String key) {
        return values.get(key);
    }

    public int getInt(String key) {
        String v = values.get(key);
        // A missing key gives 0; blanks around the number are trimmed, but non-numeric text throws
        // NumberFormatException.
        return v == null ? 0 : Integer.parseInt(v.trim());
    }

    public long getLong(String key) {
        String v = values.get(key);
        return v == null ? 0L : Long.parseLong(v.trim());
    }

    public boolean getBoolean(String key) {
        // Only "true", in any letter case, reads as true; a missing key reads as false.
        return Boolean.parseBoolean(values.get(key));
    }

    public Map<String, String> asMap() {
        return values;
    }

    @Override
    public String toString() {
        return "Configuration2" + values;
    }
}
