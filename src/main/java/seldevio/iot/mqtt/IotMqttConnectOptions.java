package seldevio.iot.mqtt;

import org.eclipse.paho.client.mqttv3.MqttConnectOptions;

import seldevio.iot.metrics.Metrics;

/**
 * Shim over stock Eclipse Paho 1.2.5: the Paho fork the SDK was written for took a metrics sink
 * and three ping settings on its connect options. Stock Paho has none of them; they are kept here
 * so the configuration still carries them, and stock Paho's own keep-alive applies.
 */
public class IotMqttConnectOptions extends MqttConnectOptions {

    private Metrics metrics;
    private long minPingInterval;
    private boolean pingFastFail;
    private int perIntervalPingTimes;

    public Metrics getMetrics() {
        return metrics;
    }

    public void setMetrics(Metrics metrics) {
        this.metrics = metrics;
    }

    public long getMinPingInterval() {
        return minPingInterval;
    }

    public void setMinPingInterval(long minPingInterval) {
        this.minPingInterval = minPingInterval;
    }

    public boolean isPingFastFail() {
        return pingFastFail;
    }

    public void setPingFastFail(boolean pingFastFail) {
        this.pingFastFail = pingFastFail;
    }

    public int getPerInvervalPingTimes() {
        return perIntervalPingTimes;
    }

    public void setPerInvervalPingTimes(int times) {
        this.perIntervalPingTimes = times;
    }
}
