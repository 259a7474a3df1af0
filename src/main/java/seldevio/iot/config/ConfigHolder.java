package seldevio.iot.config;

/**
 * Kept by the app: the last configuration the SDK applied (setConfiguration) and the one it starts
 * with (getConfiguration; null means the defaults).
 */
public interface ConfigHolder {

    String setConfiguration(Configuration2 config);

    Configuration2 getConfiguration();
}
