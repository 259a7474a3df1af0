package seldevio.iot.mqtt;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/** Where received messages are handed to their callbacks: a worker pool, or null for inline. */
public class MqttConfiguration {

    public static final MqttConfiguration DEFAULT = new MqttConfiguration();

    private volatile ExecutorService executor;

    public ExecutorService getExecutor() {
        return executor;
    }

    public void setExecutor(ExecutorService executor) {
        this.executor = executor;
    }

    /** Stops the pool, waiting up to timeoutMs for running callbacks. */
    public void shutdown(long timeoutMs) {
        ExecutorService e = executor;
        if (e == null) {
            return;
        }
        e.shutdown();
        try {
            e.awaitTermination(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
        }
    }
}
