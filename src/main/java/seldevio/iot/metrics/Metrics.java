package seldevio.iot.metrics;

import com.codahale.metrics.Gauge;

/**
 * The metrics sink of the connection (MetricsCollector). It stood in the Paho fork's package as
 * org.eclipse.paho.client.mqttv3.Metrics; stock Paho has no such type.
 */
public interface Metrics {

    boolean registerCounter(String key);

    boolean registerCounter(String key, boolean trigger);

    void set(String key, long value);

    boolean registerHistogram(String key);

    boolean registerGauge(String key, Gauge gauge);

    boolean unregister(String key);

    void increment(String key);

    void incrementAnyway(String key);

    void updateHistogram(String key, long value);

    void reset(String key);

    void stop();
}
