package seldevio.iot;

import seldevio.iot.mqtt.MqttListener;
import seldevio.iot.mqtt.PublishMessage;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The device-side MQTT SDK, built by {@link IoTSDKBuilder}. Topics are subscribed before
 * {@link #start()}; publishing goes through a priority queue drained by one publisher thread.
 */
public interface IoTSDK {

    /** Publish priority: a higher value leaves the queue first. */
    enum Priority {
        ONLINE_LOG_PRIORITY(0),
        LOW_PRIORITY(1),
        MEDIUM_PRIORITY(2),
        HIGH_PRIORITY(3);

        private final int value;

        Priority(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    String getProductKey();

    String getDeviceName();

    void subscribe(String topic, List<MessageCallback> callBack);

    void subscribe(String topic, List<MessageCallback> callBack, SubscribeCallback subscribeCallback);

    void start() throws IotException;

    void publish(PublishMessage publishMessage);

    boolean offer(PublishMessage message, long timeout, TimeUnit timeUnit);

    boolean publishSync(PublishMessage message, long timeout, TimeUnit timeUnit);

    void stop();

    void setDebug(boolean debug);

    void setKeepAliveInterval(int interval);

    void setCallback(MqttListener mqttCallback);

    /** false: the session is clean, so the broker keeps nothing for this client while it is away. */
    void setOfflineMessageEnabled(boolean enabled);

    /** Delay in milliseconds between {@link #start()} and the first connect. */
    void setStartDelay(long delayMs);
}
