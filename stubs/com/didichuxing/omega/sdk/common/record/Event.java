// Stand-in for the maker's Omega analytics SDK (com.didichuxing.omega.sdk).
package com.didichuxing.omega.sdk.common.record;

import com.didichuxing.omega.sdk.common.collector.PersistentInfoCollector;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/** A tracked event: id, label, attributes, time and sequence number. */
public class Event {
    private final String id;
    private final String label;
    private final Map<String, ?> attrs;
    private final long time = System.currentTimeMillis();
    private final long seq = PersistentInfoCollector.getSeqSafe();

    public Event(String id, String label, Map<String, ?> attrs) {
        this.id = id;
        this.label = label;
        this.attrs = attrs;
    }

    public long getSeq() {
        return seq;
    }

    public String getId() {
        return id;
    }

    public String toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put("id", id);
            o.put("label", label == null ? "" : label);
            o.put("ts", time);
            o.put("seq", seq);
            o.put("attrs", attrs == null ? new JSONObject() : new JSONObject(attrs));
        } catch (JSONException ignored) {
            // a value JSON cannot hold is left out
        }
        return o.toString();
    }
}
