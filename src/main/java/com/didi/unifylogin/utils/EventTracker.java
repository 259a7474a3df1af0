/*
 * Builds named events with ordered parameters. On send, each event is written to the login log and
 * then passed to every registered sink. Sinks sit in a static copy-on-write list, so adding one
 * while an event is being delivered does not disturb the loop.
 */
package com.didi.unifylogin.utils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

/** Events of the login flow (clicks, pages shown), logged and kept for the app's tracker. */
public class EventTracker {
    /** Hears each event sent. */
    public interface Sink {
        void onEvent(String name, Map<String, Object> params);
    }

    private static final List<Sink> SINKS = new CopyOnWriteArrayList<>();
    private final String name;
    private final Map<String, Object> params = new LinkedHashMap<>();

    public EventTracker(String name) {
        this.name = name;
    }

    /** An event about a third-party login (its channel goes along). */
    public EventTracker(String name, Object model) {
        this(name);
        if (model instanceof com.didi.thirdpartylogin.base.ThirdPartyLoginBase) {
            // Only a ThirdPartyLoginBase model adds a channel parameter; any other model, or null,
            // adds nothing.
            params.put("channel", ((com.didi.thirdpartylogin.base.ThirdPartyLoginBase) model).getChannel());
        }
    }

    public static void addSink(Sink sink) {
        if (sink != null) {
            SINKS.add(sink);
        }
    }

    public EventTracker addParam(String key, Object value) {
        // A repeated key replaces the earlier value and keeps its first position in the order.
        params.put(key, value);
        return this;
    }

    public EventTracker add(String key, Object value) {
        return addParam(key, value);
    }

    public void send() {
        LoginLogger.log("event " + name + " " + params);
        for (Sink s : SINKS) {
            s.onEvent(name, params);
        }
    }

    public static void trackEvent(String name) {
        new EventTracker(name).send();
    }

    public static void trackSkip(LoginState state) {
        // A null state is sent as -1.
        new EventTracker("tone_p_x_login_skip_ck").addParam("state", state == null ? -1 : state.getStateId()).send();
    }
}
