/*
 * Paho ping sender that drives keep-alive checks from its own single-thread scheduled executor.
 * start schedules the first check after the comms' keep-alive period. Each PingTask calls
 * checkForActivity, through which Paho's client state decides whether to ping and calls schedule
 * to set the next check. init must come before start, because start reads the client id and
 * keep-alive from the comms. stop cancels the pending task and shuts the executor down, and start
 * later replaces the shut-down executor.
 */
package seldevio.iot.mqtt;

import seldevio.iot.utils.Messages;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.client.mqttv3.MqttPingSender;
import org.eclipse.paho.client.mqttv3.internal.ClientComms;
import org.eclipse.paho.client.mqttv3.internal.ClientState;
import org.eclipse.paho.client.mqttv3.logging.Logger;
import org.eclipse.paho.client.mqttv3.logging.LoggerFactory;

public class ScheduledPingSender implements MqttPingSender {
    private static final String className = ScheduledPingSender.class.getName();
    private static final Logger log = LoggerFactory.getLogger("org.eclipse.paho.client.mqttv3.internal.nls.logcat", className);
    private ClientComms clientComms;
    private ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(Messages.threadFactory("didi.iot.executor.ScheduledExecutorPingSender"));
    private ScheduledFuture pingTask = null;

    public ScheduledPingSender() {
    }

    @Override
    public void init(ClientComms comms) {
        if(comms == null) {
            throw new IllegalArgumentException("ClientComms cannot be null.");
        } else {
            this.clientComms = comms;
        }
    }

    @Override
    public synchronized void start() {
        String clientid = this.clientComms.getClient().getClientId();
        log.fine(className, "start", "659", new Object[]{clientid});
        if(this.executor.isShutdown()) {
            // A shut-down executor accepts no tasks, so a restart after stop needs a fresh one.
            this.executor = Executors.newSingleThreadScheduledExecutor(Messages.threadFactory("didi.iot.executor.ScheduledExecutorPingSender"));
        }
        this.schedule(this.clientComms.getKeepAlive());
    }

    @Override
    public synchronized void stop() {
        log.fine(className, "stop", "661", (Object[])null);
        // The executor is shut down here; start creates a new one if it schedules again later.
        if(this.pingTask != null) {
            // cancel(true) also interrupts a check that is already running.
            this.pingTask.cancel(true);
        }
        this.executor.shutdown();

    }

    @Override
    public synchronized void schedule(long delayInMilliseconds) {
        // Only one check is ever pending: any earlier task is cancelled before a new one is
        // placed.
        if(this.pingTask != null) {
            this.pingTask.cancel(true);
        }
        if(this.executor.isShutdown()) {
            // Between stop and the next start, rescheduling is dropped quietly instead of throwing
            // RejectedExecutionException.
            return;
        }

        this.pingTask = this.executor.schedule(new ScheduledPingSender.PingTask(), delayInMilliseconds, TimeUnit.MILLISECONDS);
    }

    public void setKeepAlive(long intervalInSeconds) {
        if(this.clientComms != null && !this.clientComms.isClosed()) {
            ClientState cs = this.clientComms.getClientState();
            long intervalInMilliseconds = intervalInSeconds * 1000L;
            // For example, 60 seconds becomes 60000 ms, which is stored in the client state and
            // used at once as the delay of the next check. Before init, or once the comms are
            // closed, this method does nothing.
            cs.setKeepAliveInterval(intervalInMilliseconds);
            this.schedule(intervalInMilliseconds);
        }

    }

    private class PingTask implements Runnable {
        PingTask() {
        }

        @Override
        public void run() {
            log.fine(ScheduledPingSender.className, "PingTask.run", "660", new Object[]{new Long(System.currentTimeMillis())});
            // This runs on the executor thread and relies on init having set clientComms.
            ScheduledPingSender.this.clientComms.checkForActivity();
        }
    }
}
