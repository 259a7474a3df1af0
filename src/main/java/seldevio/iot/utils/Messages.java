/*
 * Static helpers: the format overloads build log lines by nesting, each adding to the plain
 * "[PHASE][STEP]" prefix; threadFactory gives named daemon threads; the build overloads assemble
 * PublishMessage objects from a topic, a payload and an optional priority, QoS and callback;
 * buildUri joins a scheme, host and port.
 */
package seldevio.iot.utils;

import seldevio.iot.ActionCallback;
import seldevio.iot.Error;
import seldevio.iot.IoTSDK;
import seldevio.iot.log.internal.Phrase;
import seldevio.iot.log.internal.Step;
import seldevio.iot.mqtt.PublishMessage;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Log-line formatting, thread naming, publish messages and broker URIs. */
public final class Messages {

    private Messages() {
    }

    /** "[PHASE][STEP]" */
    public static String format(Phrase phrase, Step step) {
        // Uses the enums' toString, so Phrase.CONNECT prints as "[CONNECT]" followed by the step
        // in brackets.
        return "[" + phrase + "][" + step + "]";
    }

    /** "[PHASE][STEP] text" */
    public static String format(Phrase phrase, Step step, String text) {
        return format(phrase, step) + " " + text;
    }

    /** "[PHASE][STEP] errno=..||errmsg=.." */
    public static String format(Phrase phrase, Step step, Error error) {
        return format(phrase, step) + " " + error;
    }

    /** "[PHASE][STEP] errno=..||errmsg=..||text" */
    public static String format(Phrase phrase, Step step, Error error, String text) {
        return format(phrase, step) + " " + error + "||" + text;
    }

    /** Daemon threads named prefix-1, prefix-2, ... */
    public static ThreadFactory threadFactory(final String prefix) {
        return new ThreadFactory() {
            // One counter per factory, so each prefix counts from 1 on its own; being atomic keeps
            // names unique when threads are made concurrently.
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, prefix + "-" + count.incrementAndGet());
                // Daemon threads do not keep the JVM running at exit.
                t.setDaemon(true);
                return t;
            }
        };
    }

    public static PublishMessage build(String topic, byte[] payload, IoTSDK.Priority priority) {
        PublishMessage m = new PublishMessage();
        m.setTopic(topic);
        m.setPayload(payload);
        m.setPriority(priority);
        return m;
    }

    /**
     * Sets no priority, so the message keeps PublishMessage's own default; a null callback is
     * simply not set.
     */
    public static PublishMessage build(String topic, byte[] payload, ActionCallback callback) {
        PublishMessage m = new PublishMessage();
        m.setTopic(topic);
        m.setPayload(payload);
        if (callback != null) {
            m.setCallback(callback);
        }
        return m;
    }

    public static PublishMessage build(String topic, byte[] payload, IoTSDK.Priority priority, int qos,
                                       ActionCallback callback) {
        // Reuses the priority overload, then adds the QoS and, if given, the callback.
        PublishMessage m = build(topic, payload, priority);
        m.setQos(qos);
        if (callback != null) {
            m.setCallback(callback);
        }
        return m;
    }

    /** "tcp://host:port"; the protocol "ssl" gives "ssl://host:port". */
    public static String buildUri(String protocol, String host, int port) {
        String scheme = protocol == null || protocol.isEmpty() ? "tcp" : protocol;
        return scheme + "://" + host + ":" + port;
    }
}
