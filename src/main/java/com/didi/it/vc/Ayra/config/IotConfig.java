package com.didi.it.vc.Ayra.config;

/**
 * The MQTT side of the calling SDK: broker address, product key, the device secret that signs the
 * MQTT password, and the device's topics (down: messages to the device, up: from it). The broker
 * is a setting; it points at this machine (127.0.0.1:1883) unless set otherwise.
 */
public final class IotConfig {

    private static volatile String server = "tcp://127.0.0.1:1883";

    private static volatile String productKey = "ayra";

    public static volatile String secretKey = null;

    private IotConfig() {
    }

    public static String getServer() {
        return server;
    }

    public static void setServer(String server) {
        IotConfig.server = server;
    }

    public static String getProductKey() {
        return productKey;
    }

    public static void setProductKey(String productKey) {
        IotConfig.productKey = productKey;
    }

    /** Messages to the device: /ayra/{productKey}/{deviceCode}/down */
    public static String getSubscribeTopic(String deviceCode) {
        return "/ayra/" + productKey + "/" + deviceCode + "/down";
    }

    /** Messages from the device: /ayra/{productKey}/{deviceCode}/up */
    public static String getPublishTopic(String deviceCode) {
        return "/ayra/" + productKey + "/" + deviceCode + "/up";
    }
}
