/*
 * Collects a device's identity, server and signing settings through chained setters. build then
 * checks them, splits the server string into host, protocol and port, derives the MQTT user name
 * and signed password, and creates IoTSdkImpl. A protocol or port taken from the server string is
 * stored as an SdkConfig override, which is laid over the starting configuration when it is first
 * pushed.
 */
package seldevio.iot;

import seldevio.iot.config.ConfigHolder;
import seldevio.iot.config.SdkConfig;
import seldevio.iot.core.IoTSdkImpl;
import seldevio.iot.log.Log;
import seldevio.iot.log.jul.JulLog;
import seldevio.iot.utils.SecurityUtils;

/**
 * Builds the SDK for one device. The server is "host", "host:port" or "scheme://host:port"
 * (scheme tcp or ssl); a port or scheme given here overrides the configured
 * mqtt_connection_port / mqtt_connection_protocol. The MQTT user name is
 * "deviceName&amp;productKey" and the password the HMAC (sign method, secret key) of
 * "clientId{clientId}deviceName{deviceName}productKey{productKey}".
 */
public class IoTSDKBuilder {

    private Log log;
    private ConfigHolder configHolder;
    private String server;
    private String productKey;
    private String deviceName;
    /**
     * HmacSHA1 unless setSignMethod picks another.
     */
    private SecurityUtils.SignMethod signMethod = SecurityUtils.SignMethod.HmacSHA1;
    private String secretKey;
    private String clientId;

    public IoTSDKBuilder setLogger(Log log) {
        this.log = log;
        return this;
    }

    public IoTSDKBuilder setConfigHolder(ConfigHolder configHolder) {
        this.configHolder = configHolder;
        return this;
    }

    public IoTSDKBuilder setServer(String server) {
        this.server = server;
        return this;
    }

    public IoTSDKBuilder setDevice(String productKey, String deviceName) {
        this.productKey = productKey;
        this.deviceName = deviceName;
        return this;
    }

    public IoTSDKBuilder setSignMethod(SecurityUtils.SignMethod signMethod) {
        this.signMethod = signMethod;
        return this;
    }

    public IoTSDKBuilder setSecretKey(String secretKey) {
        this.secretKey = secretKey;
        return this;
    }

    public IoTSDKBuilder setClientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

    public IoTSDK build() throws IotException {
        if (server == null || server.trim().isEmpty()) {
            throw new IotException("server is not set");
        }
        if (productKey == null || deviceName == null) {
            throw new IotException("device is not set");
        }
        if (secretKey == null) {
            throw new IotException("secret key is not set");
        }
        // Without a logger, logs go through java.util.logging via JulLog. Without a client id, the
        // device name serves as the client id, in the signed string as well.
        Log target = log != null ? log : new JulLog();
        String id = clientId != null ? clientId : deviceName;
        SdkConfig config = new SdkConfig(configHolder);

        String host = server.trim();
        boolean ssl = false;
        // "://" must follow a non-empty scheme; a string that starts with it keeps the whole text
        // as the host.
        int scheme = host.indexOf("://");
        if (scheme > 0) {
            String protocol = host.substring(0, scheme);
            host = host.substring(scheme + 3);
            config.override("mqtt_connection_protocol", protocol);
        }
        // A port is split off only when the host part has exactly one colon, not in first place.
        // "h:1883" gives host "h" and port 1883, while a value with several colons stays whole. A
        // non-numeric port fails the build.
        int colon = host.lastIndexOf(':');
        if (colon > 0 && host.indexOf(':') == colon) {
            try {
                config.override("mqtt_connection_port", Integer.parseInt(host.substring(colon + 1)));
            } catch (NumberFormatException e) {
                throw new IotException("bad port in server " + server);
            }
            host = host.substring(0, colon);
        }

        String userName = deviceName + "&" + productKey;
        // Example: client id "c1", device "d1" and product "p1" sign
        // "clientIdc1deviceNamed1productKeyp1", and the user name is "d1&p1".
        String password = SecurityUtils.sign(signMethod, secretKey,
                "clientId" + id + "deviceName" + deviceName + "productKey" + productKey);
        return new IoTSdkImpl(target, config, host, productKey, deviceName, userName, password, id, ssl);
    }
}
