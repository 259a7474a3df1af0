/*
 * Gathers counters, gauges and histograms in a Codahale MetricRegistry and publishes them as JSON
 * to /metrics/<productKey>/<deviceName>/info through the SDK. Structural changes to the registry
 * take the write lock. Lookups and increments take the read lock, since the metric objects
 * themselves are thread-safe. onChange sets the report period and RTT sampling mode and
 * (re)schedules report on a single-thread scheduler. Each report takes the current metrics, swaps
 * in fresh trigger counters and histograms, drops incrementAnyway counters, and sends the values
 * from the period that just ended.
 */
package seldevio.iot.metrics;

import com.codahale.metrics.Counter;
import com.codahale.metrics.Gauge;
import com.codahale.metrics.Histogram;
import com.codahale.metrics.Metric;
import com.codahale.metrics.MetricRegistry;
import com.codahale.metrics.Snapshot;
import com.google.common.collect.Sets;
import com.google.gson.Gson;

import seldevio.iot.IoTSDK;
import seldevio.iot.config.ConfigObserver;
import seldevio.iot.config.Configuration2;
import seldevio.iot.utils.Messages;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;


/**
 * Implements both the metrics API used by other components and a config observer that drives the
 * reporting loop.
 */
@SuppressWarnings("unchecked")
public class MetricsCollector implements ConfigObserver, Metrics {
    /**
     * Starts at 0, so a first config with a loop time of 0 or less schedules nothing.
     */
    private volatile long loopIntervalMs;
    /**
     * Keeps every N-th RTT in sampling mode; a value of 0 or less keeps every one.
     */
    private volatile long rttSampleInterval;
    /**
     * End of the full-capture window opened by a positive metrics_rtt_duration.
     */
    private volatile long rttEndTime;
    /**
     * True means RTTs are sampled; false means every RTT is recorded until rttEndTime.
     */
    private volatile boolean rttSampling = true;
    /**
     * Counts RTTs seen in sampling mode; it is never reset, so the modulo stays steady across
     * reports and windows.
     */
    private AtomicInteger rttCounter = new AtomicInteger();

    private ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(Messages.threadFactory("didi.iot.executor.metrics"));
    private ScheduledFuture scheduledTask = null;

    private MetricRegistry registry = new MetricRegistry();
    private final DecimalFormat decimalFormat = new DecimalFormat("#.00");

    /**
     * Counters registered with trigger true; report zeroes them after every send. Counters
     * registered with trigger false keep accumulating across reports.
     */
    private final Set<String> counterKeys = Sets.newHashSet();
    /**
     * Counters created by incrementAnyway; report removes them entirely after each send.
     */
    private final Set<String> anywayKeys = Sets.newHashSet();

    private ReadWriteLock rwLock = new ReentrantReadWriteLock();
    private Lock readLock = rwLock.readLock();
    private Lock writeLock = rwLock.writeLock();

    private IoTSDK sdk;
    private String metricsTopic;

    public MetricsCollector(IoTSDK sdk) {
        this.sdk = sdk;
        metricsTopic = String.format("/metrics/%s/%s/info", sdk.getProductKey(), sdk.getDeviceName());
    }

    @Override
    public boolean registerCounter(String key) {
        return registerCounter(key, true);
    }

    @Override
    public boolean registerCounter(String key, boolean trigger) {
        if (key == null || key.length() == 0) {
            throw new IllegalArgumentException(String.format("key=[%s] is null or length < 1", key));
        }

        // Codahale's counter() returns the existing counter for the key or creates one. It throws
        // if the key holds another metric type.
        writeLock.lock();
        Counter counter;
        try {
            counter = registry.counter(key);
        } finally {
            writeLock.unlock();
        }

        if (trigger) {
            writeLock.lock();
            try {
                counterKeys.add(key);
            } finally {
                writeLock.unlock();
            }
        }
        return counter != null;
    }

