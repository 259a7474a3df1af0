package seldevio.iot;

/** Receives the messages of a subscribed topic. */
public interface MessageCallback {

    void onMessage(String topic, byte[] payload);
}
