/*
 * Builds the IotMqttConnectOptions used to connect. The constructor sets the credentials and fixed
 * session flags, and onChange fills the remaining fields from configuration keys each time
 * configuration is delivered. setKeepAliveInterval records an explicit interval that onChange
 * prefers over the configured one, with 0 meaning unset. When the protocol key is ssl, an SSL
 * socket factory is installed. If building that factory fails, the failure is logged and the
 * options keep whatever factory they already had.
 */
package seldevio.iot.mqtt;

import seldevio.iot.config.ConfigObserver;
import seldevio.iot.config.Configuration2;
import seldevio.iot.log.Log;
import seldevio.iot.utils.SecurityUtils;

import org.eclipse.paho.client.mqttv3.MqttConnectOptions;

public class MqttConnectConfig implements ConfigObserver {
    private IotMqttConnectOptions options = new IotMqttConnectOptions();
    private int keepAliveInterval;
    private String userName;
    private String password;
    private final Log log;

    public MqttConnectConfig(String userName, String password, Log log) {
        this.userName = userName;
        this.password = password;
        this.log = log;
        this.options.setUserName(this.userName);
        // A null password becomes an empty char array rather than null.
        this.options.setPassword(this.password == null?new char[0]:this.password.toCharArray());
        this.options.setAutomaticReconnect(false);
        // With clean session false, the broker keeps this client's subscriptions and queued
        // messages across connections, as MQTT defines.
        this.options.setCleanSession(false);
    }

    public IotMqttConnectOptions getOptions() {
        return this.options;
    }

    public void setKeepAliveInterval(int keepAliveInterval) {
        this.keepAliveInterval = keepAliveInterval;
        // The new interval is also written straight into the options, so it holds before the next
        // onChange as well as after it.
        this.options.setKeepAliveInterval(keepAliveInterval);
    }

    @Override
    public void onChange(Configuration2 config) throws InterruptedException {
        String protocol = config.getString("mqtt_connection_protocol");
        this.options.setConnectionTimeout(config.getInt("mqtt_connect_timeout"));
        // an explicitly set keep-alive interval takes precedence over the configured one
        this.options.setKeepAliveInterval(this.keepAliveInterval == 0?config.getInt("mqtt_keepalive_interval_second"):this.keepAliveInterval);
        this.options.setMaxInflight(config.getInt("mqtt_unresponse_buf_max"));
        this.options.setMqttVersion(0);
        this.options.setMinPingInterval(config.getLong("mqtt_min_ping_interval"));
        this.options.setPingFastFail(config.getBoolean("mqtt_ping_fast_fail"));
        this.options.setPerInvervalPingTimes(config.getInt("mqtt_ping_times_per_interval"));
        if("ssl".equals(protocol)) {
            try {
                this.options.setSocketFactory(SecurityUtils.getSslSocketFactory());
            } catch (Exception e) {
                this.log.error(e.getMessage(), e);
            }
        }

    }
}
