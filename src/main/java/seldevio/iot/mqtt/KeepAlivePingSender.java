/*
 * Paho ping sender whose start, stop and schedule do nothing, so it never sends pings of its own.
 * Its only effect is setKeepAlive, which works once init has stored the comms.
 */
package seldevio.iot.mqtt;

import org.eclipse.paho.client.mqttv3.MqttPingSender;
import org.eclipse.paho.client.mqttv3.internal.ClientComms;

public class KeepAlivePingSender implements MqttPingSender {
    private ClientComms clientComms;

    public KeepAlivePingSender() {
    }

    @Override
    public void init(ClientComms comms) {
        if(comms == null) {
            throw new IllegalArgumentException("ClientComms cannot be null.");
        } else {
            this.clientComms = comms;
        }
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void schedule(long delayInMilliseconds) {
    }

    public void setKeepAlive(long intervalInSeconds) {
        if(this.clientComms != null) {
            // Seconds become milliseconds, so 30 gives 30000. Before init this call does nothing.
            this.clientComms.getClientState().setKeepAliveInterval(1000L * intervalInSeconds);
        }

    }
}
