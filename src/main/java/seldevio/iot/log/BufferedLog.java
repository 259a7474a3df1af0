/*
 * Decouples callers from a possibly slow Log: each call is wrapped in a Runnable that either runs
 * at once (no worker) or is offered to a bounded queue that one daemon worker thread takes from
 * and runs in order. The worker field is the shared switch: start() sets it and launches the
 * thread, and stop() clears it, interrupts the thread and runs what is left on the calling thread.
 * Lines that find the queue full are never run and only raise the dropped count. Level checks and
 * level changes, including those pushed through onChange, skip the queue and go straight to the
 * delegate.
 */
package seldevio.iot.log;

import seldevio.iot.IoTSDK;
import seldevio.iot.config.ConfigObserver;
import seldevio.iot.config.Configuration2;
import seldevio.iot.utils.Messages;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicLongFieldUpdater;

/**
 * A Log that queues lines and writes them to the delegate on its own thread, so the MQTT threads
 * never wait on log output. The queue is bounded; when full, lines are dropped and counted. Before
 * {@link #start()} and after {@link #stop()} lines go straight to the delegate.
 */
public class BufferedLog implements Log, ConfigObserver {

    /**
     * Once 4096 lines are waiting, further lines are dropped rather than blocking the thread that
     * logs.
     */
    private static final int CAPACITY = 4096;
    /**
     * Updates the volatile dropped field atomically without an AtomicLong per instance; the name
     * string must match the field, which must stay a volatile long.
     */
    private static final AtomicLongFieldUpdater<BufferedLog> DROPPED =
            AtomicLongFieldUpdater.newUpdater(BufferedLog.class, "dropped");

    private final Log delegate;
    private final IoTSDK sdk;
    private final BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>(CAPACITY);
    /**
     * Null means not running, so submit() runs lines inline; non-null routes them through the
     * queue.
     */
    private volatile Thread worker;
    private volatile long dropped;

    public BufferedLog(Log delegate, IoTSDK sdk) {
        this.delegate = delegate;
        this.sdk = sdk;
    }

    public long getDropped() {
        return dropped;
    }

    /**
     * Does nothing if a worker already exists. The worker loop takes and runs lines until
     * interrupted; an interrupt caught in take() is put back on the flag, and the worker then
     * empties the queue itself so lines queued before stop() are still written.
     */
    public synchronized void start() {
        if (worker != null) {
            return;
        }
        Thread t = Messages.threadFactory("didi.iot.blog").newThread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (!Thread.currentThread().isInterrupted()) {
                        queue.take().run();
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                drain();
            }
        });
        worker = t;
        t.start();
    }

    /**
     * Clears worker first so new lines from other threads run inline instead of queuing behind a
     * stopping thread, then interrupts the worker and drains on the caller's thread.
     */
    public synchronized void stop() {
        Thread t = worker;
        worker = null;
        if (t != null) {
            t.interrupt();
        }
        drain();
    }

    /**
     * Runs queued lines until poll() returns null; both the worker and stop() may call it, and the
     * queue hands each line to only one of them.
     */
    private void drain() {
        Runnable r;
        while ((r = queue.poll()) != null) {
            r.run();
        }
    }

    /**
     * offer() fails at once when the queue is full, so logging never blocks; e.g. with 4096 lines
     * waiting, the next line is lost and getDropped() rises by one.
     */
    private void submit(Runnable line) {
        if (worker == null) {
            line.run();
        } else if (!queue.offer(line)) {
            DROPPED.incrementAndGet(this);
        }
    }

    @Override
    public void error(final String msg) {
        submit(new Runnable() {
            @Override
            public void run() {
                delegate.error(msg);
            }
        });
    }

    @Override
    public void error(final String msg, final Throwable e) {
        submit(new Runnable() {
            @Override
            public void run() {
                delegate.error(msg, e);
            }
        });
    }

    @Override
    public void info(final String msg) {
        submit(new Runnable() {
            @Override
            public void run() {
                delegate.info(msg);
            }
        });
    }

    @Override
    public void trace(final String msg) {
        submit(new Runnable() {
            @Override
            public void run() {
                delegate.trace(msg);
            }
        });
    }

    @Override
    public void debug(String msg) {
        trace(msg);
    }

    @Override
    public boolean isErrorEnabled() {
        return delegate.isErrorEnabled();
    }

    @Override
    public boolean isInfoEnabled() {
        return delegate.isInfoEnabled();
    }

    @Override
    public boolean isTraceEnabled() {
        return delegate.isTraceEnabled();
    }

    @Override
    public boolean isDebugEnabled() {
        return delegate.isDebugEnabled();
    }

    @Override
    public void setLevel(Level level) {
        delegate.setLevel(level);
    }

    /**
     * A missing online_log_level key leaves the level alone; any value goes through Level.parse,
     * so "debug" becomes TRACE and an unknown word becomes ERROR.
     */
    @Override
    public void onChange(Configuration2 config) {
        String level = config.getString("online_log_level");
        if (level != null) {
            delegate.setLevel(Level.parse(level));
        }
    }
}
