package seldevio.iot.mqtt;

import seldevio.iot.IotException;
import seldevio.iot.config.Configuration2;

/**
 * One connect job as a ReconnectPolicy sees it: {@link #connect()} makes one attempt
 * ({@link #tryConnect()}), {@link #isConnected()} tells whether the job is done, and the job ends
 * when it is closed (stop(true)).
 */
public abstract class MqttConnection {

    private final Configuration2 config;
    private volatile boolean closed;

    public MqttConnection(Configuration2 config, boolean closed) {
        this.config = config;
        this.closed = closed;
    }

    /** One attempt; true when the client is connected afterwards. */
    public abstract boolean tryConnect() throws IotException;

    /** True once the connection is up and its topics are subscribed. */
    public abstract boolean isDone();

    public boolean connect() throws IotException {
        return tryConnect();
    }

    public boolean isConnected() {
        return isDone();
    }

    public boolean isClosed() {
        return closed;
    }

    public void stop(boolean closed) {
        this.closed = closed;
    }

    public Configuration2 getConfig() {
        return config;
    }
}
