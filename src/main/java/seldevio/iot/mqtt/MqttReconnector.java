/*
 * Reconnection policy that keeps calling connect on an MqttConnection until it reports connected
 * or is closed, sleeping between attempts with a linearly growing delay. An interrupt aborts with
 * IotException after restoring the thread's interrupt flag. Finding the connection closed also
 * ends the loop with IotException.
 */
package seldevio.iot.mqtt;

import seldevio.iot.IotException;
import seldevio.iot.ReconnectPolicy;
import seldevio.iot.log.Log;
import seldevio.iot.log.internal.Phrase;
import seldevio.iot.log.internal.Step;
import seldevio.iot.log.jul.JulLog;
import seldevio.iot.utils.Messages;

public class MqttReconnector implements ReconnectPolicy {
    /**
     * Each instance gets its own JulLog, but that logger is static, so setting ERROR here sets the
     * level for every JulLog.
     */
    private Log log = new JulLog();

    public MqttReconnector() {
        this.log.setLevel(Log.Level.ERROR);
    }

    @Override
    public void reconnect(MqttConnection connection) throws IotException {
        int count = 1;

        while(!connection.isClosed()) {
            try {
                connection.connect();
                // linear backoff, capped at the configured maximum interval
                int sleepTime = connection.getConfig().getInt("mqtt_reconnect_interval");
                // With an interval of 1000 and a maximum of 5000, the waits are 1000, 2000, 3000,
                // 4000, then 5000 for every later attempt.
                sleepTime *= count;
                ++count;
                int maxIntervalTime = connection.getConfig().getInt("mqtt_reconnect_max_interval");
                if(sleepTime > maxIntervalTime) {
                    sleepTime = maxIntervalTime;
                }

                // The sleep follows every attempt, including one that succeeds, and comes before
                // isConnected is checked.
                Thread.sleep((long)sleepTime);
            } catch (InterruptedException e) {
                this.log.error(Messages.format(Phrase.CONNECT, Step.CONNECT_FAILURE, seldevio.iot.Error.CONNECT_SLEEP_INTERRUPTED), e);
                Thread.currentThread().interrupt();
                throw new IotException("Mqtt client reconnect interrupted");
            }

            if(connection.isConnected()) {
                return;
            }
        }

        throw new IotException("Mqtt client is closed");
    }
}
