/*
 * Each configuration push cancels the previous refresh schedule and starts a new one. The new
 * schedule resolves at once, then repeats with the chosen delay between runs. A resolve collects
 * the host's addresses in lookup order without duplicates and passes them to the callback only
 * when the list differs from the last one sent.
 */
package seldevio.iot.httpdns;

import seldevio.iot.config.ConfigObserver;
import seldevio.iot.config.Configuration2;
import seldevio.iot.log.Log;
import seldevio.iot.utils.Messages;

import java.net.InetAddress;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Resolves the broker host and hands the addresses to the connection. It resolves on each
 * configuration change and then again every "dns_refresh_interval_second" (default 300 s);
 * the callback hears only results that differ from the last one.
 */
public class HttpDns implements ConfigObserver {

    private final Log log;
    private final DnsCallback callback;
    private final String host;
    private final ScheduledExecutorService executor =
            Executors.newSingleThreadScheduledExecutor(Messages.threadFactory("didi.iot.dns"));
    private ScheduledFuture<?> refresh;
    private volatile DnsResult last;

    public HttpDns(Log log, DnsCallback callback, String host) {
        this.log = log;
        this.callback = callback;
        this.host = host;
    }

    @Override
    public synchronized void onChange(Configuration2 config) {
        long interval = config.getLong("dns_refresh_interval_second");
        // The default configuration has no such key, so getLong yields 0 and 300 seconds is used.
        if (interval <= 0) {
            interval = 300;
        }
        if (refresh != null) {
            // cancel(false) lets a running resolve finish. The new schedule starts with delay 0,
            // so each push resolves immediately.
            refresh.cancel(false);
        }
        refresh = executor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                resolve();
            }
        }, 0, interval, TimeUnit.SECONDS);
    }

    void resolve() {
        try {
            Set<String> ips = new LinkedHashSet<String>();
            for (InetAddress a : InetAddress.getAllByName(host)) {
                ips.add(a.getHostAddress());
            }
            DnsResult result = new DnsResult(host, ips.toArray(new String[0]));
            DnsResult prev = last;
            // Order counts: the same addresses in a new order are reported as a change.
            if (prev == null || !java.util.Arrays.equals(prev.ipList(), result.ipList())) {
                // last is set before the callback, so a callback that throws hears nothing more
                // until the addresses change again.
                last = result;
                callback.onChange(result);
            }
        } catch (Exception e) {
            log.error("resolve " + host + " failed", e);
        }
    }

    public void stop() {
        executor.shutdownNow();
    }
}
