package seldevio.iot.mqtt;

/**
 * ListenerList calls these on every registered listener, one call per event.
 */
public interface MqttListener {
    void onSuccess();

    void onMessage(Object message);

    void onFailure(Throwable error);
}