    /**
     * Swaps in a constant gauge. registerGauge takes the write lock again, which is fine because
     * ReentrantReadWriteLock's write lock is reentrant. Removing first avoids the registry's
     * duplicate-name error.
     */
    @Override
    public void set(String key, final long value) {
        writeLock.lock();
        try {
            registry.remove(key);
            registerGauge(key, new Gauge() {
                @Override
                public Long getValue() {
                    return value;
                }
            });
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public boolean registerHistogram(String key) {
        if (key == null || key.length() == 0) {
            throw new IllegalArgumentException(String.format("key=[%s] is null or length < 1", key));
        }
        writeLock.lock();
        try {
            return registry.histogram(key) != null;
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public boolean registerGauge(String key, Gauge gauge) {
        if (key == null || key.length() == 0) {
            throw new IllegalArgumentException(String.format("key=[%s] is null or length < 1", key));
        }

        writeLock.lock();
        try {
            // Codahale's register throws IllegalArgumentException if the key is already in use, so
            // this never silently replaces a gauge.
            return registry.register(key, gauge) != null;
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public boolean unregister(String key) {
        if (key == null || key.length() == 0) {
            throw new IllegalArgumentException(String.format("key=[%s] is null or length < 1", key));
        }

        writeLock.lock();
        try {
            // Removing the key from counterKeys too stops the next report from recreating the
            // counter.
            counterKeys.remove(key);
            return registry.remove(key);
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public void increment(String key) {
        if (key == null || key.length() == 0) {
            throw new IllegalArgumentException(String.format("key=[%s] is null or length < 1", key));
        }

        // The read lock is enough here: the counter map is only read, and Counter.inc is
        // thread-safe. An unknown key throws, unlike incrementAnyway.
        readLock.lock();
        try {
            Counter counter = registry.getCounters().get(key);
            if (counter == null) {
                throw new IllegalStateException(String.format("key=[%s] is unregister", key));
            }
            counter.inc();
        } finally {
            readLock.unlock();
        }
    }

    @Override
    public void incrementAnyway(String key) {
        if (key == null || key.length() == 0) {
            throw new IllegalArgumentException(String.format("key=[%s] is null or length < 1", key));
        }

        readLock.lock();
        try {
            // Fast path: an existing counter is bumped under the read lock, and its key is not
            // added to anywayKeys.
            Counter counter = registry.getCounters().get(key);
            if (counter != null) {
                counter.inc();
                return;
            }
        } finally {
            readLock.unlock();
        }

        // Another thread may have created the counter between the two locks; counter() returns
        // that one instead of a second. For example, a first call on a new key leaves the count at
        // 1, and the key is removed at the next report.
        writeLock.lock();
        try {
            registry.counter(key).inc();
            anywayKeys.add(key);
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public void updateHistogram(String key, long value) {
        // No key check here, and an unregistered histogram throws IllegalStateException.
        readLock.lock();
        try {
            Histogram histogram = registry.getHistograms().get(key);
            if (histogram == null) {
                throw new IllegalStateException(String.format("key=[%s] is unregister", key));
            }
            // In sampling mode, only every rttSampleInterval-th RTT is kept; with 10, the 10th,
            // 20th, and so on are kept. The interval comes from onChange; if it is not positive,
            // every RTT is kept.
            if (key.equals("mqtt||rtt")) {
                if (rttSampling) {
                    long index = rttCounter.incrementAndGet();
                    long interval = rttSampleInterval;
                    if (interval <= 0 || index % interval == 0) {
                        histogram.update(value);
                    }
                } else {
                    // In full-capture mode every value is kept until rttEndTime. The first value
                    // after that is dropped and switches back to sampling.
                    long now = System.currentTimeMillis();
                    if (now <= rttEndTime) {
                        histogram.update(value);
                    } else {
                        rttSampling = true;
                    }
                }
            } else {
                histogram.update(value);
            }
        } finally {
            readLock.unlock();
        }
    }

    /**
     * The key is replaced by a fresh counter or histogram of the same type. A gauge is only
     * removed, not recreated.
     */
    @Override
    public synchronized void reset(String key) {
        if (key == null || key.length() == 0) {
            throw new IllegalArgumentException(String.format("key=[%s] is null or length < 1", key));
        }

        writeLock.lock();
        try {
            Metric metric = registry.getMetrics().get(key);
            if (metric == null) {
                throw new IllegalStateException(String.format("key=[%s] is unregister", key));
            }
            registry.remove(key);
            if (metric instanceof Counter) {
                registry.counter(key);
            } else if (metric instanceof Histogram) {
                registry.histogram(key);
            }
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public void stop() {
        // Cancels with interrupt and shuts the scheduler down without a final report.
        if (scheduledTask != null) {
            scheduledTask.cancel(true);
        }
        scheduler.shutdown();
    }

    @Override
    public synchronized void onChange(Configuration2 config) throws InterruptedException {
        // The RTT settings are applied on every change, even when the loop time is unchanged. A
        // positive duration of 60000 records every RTT for the next minute.
        long newLoopIntervalMs = config.getLong("metrics_loop_time");
        rttSampleInterval = config.getLong("metrics_rtt_sample_interval");
        long rttSampleDuration = config.getLong("metrics_rtt_duration");
        if (rttSampleDuration > 0) {
            rttEndTime = System.currentTimeMillis() + rttSampleDuration;
            rttSampling = false;
        }

        // An unchanged loop time keeps the running task and its schedule.
        if (loopIntervalMs == newLoopIntervalMs) {
            return;
        }
        loopIntervalMs = newLoopIntervalMs;

        if (scheduledTask != null) {
            // Before rescheduling, the old task is cancelled and pending values are flushed with
            // report(true), which uses a bounded offer.
            scheduledTask.cancel(true);
            report(true);
        }
        // A loop time of 0 or less turns periodic reporting off.
        if (newLoopIntervalMs <= 0) {
            scheduledTask = null;
            return;
        }

        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    // Exceptions are caught because a scheduled task that throws would have its
                    // later runs suppressed by the executor.
                    report(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // The first report runs one interval after scheduling, then one interval after each report
        // finishes.
        scheduledTask = scheduler.scheduleWithFixedDelay(task, newLoopIntervalMs, newLoopIntervalMs, TimeUnit.MILLISECONDS);
    }

    public void report(boolean flush) {
        Map<String, Gauge> gauges;
        Map<String, Counter> counters;
        Map<String, Histogram> histograms;
        // The maps taken here hold the current metric objects. Replacing entries afterward creates
        // new objects, so the values read below cover only the period just ended.
        writeLock.lock();
        try {
            gauges = registry.getGauges();
            counters = registry.getCounters();
            histograms = registry.getHistograms();

            for (String key : counterKeys) {
                registry.remove(key);
                registry.counter(key);
            }
            for (String key : anywayKeys) {
                registry.remove(key);
            }
            anywayKeys.clear();
            // Every histogram is recreated, whether or not it was used, so each report's
            // statistics cover only values recorded since the previous report.
            Set<String> keys = registry.getHistograms().keySet();
            if (!keys.isEmpty()) {
                for (String key : keys) {
                    registry.remove(key);
                    registry.histogram(key);
                }
            }
        } finally {
            writeLock.unlock();
        }

        // Header entries describe the report itself: send time, loop interval and RTT sampling
        // state.
        Map<String, Object> metricsMap = new HashMap<String, Object>();
        metricsMap.put("metrics||sendTime", System.currentTimeMillis());
        metricsMap.put("metrics||sendIntervalMs", loopIntervalMs);
        metricsMap.put("metrics||rtt||sampleInterval", rttSampleInterval);
        metricsMap.put("metrics||rtt||ifSample", rttSampling);

        if (!gauges.isEmpty()) {
            for (Map.Entry<String, Gauge> entry : gauges.entrySet()) {
                metricsMap.put(entry.getKey(), entry.getValue().getValue());
            }
        }

        if (!counters.isEmpty()) {
            for (Map.Entry<String, Counter> entry : counters.entrySet()) {
                metricsMap.put(entry.getKey(), entry.getValue().getCount());
            }
        }

        if (!histograms.isEmpty()) {
            for (Map.Entry<String, Histogram> entry : histograms.entrySet()) {
                String key = entry.getKey();
                Histogram histogram = entry.getValue();
                Snapshot snapshot = histogram.getSnapshot();
                long count = histogram.getCount();
                // Histograms with no values in the period are left out entirely.
                if (count == 0) {
                    continue;
                }
                metricsMap.put(String.format("%s||count", key), count);
                metricsMap.put(String.format("%s||min", key), snapshot.getMin());
                metricsMap.put(String.format("%s||max", key), snapshot.getMax());
                // DecimalFormat is not thread-safe, hence the lock. "#.00" keeps two decimals and
                // drops a leading zero, so a mean of 0.5 becomes ".50" and 12.5 becomes "12.50".
                synchronized (decimalFormat) {
                    metricsMap.put(String.format("%s||mean", key), decimalFormat.format(snapshot.getMean()));
                    metricsMap.put(String.format("%s||stddev", key), decimalFormat.format(snapshot.getStdDev()));
                    metricsMap.put(String.format("%s||median", key), decimalFormat.format(snapshot.getMedian()));
                    metricsMap.put(String.format("%s||95%%", key), decimalFormat.format(snapshot.get95thPercentile()));
                    metricsMap.put(String.format("%s||99%%", key), decimalFormat.format(snapshot.get99thPercentile()));
                }
            }
        }

        byte[] payload = new Gson().toJson(metricsMap).getBytes();
        // A flush uses offer with a 100 ms bound and ignores its result; the periodic path uses
        // publish, which can block until the message is queued.
        if (flush) {
            sdk.offer(Messages.build(metricsTopic, payload, IoTSDK.Priority.MEDIUM_PRIORITY), 100, TimeUnit.MILLISECONDS);
        } else {
            sdk.publish(Messages.build(metricsTopic, payload, IoTSDK.Priority.MEDIUM_PRIORITY));
        }
    }

}
