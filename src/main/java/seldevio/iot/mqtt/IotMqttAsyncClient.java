package seldevio.iot.mqtt;

import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttPingSender;

/**
 * Shim over stock Eclipse Paho 1.2.5: the SDK was written against a Paho fork whose client also
 * tells whether it is connecting or disconnecting. Stock Paho keeps that in ClientComms, which
 * MqttAsyncClient holds as the protected field comms.
 */
public class IotMqttAsyncClient extends MqttAsyncClient {

    public IotMqttAsyncClient(String serverURI, String clientId, MqttClientPersistence persistence,
                              MqttPingSender pingSender) throws MqttException {
        super(serverURI, clientId, persistence, pingSender);
    }

    public boolean isConnecting() {
        return comms.isConnecting();
    }

    public boolean isDisconnecting() {
        return comms.isDisconnecting();
    }
}
