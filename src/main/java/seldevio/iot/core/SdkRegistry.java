/*
 * A process-wide map of SDK instances keyed "productKey/deviceName". register replaces any
 * instance already held under the same pair, and get returns null when none is held.
 */
package seldevio.iot.core;

import seldevio.iot.IoTSDK;

import java.util.concurrent.ConcurrentHashMap;

/** The running SDK instances by product key and device name (one per device). */
public enum SdkRegistry {
    INSTANCE;

    /**
     * ConcurrentHashMap allows concurrent calls but rejects a null sdk with NullPointerException.
     */
    private final ConcurrentHashMap<String, IoTSDK> sdks = new ConcurrentHashMap<String, IoTSDK>();

    private static String key(String productKey, String deviceName) {
        return productKey + "/" + deviceName;
    }

    public void register(String productKey, String deviceName, IoTSDK sdk) {
        sdks.put(key(productKey, deviceName), sdk);
    }

    public void unregister(String productKey, String deviceName) {
        sdks.remove(key(productKey, deviceName));
    }

    public IoTSDK get(String productKey, String deviceName) {
        return sdks.get(key(productKey, deviceName));
    }
}
