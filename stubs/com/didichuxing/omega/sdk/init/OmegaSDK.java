// Stand-in for the maker's Omega analytics SDK (com.didichuxing.omega.sdk.init.OmegaSDK).
package com.didichuxing.omega.sdk.init;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the maker's Omega analytics SDK (com.didichuxing.omega.sdk.init.OmegaSDK). Each
 * tracked event is kept in memory in order, with its id, label and attributes; listeners (the
 * app's uploader) see each one as it is tracked.
 */
public final class OmegaSDK {

    /** One tracked event. */
    public static final class Event {
        public final String id;
        public final String label;
        public final Map<String, Object> attrs;
        public final long time;

        Event(String id, String label, Map<String, ?> attrs) {
            this.id = id;
            this.label = label;
            this.attrs = attrs == null ? new HashMap<>() : new HashMap<>(attrs);
            this.time = System.currentTimeMillis();
        }

        @Override
        public String toString() {
            return id + (label == null || label.isEmpty() ? "" : "/" + label) + attrs;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    private static final int MAX_KEPT = 1000;
    private static final List<Event> EVENTS = new ArrayList<>();
    private static final List<EventListener> LISTENERS = new ArrayList<>();
    private static volatile Context appContext;
    private static final String OMEGA_ID = UUID.randomUUID().toString();

    private OmegaSDK() {
    }

    private static volatile boolean collecting;

    /** Keeps the app context and starts the collector (events cached on the device, then uploaded). */
    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            synchronized (OmegaSDK.class) {
                if (!collecting) {
                    collecting = true;
                    com.didichuxing.omega.sdk.analysis.EventCollectThread.init(appContext);
                }
            }
        }
    }

    public static Context getContext() {
        return appContext;
    }

    public static String getOmegaId() {
        return OMEGA_ID;
    }

    public static void trackEvent(String eventId) {
        trackEvent(eventId, null, null);
    }

    public static void trackEvent(String eventId, Map<String, ?> attrs) {
        trackEvent(eventId, null, attrs);
    }

    public static void trackEvent(String eventId, String label, Map<String, ?> attrs) {
        if (eventId == null) {
            return;
        }
        Event event = new Event(eventId, label, attrs);
        List<EventListener> listeners;
        synchronized (EVENTS) {
            EVENTS.add(event);
            if (EVENTS.size() > MAX_KEPT) {
                EVENTS.remove(0);
            }
            listeners = new ArrayList<>(LISTENERS);
        }
        for (EventListener l : listeners) {
            l.onEvent(event);
        }
        // queued for the collector, which takes them once init starts it
        com.didichuxing.omega.sdk.analysis.EventCollectThread.add(
                new com.didichuxing.omega.sdk.common.record.Event(eventId, label, attrs));
    }

    /** The events tracked so far, oldest first. */
    public static List<Event> getEvents() {
        synchronized (EVENTS) {
            return Collections.unmodifiableList(new ArrayList<>(EVENTS));
        }
    }

    public static void clearEvents() {
        synchronized (EVENTS) {
            EVENTS.clear();
        }
    }

    public static void addEventListener(EventListener listener) {
        synchronized (EVENTS) {
            LISTENERS.add(listener);
        }
    }

    public static void removeEventListener(EventListener listener) {
        synchronized (EVENTS) {
            LISTENERS.remove(listener);
        }
    }

    /** Page tracking: the fragment's class name is recorded as a page view. */
    public static void fireFragmentResumed(Object fragment) {
        if (fragment != null) {
            Map<String, Object> attrs = new HashMap<>();
            attrs.put("page", fragment.getClass().getName());
            trackEvent("omega_page_resume", attrs);
        }
    }

    /** The web bridge for pages' own tracking: the WebView gets an "Omega" JS object that tracks events. */
    public static void addJsOmegaSDK(android.webkit.WebView webView) {
        if (webView == null) {
            return;
        }
        webView.addJavascriptInterface(new Object() {
            @android.webkit.JavascriptInterface
            public void trackEvent(String eventId, String label) {
                OmegaSDK.trackEvent(eventId, label, null);
            }
        }, "Omega");
    }
}
