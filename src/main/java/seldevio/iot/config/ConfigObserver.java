package seldevio.iot.config;

/** A component that applies each new Configuration2 that CallbackRegistry pushes. */
public interface ConfigObserver {

    void onChange(Configuration2 config) throws InterruptedException;
}
