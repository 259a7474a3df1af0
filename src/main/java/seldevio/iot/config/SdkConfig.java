package seldevio.iot.config;

import java.util.HashMap;
import java.util.Map;

/**
 * What the builder hands to CallbackRegistry: the app's ConfigHolder, the values set on the
 * builder that override the defaults (the server's port, for one), and the delay before the first
 * configuration is pushed.
 */
public class SdkConfig {

    private final ConfigHolder configHolder;
    private final Map<String, Object> overrides = new HashMap<String, Object>();
    private volatile long startDelayMs;

    public SdkConfig(ConfigHolder configHolder) {
        this.configHolder = configHolder;
    }

    public ConfigHolder getConfigHolder() {
        return configHolder;
    }

    public SdkConfig override(String key, Object value) {
        overrides.put(key, value);
        return this;
    }

    public Map<String, Object> getOverrides() {
        return overrides;
    }

    public long getStartDelayMs() {
        return startDelayMs;
    }

    public void setStartDelayMs(long startDelayMs) {
        this.startDelayMs = startDelayMs;
    }

    /** The configuration to start with: the holder's, else the defaults, with the overrides on top. */
    public Configuration2 initialConfiguration() {
        Configuration2 base = configHolder == null ? null : configHolder.getConfiguration();
        if (base == null) {
            base = Configuration2.INSTANCE;
        }
        return overrides.isEmpty() ? base : base.with(overrides);
    }
}
