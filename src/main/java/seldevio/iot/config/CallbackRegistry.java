package seldevio.iot.config;

import seldevio.iot.IoTSDK;
import seldevio.iot.log.Log;
import seldevio.iot.utils.Messages;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Holds the SDK's ConfigObservers in registration order and pushes configurations to them on one
 * thread. {@link #start()} pushes the first configuration (after the SDK's start delay): the
 * connection's first connect happens in its onChange, so without it nothing connects.
 */
public class CallbackRegistry {

    private final Log log;
    private final SdkConfig config;
    private final IoTSDK sdk;
    private final List<ConfigObserver> observers = new CopyOnWriteArrayList<ConfigObserver>();
    private final ScheduledExecutorService executor =
            Executors.newSingleThreadScheduledExecutor(Messages.threadFactory("didi.iot.config"));
    /**
     * The last configuration handed to apply, set before any observer sees it; null until the
     * first push runs.
     */
    private volatile Configuration2 current;

    public CallbackRegistry(Log log, SdkConfig config, IoTSDK sdk) {
        this.log = log;
        this.config = config;
        this.sdk = sdk;
    }

    public void register(ConfigObserver observer) {
        if (observer != null) {
            observers.add(observer);
        }
    }

    public void unregister(ConfigObserver observer) {
        observers.remove(observer);
    }

    public Configuration2 getCurrent() {
        return current;
    }

    /**
     * This push runs on the same single thread as update, but after the delay. An update issued
     * before the delay elapses runs first, and the initial configuration then replaces it.
     */
    public void start() {
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                apply(config.initialConfiguration());
            }
        }, config.getStartDelayMs(), TimeUnit.MILLISECONDS);
    }

    /** Pushes a new configuration to every observer, in registration order. */
    public void update(final Configuration2 newConfig) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                apply(newConfig);
            }
        });
    }

    /**
     * Runs only on the registry's thread, so pushes never overlap. A failing observer is logged
     * and the others still run. An interruption, such as one from stop, restores the interrupt
     * flag and returns, which skips the remaining observers and the holder save.
     */
    private void apply(Configuration2 newConfig) {
        current = newConfig;
        // The list iterates over a snapshot, so an observer registered during a push is first
        // called on the next push.
        for (ConfigObserver observer : observers) {
            try {
                observer.onChange(newConfig);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            } catch (RuntimeException e) {
                log.error("config observer " + observer.getClass().getName() + " failed", e);
            }
        }
        // The holder records the configuration only after every observer has run.
        ConfigHolder holder = config.getConfigHolder();
        if (holder != null) {
            holder.setConfiguration(newConfig);
        }
        if (log.isDebugEnabled()) {
            log.debug("configuration applied for " + sdk.getProductKey() + "/" + sdk.getDeviceName());
        }
    }

    /**
     * shutdownNow also drops an initial push still waiting on its delay and interrupts a push in
     * progress.
     */
    public void stop() {
        executor.shutdownNow();
    }
}
