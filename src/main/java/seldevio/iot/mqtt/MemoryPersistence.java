/*
 * Keeps Paho's persisted MQTT state in a ConcurrentHashMap held in memory, so nothing outlives the
 * process. open and close do nothing, and every other method passes straight through to the map.
 * Keys are stored as given, without being scoped by clientId or server URI.
 */
package seldevio.iot.mqtt;

import java.util.Enumeration;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttPersistable;

public class MemoryPersistence implements MqttClientPersistence {
    private final ConcurrentHashMap<String, MqttPersistable> store = new ConcurrentHashMap();

    public MemoryPersistence() {
    }

    @Override
    public void open(String clientId, String serverURI) {
    }

    @Override
    public void close() {
    }

    @Override
    public void put(String key, MqttPersistable persistable) {
        // ConcurrentHashMap rejects a null key or value with NullPointerException.
        this.store.put(key, persistable);
    }

    @Override
    public MqttPersistable get(String key) {
        return this.store.get(key);
    }

    @Override
    public void remove(String key) {
        this.store.remove(key);
    }

    @Override
    public Enumeration keys() {
        return this.store.keys();
    }

    @Override
    public void clear() {
        this.store.clear();
    }

    @Override
    public boolean containsKey(String key) {
        return this.store.containsKey(key);
    }
}
