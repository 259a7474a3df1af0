package seldevio.iot;

/** A MessageCallback registered by the SDK's own components (thing model). */
public interface MessageListener extends MessageCallback {
}
