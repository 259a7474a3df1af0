package seldevio.iot;

import seldevio.iot.mqtt.MqttConnection;

/** Drives connect attempts until the connection is up or closed. */
public interface ReconnectPolicy {

    void reconnect(MqttConnection connection) throws IotException;
}
