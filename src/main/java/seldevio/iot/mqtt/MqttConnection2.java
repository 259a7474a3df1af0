/*
 * Keeps one Paho MQTT async client connected, publishes queued messages through it, subscribes the
 * registered topics and reconnects when the link drops or when DNS or configuration updates
 * arrive. Producers call offerMessage, offerMessageAndWait or putMessage to fill pubQueue, and the
 * single publisher thread started by start() takes each message, acquires a permit from
 * unresponseSemaphore and calls publish; deliveryComplete or a failure path returns the permit.
 * Connecting always runs on the one-thread connectExecutor: reconnect or an onChange handler calls
 * scheduleReconnect, whose ReconnectPolicy calls tryConnect, then connectToDnsHosts,
 * connectToHosts and doConnect, and finally subscribeTopics. start() must run first, because
 * subscribeTopics and both onChange handlers wait on startLatch. Incoming messages go to
 * messageArrived, which runs the registered callbacks inline or on a worker pool and acknowledges
 * manually once all of them succeed.
 */
package seldevio.iot.mqtt;

import com.google.common.collect.Lists;

import seldevio.iot.ActionHandler;
import seldevio.iot.IoTSDK;
import seldevio.iot.IotException;
import seldevio.iot.MessageCallback;
import seldevio.iot.ReconnectPolicy;
import seldevio.iot.config.ConfigObserver;
import seldevio.iot.config.Configuration2;
import seldevio.iot.core.CompositeListener;
import seldevio.iot.httpdns.DnsCallback;
import seldevio.iot.httpdns.DnsResult;
import seldevio.iot.log.Log;
import seldevio.iot.metrics.Metrics;
import seldevio.iot.log.internal.Phrase;
import seldevio.iot.log.internal.Step;
import seldevio.iot.utils.Checks;
import seldevio.iot.utils.Messages;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.EqualsAndHashCode;
import lombok.Getter;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttAsyncClient;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttPingSender;

/**
 * Lombok generates a getter for every field, and equals and hashCode over the fields. The class
 * serves as the configuration observer, the DNS callback, the per-topic Paho listener passed in
 * subscribeTopics and the client callback set in doConnect.
 */
@Getter
@EqualsAndHashCode
public class MqttConnection2 implements ConfigObserver, DnsCallback, IMqttMessageListener, MqttCallback {

    /**
     * MQTT client identifier, given to every IotMqttAsyncClient this object creates.
     */
    protected final String clientId;
    /**
     * Within this class, apart from the Lombok getters, only toString reads the user name and
     * password, and it masks the password.
     */
    private final String userName;
    private final String passWord;
    /**
     * Monitor the publisher thread waits on in waitForConnection. The connect onSuccess listener
     * in doConnect notifies it, so the publisher wakes as soon as a connection succeeds instead of
     * after its 3 s timeout.
     */
    protected final Object connectLock = new Object();
    /**
     * Persistence store handed to every new client, so all clients of this connection share one
     * in-memory store.
     */
    protected volatile MqttClientPersistence memStore = new MemoryPersistence();
    //动态配置
    protected volatile Configuration2 config = Configuration2.INSTANCE;
    /**
     * Scheme used by every Messages.buildUri call. onChange replaces it only with a non-blank
     * value that differs from the current one.
     */
    protected volatile String protocol = Configuration2.INSTANCE.getString("mqtt_connection_protocol");
    /**
     * Port used in every URI; onChange writes it while holding this object's monitor.
     */
    protected int port = Configuration2.INSTANCE.getInt("mqtt_connection_port");
    /**
     * Latest non-empty DNS result, set only by onChange(DnsResult). The reconnect task returns at
     * once while it is null or empty and no fixed host is set.
     */
    protected volatile DnsResult dnsResult = null;
    // pub相关
    protected volatile IotMqttAsyncClient mqttAsyncClient;
    /**
     * Caps how many messages have been sent but not yet completed. The publisher takes one permit
     * per send, and deliveryComplete or a failure path gives it back. Changes to
     * mqtt_unresponse_buf_max are not applied here directly; they collect in unRspSizedelta and
     * take effect on the next disconnect.
     */
    protected volatile ReducibleSemaphore unresponseSemaphore = new ReducibleSemaphore(Configuration2.INSTANCE.getInt("mqtt_unresponse_buf_max"));
    /**
     * Set only by stop(). It ends the publisher loop and makes every later tryConnect throw.
     */
    protected volatile boolean closed = false;
    // sub相关
    protected CountDownLatch startLatch = new CountDownLatch(1);
    private boolean topicRegistered = false;
    /**
     * Topic to its action handler and message callbacks. registerTopic fills it, and
     * subscribeTopics and messageArrived read it. It is a plain HashMap, and registering the same
     * topic again replaces the earlier entry.
     */
    protected final Map<String, Pair<ActionHandler, List<MessageCallback>>> topicMap = new HashMap<String, Pair<ActionHandler, List<MessageCallback>>>();
    /**
     * Bounded hand-off between producer threads and the publisher thread. Its capacity comes from
     * mqtt_publish_queue_capacity and onChange can change it; the pubQueueSize gauge samples its
     * size.
     */
    protected final ResizableQueue<PublishMessage> pubQueue = new ResizableQueue<PublishMessage>(Configuration2.INSTANCE.getInt("mqtt_publish_queue_capacity"));
    //线程相关
    protected final ExecutorService connectExecutor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(1), Messages.threadFactory("didi.iot.connector"), new ThreadPoolExecutor.DiscardOldestPolicy());
    /**
     * Runs the single publisher loop started by start(), so messages are sent one at a time in
     * queue order.
     */
    protected final ExecutorService publishExecutor = Executors.newSingleThreadExecutor(Messages.threadFactory("didi.iot.publisher"));
    /**
     * True while a reconnect task drives its policy. Subscribe success, cancelConnecting and stop
     * clear it. tryConnect aborts once it is false, and isDone needs it false, so a connect counts
     * as done only after the subscription is acknowledged.
     */
    protected volatile boolean connecting = false;
    /**
     * Guard that lets reconnect() schedule only one task at a time. The task's finally block
     * clears it. Both onChange handlers call scheduleReconnect directly and do not check it.
     */
    protected AtomicBoolean reconnecting = new AtomicBoolean(false);
    /**
     * Future of the most recently submitted connect task; cancelConnecting interrupts it.
     */
    protected volatile Future connTask = null;
    protected MqttConnectOptions options;
    /**
     * Future of the publisher loop; stop() cancels it with interruption.
     */
    protected Future pubTask = null;
    protected Metrics metrics;
    protected Log log;
    // 服务器IP地址相关
    protected String hostIp = null;
    /**
     * Fixed target. When it is non-null, connectToDnsHosts connects only to it and ignores DNS
     * results.
     */
    protected String host = null;
    protected boolean customPing;
    /**
     * Supplies the connect options for each doConnect, and the clean-session flag that publish's
     * failure listener checks.
     */
    protected MqttConnectConfig cfgOptions;
    // sub 消息接受者线程池
    protected volatile MqttConfiguration mqttConfiguration = MqttConfiguration.DEFAULT;
    /**
     * Policy used by reconnect(); both onChange handlers pass a new MqttReconnector instead.
     */
    protected volatile ReconnectPolicy reconnectStrategy = new MqttReconnector();
    /**
     * Zero until setKeepAliveInterval is first called. That method treats zero as the configured
     * default when comparing.
     */
    private int keepAliveInterval;
    /**
     * Chosen in the constructor and given to every client this object creates; stop() stops it.
     */
    protected volatile MqttPingSender pingSender;
    /**
     * Notified of success after a connect and subscribe, of the exception when a connect attempt
     * throws, and of the cause when the connection is lost.
     */
    protected final ListenerList connListeners = new ListenerList();
    /**
     * Message id to a one-slot result queue, used only by offerMessageAndWait. publish puts true
     * into it once the delivery token completes, and the waiting caller removes the entry.
     */
    private final Map<Integer, BlockingQueue<Boolean>> tokenQueueMap = new ConcurrentHashMap<Integer, BlockingQueue<Boolean>>();
    /**
     * Id source for offerMessageAndWait; getAndIncrement wraps to negative values after
     * Integer.MAX_VALUE.
     */
    private final AtomicInteger sequence = new AtomicInteger(0);
    /**
     * Pending change to the permit count. onChange adds the difference between the new and old
     * mqtt_unresponse_buf_max, and disconnect applies and resets it. Example: a change from 100 to
     * 80 makes it -20, and the next disconnect calls reducePermits(20).
     */
    public AtomicInteger unRspSizedelta = new AtomicInteger(0);

    /**
     * A null host means connection targets come only from DNS results. customPing selects
     * KeepAlivePingSender or ScheduledPingSender, and every client built later shares that one
     * sender. Metrics are registered here so the counters exist before any publish, but no client
     * is created until start().
     */
    public MqttConnection2(Log log, Metrics metrics, String clientId, String userName, String passWord, String host, boolean customPing, MqttConnectConfig cfgOptions)
    {
        this.log = log;
        this.metrics = metrics;
        this.userName = userName;
        this.passWord = passWord;
        registerMetrics(metrics);
        this.host = host;
        this.hostIp = host;
        this.clientId = clientId;
        this.customPing = customPing;
        this.cfgOptions = cfgOptions;
        if (customPing == true) {
            this.pingSender = new KeepAlivePingSender();
        } else {
            this.pingSender = new ScheduledPingSender();
        }
    }

    /**
     * Without a fixed host, connection attempts use only the IPs delivered through
     * onChange(DnsResult).
     */
    public MqttConnection2(Log log, Metrics metrics, String clientId, String userName, String passWord, boolean customPing, MqttConnectConfig cfgOptions)
    {
        this(log, metrics, clientId, userName, passWord, null, customPing, cfgOptions);
    }

    /**
     * The password is replaced by asterisks, or printed as null when absent. Some labels differ
     * from the fields: connectedFlag prints connectLock, unRspBuffsmp the semaphore and
     * isPubStopped the closed flag.
     */
    @Override
    public String toString() {
        return "MqttConnection(clientid=" + clientId + ", userName=" + userName + ", passWord=" + (passWord == null ? null : "******") + ", connectedFlag=" + connectLock
                + ", memStore=" + memStore + ", config=" + config + ", protocol=" + protocol + ", port=" + port + ", dnsResult=" + dnsResult
                + ", mqttAsyncClient=" + mqttAsyncClient + ", unRspBuffsmp=" + unresponseSemaphore + ", isPubStopped=" + closed + ", startLatch=" + startLatch
                + ", isTopicRegistered=" + topicRegistered + ", topicMap=" + topicMap + ", pubQueue=" + pubQueue + ", connectExecutor=" + connectExecutor
                + ", publishExecutor=" + publishExecutor + ", connecting=" + connecting + ", reconnecting=" + reconnecting + ", connTask=" + connTask
                + ", options=" + options + ", pubTask=" + pubTask + ", metrics=" + metrics + ", log=" + log + ", hostIp=" + hostIp
                + ", host=" + host + ", customPing=" + customPing + ", cfgOptions=" + cfgOptions + ", mqttConfiguration=" + mqttConfiguration
                + ", reconnectStrategy=" + reconnectStrategy + ", keepAliveInterval=" + keepAliveInterval + ", pingSender=" + pingSender
                + ", connListeners=" + connListeners + ", tokenQueueMap=" + tokenQueueMap + ", sequence=" + sequence + ", unRspSizedelta=" + unRspSizedelta
                + ")";
    }

    /**
     * Registers the fixed counters, histograms and the queue-size gauge. The per-exception
     * failReason counters are not registered here; publish and messageArrived create them through
     * incrementAnyway as new exception classes appear.
     */
    private void registerMetrics(Metrics metrics)
    {
        metrics.registerCounter("mqtt||pub||suc");
        metrics.registerCounter("mqtt||pub||suc||business");
        metrics.registerCounter("mqtt||pub||suc||internal");
        metrics.registerCounter("mqtt||pub||fail");
        metrics.registerCounter("mqtt||pub||fail||business");
        metrics.registerCounter("mqtt||pub||fail||internal");
        metrics.registerCounter("mqtt||pub||failReason||putPubQueueTimeout");
        metrics.registerCounter("mqtt||pub||failReason||waitAckTimeout");
        metrics.registerCounter("mqtt||recv||business");
        metrics.registerCounter("mqtt||recv||internal");
        metrics.registerCounter("mqtt||proc||suc||business");
        metrics.registerCounter("mqtt||proc||suc||internal");
        metrics.registerCounter("mqtt||proc||fail||business");
        metrics.registerCounter("mqtt||proc||fail||internal");

        metrics.registerCounter("mqtt||conn||lostTimes");
        metrics.registerHistogram("mqtt||conn||reconnTimes");
        metrics.registerHistogram("mqtt||conn||timeCost");
        // The gauge reads pubQueue.size() each time it is sampled, so it always shows the current
        // depth.
        metrics.registerGauge("mqtt||pubQueueSize", new com.codahale.metrics.Gauge<Integer>() {
            @Override
            public Integer getValue() {
                return pubQueue.size();
            }
        });
        metrics.registerHistogram("mqtt||rtt");
        metrics.registerHistogram("mqtt||rtt||ping");
    }

    /**
     * Does nothing when no connect task exists or the last one has finished.
     */
    public void cancelConnecting() {
        if (log.isDebugEnabled()) {
            log.debug(Messages.format(Phrase.CONNECT, Step.CONNECT_START, "starting to do connecting"));
        }

        if (connTask != null && !connTask.isDone()) {
            if (log.isDebugEnabled()) {
                log.debug(Messages.format(Phrase.CONNECT, Step.CONNECT_CANCEL_OLD_CONNECTION, "cancel old connection"));
            }
            // Cleared before the cancel, so a policy that ignores the interrupt still stops at its
            // next tryConnect, which throws once connecting is false.
            connecting = false;
            connTask.cancel(true);
            if (log.isDebugEnabled()) {
                log.debug(Messages.format(Phrase.CONNECT, Step.CONNECT_CANCEL_OLD_CONNECTION_FINISHED));
            }
        }
    }

    /**
     * Triggers a reconnect only when the interval grows while the client is connected. Example:
     * with a configured default of 60, the first call with 120 compares 60 < 120 and reconnects,
     * while a call with 30 only stores the value.
     */
    public void setKeepAliveInterval(int keepAliveInterval) {
        int pre = this.keepAliveInterval;

        if (this.keepAliveInterval == 0) {
            pre = config.getInt("mqtt_keepalive_interval_second");
        }

        this.keepAliveInterval = keepAliveInterval;

        if (pre < keepAliveInterval && mqttAsyncClient != null && mqttAsyncClient.isConnected()) {
            reconnect();
        }
    }

    /**
     * Synchronized on this, the same monitor as publish, disconnect and both onChange handlers, so
     * those wait while a connection attempt runs here. A fixed host wins. With multiple access on,
     * all IPs go to Paho in one connect. Otherwise up to size() single-IP attempts are made, and
     * the first success returns true.
     */
    protected synchronized boolean connectToDnsHosts(DnsResult dnsResult) {
        if (host != null) {
            return connectToHosts(new String[] { host });
        }
        if (config.getBoolean("mqtt_multiple_access_connect")) {
            return connectToHosts(dnsResult.ipList());
        } else {
            for (int i = 0; i < dnsResult.size(); i++) {
                // hostIp is set before each attempt, so after a failed round it names the last IP
                // tried. Example: with three IPs where the third succeeds, the result is true and
                // hostIp holds the third IP.
                if (connectToHosts(new String[] { hostIp = dnsResult.nextIp() })) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Returns true only when doConnect leaves the client connected. It then subscribes, which also
     * waits for start(), and notifies listeners. Because doConnect returns early for an already
     * connected client, that case also resubscribes and returns true. Any exception is logged,
     * passed to listeners and turned into false.
     */
    protected boolean connectToHosts(String[] hosts) {
        try {
            doConnect(hosts);
            if (mqttAsyncClient.isConnected()) {
                subscribeTopics();
                connListeners.notifySuccess();
                return true;
            }
        } catch (MqttException e) {
            String msg = "host=" + Arrays.toString(hosts);
            log.error(Messages.format(Phrase.CONNECT, Step.CONNECT_FAILURE, seldevio.iot.Error.CONNECT_ERROR, msg), e);
            connListeners.notifyMessage(e);
        } catch (Exception e) {
            String msg = "host=" + Arrays.toString(hosts);
            log.error(Messages.format(Phrase.CONNECT, Step.CONNECT_FAILURE, seldevio.iot.Error.CONNECT_ERROR, msg), e);
            connListeners.notifyMessage(e);
        }
        return false;
    }

    /**
     * Calls made while a reconnect is scheduled or running are dropped; the task clears the flag
     * when it ends.
     */
    public void reconnect() {
        if (reconnecting.compareAndSet(false, true)) {
            scheduleReconnect(reconnectStrategy);
        }
    }

    /**
     * Cancels the running connect task, then queues a new one. The new task disconnects a
     * connected client, marks connecting, runs the policy and records metrics if it ends
     * connected.
     */
    private void scheduleReconnect(final ReconnectPolicy policy) {
        if (log.isDebugEnabled()) {
            log.debug("reconnect " + policy.getClass() + ", client state " + (null == mqttAsyncClient ? "unknow" : mqttAsyncClient.isConnected()));
        }

        cancelConnecting();

        connTask = connectExecutor.submit(new Runnable() {

            @Override
            public void run() {
                try {
                    DnsResult curDns = dnsResult;
                    // There is no target until a DNS result arrives or a fixed host is set, so the
                    // task exits and the finally block resets the flag.
                    if ((curDns == null || curDns.size() == 0) && host == null) {
                        return;
                    }
                    // A connected client is dropped first, so a change of protocol, port or IP
                    // actually switches the link. disconnect also applies any pending permit
                    // change.
                    if (mqttAsyncClient.isConnected()) {
                        disconnect();
                    }
                    // Must be set before the policy runs, because tryConnect aborts as soon as it
                    // reads false.
                    connecting = true;
                    final AtomicInteger count = new AtomicInteger(0);
                    final long startTime = System.currentTimeMillis();
                    // closed is passed as its current value. tryConnect reads the live field
                    // itself, so a later stop() is still seen.
                    policy.reconnect(new MqttConnection(config, closed) {

                        @Override
                        public boolean tryConnect() throws IotException {
                            if (MqttConnection2.this.closed) {
                                throw new IotException("Mqtt client is closed");
                            }

                            if (!MqttConnection2.this.isConnecting()) {
                                stop(true);
                                throw new IotException("connection is shutdown");
                            }

                            // Counts attempts for the reconnTimes histogram.
                            count.getAndIncrement();

                            if (log.isDebugEnabled()) {
                                log.debug("reconnect " + policy.getClass().getSimpleName() + count.get() + " times" + ", client state " + (null == mqttAsyncClient ? "unknow" : mqttAsyncClient.isConnected()));
                            }

                            // Reads the dnsResult field again on each attempt, so a DNS update
                            // that arrives during the policy loop is used by the next try.
                            return connectToDnsHosts(dnsResult);
                        }

                        // Stays false after a successful connect until the subscribe
                        // acknowledgement clears connecting. If no topics are registered,
                        // subscribeTopics returns without subscribing, so connecting stays true
                        // and this stays false.
                        @Override
                        public boolean isDone() {
                            return mqttAsyncClient.isConnected() && !MqttConnection2.this.connecting;
                        }
                    });

                    // reconnTimes records the number of attempts; timeCost records the
                    // milliseconds since this task started.
                    if (mqttAsyncClient.isConnected()) {
                        metrics.updateHistogram("mqtt||conn||reconnTimes", count.intValue());
                        metrics.updateHistogram("mqtt||conn||timeCost", System.currentTimeMillis() - startTime);
                    }

                } catch (IotException e) {
                    log.error(Messages.format(Phrase.CONNECT, Step.STOP_CONNECTION, seldevio.iot.Error.STOP_ERROR, e.getMessage()), e);
                } finally {
                    // Runs on success, failure, early return and exception, so reconnect() can
                    // schedule again afterwards.
                    reconnecting.compareAndSet(true, false);
                }
            }
        });
    }

    /**
     * Connects to hosts[0] as the client URI and passes every host as a server URI, so Paho tries
     * them in order. An already connected client is kept and the method returns. A client that is
     * connecting or disconnecting is torn down and closed, and a new client is built, connected
     * and awaited.
     */
    protected void doConnect(final String[] hosts) throws MqttException, IotException {
        final String uri = Messages.buildUri(protocol, hosts[0], port);
        if (log.isDebugEnabled()) {
            log.debug(Messages.format(Phrase.CONNECT, Step.CONNECT_TRY, String.format("try to connect to [%s]", uri)));
        }

        final IotMqttConnectOptions options = cfgOptions.getOptions();
        options.setMetrics(metrics);

        final String[] uris = new String[hosts.length];
        for (int i = 0; i < hosts.length; i++) {
            uris[i] = Messages.buildUri(protocol, hosts[i], port);
        }

        options.setServerURIs(uris);

        try {
            if (mqttAsyncClient != null) {
                if (mqttAsyncClient.isConnected()) {
                    return;
                } else {
                    if (mqttAsyncClient.isConnecting()) {
                        // Ends a half-open attempt, waiting up to 5 s to quiesce and 5 s more for
                        // the disconnect, before the client is closed.
                        mqttAsyncClient.disconnectForcibly(5000, 5000, false);
                    }
                    if (mqttAsyncClient.isDisconnecting()) {
                        try {
                            synchronized (this) {
                                // Releases this object's monitor for up to 3 s to give a
                                // disconnect in progress time to finish before close.
                                this.wait(3 * 1000);
                            }
                        } catch (InterruptedException e) {
                            // On interrupt no new client is built; connectToHosts then sees the
                            // old client as not connected and returns false.
                            return;
                        }
                    }
                    mqttAsyncClient.close(true);
                }
            }
        } catch (MqttException e) {
            String errorContent = "host=" + Arrays.toString(hosts);
            log.error(Messages.format(Phrase.CONNECT, Step.CONNECT_DISCONNECT_FAILURE, seldevio.iot.Error.CONNECT_DISCONNECT_ERROR, errorContent), e);
        }

        // Manual acks are required because messageArrived acknowledges each message itself through
        // messageArrivedComplete, after its callbacks have run.
        mqttAsyncClient = new IotMqttAsyncClient(Messages.buildUri(protocol, hosts[0], port), clientId, memStore, pingSender);
        mqttAsyncClient.setManualAcks(true);

        final IMqttToken token = mqttAsyncClient.connect(options, null, new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                if (log.isDebugEnabled()) {
                    log.debug(Messages.format(Phrase.CONNECT, Step.CONNECT_SUCCESS, String.format("connection successful to [%s:%s]", hosts, port)));
                }
                // Wakes the publisher thread waiting in waitForConnection, so queued messages go
                // out without waiting for the 3 s timeout.
                synchronized (connectLock) {
                    connectLock.notify();
                }
            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                if (log.isDebugEnabled()) {
                    log.debug(Messages.format(Phrase.CONNECT, Step.CONNECT_FAILURE, String.format("connection failed to [%s:%s]", hosts, port)));
                }
            }
        });

        // Routes connectionLost, messageArrived and deliveryComplete of the new client to this
        // object.
        mqttAsyncClient.setCallback(this);
        // The timeout option is in seconds. Example: 30 becomes a wait of up to 30000 ms. A failed
        // connect makes waitForCompletion throw MqttException, which reaches connectToHosts.
        token.waitForCompletion(options.getConnectionTimeout() * 1000);
    }

    /**
     * Synchronized on this, like connectToDnsHosts and publish. After the forced disconnect it
     * applies the pending permit change exactly once and resets it to zero.
     */
    private synchronized void disconnect() {
        try {
            if (log.isDebugEnabled()) {
                log.debug(Messages.format(Phrase.CONNECT, Step.CONNECT_DISCONNECT_START, String.format("disconnect to host [%s:%s]", hostIp, port)));
            }
            mqttAsyncClient.disconnectForcibly(5000, 5000, false);
            // Locks the same object as onChange's update, so a change added at that moment is not
            // lost between getAndSet and the permit adjustment.
            synchronized (unRspSizedelta) {
                int speedDealta = unRspSizedelta.getAndSet(0);

                // Example: mqtt_unresponse_buf_max raised from 100 to 150 leaves +50, so 50
                // permits are released; a drop to 80 leaves -20 and removes 20. If
                // disconnectForcibly throws, this block is skipped and the change waits for the
                // next disconnect.
                if (speedDealta > 0) {
                    unresponseSemaphore.release(speedDealta);
                } else if (speedDealta < 0) {
                    unresponseSemaphore.reducePermits(-speedDealta);
                }
            }

            if (log.isDebugEnabled()) {
                log.debug(Messages.format(Phrase.CONNECT, Step.CONNECT_DISCONNECT_FINISHED, String.format("disconnect to host [%s:%s] success", hostIp, port)));
            }
        } catch (MqttException e) {
            log.error(Messages.format(Phrase.CONNECT, Step.CONNECT_DISCONNECT_FAILURE, seldevio.iot.Error.CONNECT_DISCONNECT_ERROR, String.format("message=%s:%s", hostIp, port)), e);
        }
    }

    /**
     * Only records the topic; the subscription is made at the next subscribeTopics, which runs
     * after each successful connect.
     */
    public void registerTopic(String topic, List<MessageCallback> messageListener, ActionHandler actionHandler) {
        if (log.isDebugEnabled()) {
            log.debug(Messages.format(Phrase.INIT, Step.INIT_SUB_REGISTER, String.format("register topic [%s]", topic)));
        }
        Pair<ActionHandler, List<MessageCallback>> entry = Pair.of(actionHandler, messageListener);
        topicMap.put(topic, entry);
    }

    /**
     * Waits for start(), then subscribes every registered topic in one call, each at QoS 1 with
     * this object as its listener. Success clears connecting, which lets the policy's isDone
     * return true, and runs the combined action handler. Failure runs its onFailure, and
     * connecting stays true.
     */
    public void subscribeTopics() {
        try {
            if (log.isDebugEnabled()) {
                log.debug(Messages.format(Phrase.SUB, Step.SUB_START, "beginning to wait to sub"));
            }
            startLatch.await();
            if (log.isDebugEnabled()) {
                log.debug(Messages.format(Phrase.SUB, Step.SUB_START, "get the right to sub"));
            }

            if (mqttAsyncClient.isConnected()) {
                if (topicMap == null || topicMap.isEmpty()) {
                    return;
                }

                final SubscribeInfo info = new SubscribeInfo(topicMap, this);
                try {
                    if (log.isDebugEnabled()) {
                        log.debug(Messages.format(Phrase.SUB, Step.SUB_SUB, String.format("sub with info [%s]", info)));
                    }
                    mqttAsyncClient.subscribe(info.getKeys(), info.getQos(), null, new IMqttActionListener() {
                        @Override
                        public void onSuccess(IMqttToken asyncActionToken) {
                            connecting = false;
                            if (log.isDebugEnabled()) {
                                log.debug(Messages.format(Phrase.SUB, Step.SUB_SUCCESS, String.format("sub sucessful with info [%s]", info)));
                            }
                            info.actionHandler.onSuccess();
                        }

                        @Override
                        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                            if (log.isDebugEnabled()) {
                                log.debug(Messages.format(Phrase.SUB, Step.SUB_FAILURE, String.format("[sub]sub failure " + asyncActionToken.getMessageId())));
                            }
                            info.actionHandler.onFailure();
                        }
                    }, info.getCallbacks());
                } catch (MqttException e) {
                    String errorContent = "topics= " + topicMap.keySet();
                    log.error(Messages.format(Phrase.SUB, Step.SUB_FAILURE, seldevio.iot.Error.SUB_ERROR, errorContent), e);
                }
            }
        } catch (InterruptedException e) {
            log.error(Messages.format(Phrase.SUB, Step.SUB_FAILURE, seldevio.iot.Error.SUB_INTERRUPTED_ERROR));
            // Restores the interrupt flag so the connect task sees the interruption.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Validates the payload size against mqtt_max_message_length, then waits up to the timeout for
     * queue space. It returns once the message is queued, not when it is delivered. A timeout
     * returns false and counts the putPubQueueTimeout failure.
     */
    public boolean offerMessage(PublishMessage message, long timeout, TimeUnit timeUnit) throws InterruptedException {
        int maxMessageLen = config.getInt("mqtt_max_message_length");
        Checks.checkLength(maxMessageLen, message.getPayload().length, "message length exceed the max size limit");
        if (shouldLog(message, log)) {
            log.debug(Messages.format(Phrase.PUB, Step.PUB_PUT_TO_IOT_PUBQ, new String(message.getPayload())));
        }
        boolean putResult = pubQueue.offer(message, timeout, timeUnit);
        if (shouldLog(message, log)) {
            log.debug(Messages.format(Phrase.PUB, Step.PUB_PUT_TO_IOT_PUBQ_FINISHED, String.format("put message [%s] result is [%s]", message, putResult)));
        }
        if (putResult == false) {
            metrics.increment("mqtt||pub||fail");
            incrementMetric(message.topic, "mqtt||pub||fail||business", "mqtt||pub||fail||internal");
            metrics.increment("mqtt||pub||failReason||putPubQueueTimeout");
        }
        return putResult;
    }

    /**
     * Returns true for QoS 0 once the message is queued. For QoS 1 or 2 it waits up to the timeout
     * for publish to report completion. Example: with 5 s, up to 5 s may pass waiting for queue
     * space and up to 5 s more waiting for the result; a timeout in either phase returns false.
     */
    public boolean offerMessageAndWait(PublishMessage message, long timeout, TimeUnit timeUnit) throws InterruptedException {
        int maxMessageLen = config.getInt("mqtt_max_message_length");
        Checks.checkLength(maxMessageLen, message.getPayload().length, "message length exceed the max size limit");

        if (shouldLog(message, log)) {
            log.debug(Messages.format(Phrase.PUB, Step.PUB_PUT_TO_IOT_PUBQ, new String(message.getPayload())));
        }

        // Capacity one, because publish puts at most one result per message.
        BlockingQueue<Boolean> tokenQueue = new ArrayBlockingQueue<Boolean>(1);

        int messageId = sequence.getAndIncrement();
        message.setMessageId(messageId);
        // The timestamp field carries the wait as a duration in milliseconds, not a clock time: 5
        // SECONDS becomes 5000. publish uses it as its token wait.
        message.setTimestamp(timeUnit.toMillis(timeout));

        // Registered before queueing, so publish finds the entry even if the publisher takes the
        // message immediately.
        tokenQueueMap.put(messageId, tokenQueue);

        boolean putResult = pubQueue.offer(message, timeout, timeUnit);
        if (putResult == false) {
            metrics.increment("mqtt||pub||fail");
            incrementMetric(message.topic, "mqtt||pub||fail||business", "mqtt||pub||fail||internal");
            metrics.increment("mqtt||pub||failReason||putPubQueueTimeout");
        }

        if (shouldLog(message, log)) {
            log.debug(Messages.format(Phrase.PUB, Step.PUB_PUT_TO_IOT_PUBQ_FINISHED, String.format("put message [%s] result is [%s]", message, putResult)));
        }

        if (putResult) {
            try {
                if (message.getQos() == 0) {
                    return true;
                }

                // poll returns null when the timeout passes without a result, which is reported as
                // false.
                Boolean result = tokenQueue.poll(timeout, timeUnit);
                if (null == result) {
                    return false;
                } else {
                    return result;
                }
            } catch (Exception e) {
                return false;
            } finally {
                // Removes the entry on every path, so the map does not keep ids for finished
                // calls.
                tokenQueueMap.remove(messageId);
            }
        } else {
            tokenQueueMap.remove(messageId);
            return putResult;
        }
    }

    /**
     * Blocks until the queue has room, without a timeout and without failure metrics; only an
     * interrupt ends the wait early.
     */
    public void putMessage(PublishMessage message) throws InterruptedException {
        int maxMessageLen = config.getInt("mqtt_max_message_length");
        Checks.checkLength(maxMessageLen, message.getPayload().length, "message length exceed the max size limit");
        if (shouldLog(message, log)) {
            log.debug(Messages.format(Phrase.PUB, Step.PUB_PUT_TO_IOT_PUBQ, new String(message.getPayload())));
        }
        pubQueue.put(message);
        if (shouldLog(message, log)) {
            log.debug(Messages.format(Phrase.PUB, Step.PUB_PUT_TO_IOT_PUBQ_FINISHED, String.format("put message [%s] success", message)));
        }
    }

    /**
     * Builds the first client, unconnected, from hostIp. Opening the latch lets subscribes and
     * configuration or DNS handlers proceed, and then the publisher loop starts. Connecting is
     * left to reconnect() and the onChange handlers. Calling it again would replace the client and
     * submit a second loop.
     */
    public void start() throws IotException {
        if (log.isDebugEnabled()) {
            log.debug(Messages.format(Phrase.START, Step.START_MQTT, "waiting started to be called" + System.currentTimeMillis()));
        }
        if (log.isDebugEnabled()) {
            log.debug(Messages.format(Phrase.START, Step.START_MQTT, "starting publish message thread at " + System.currentTimeMillis()));
        }
        try {
            mqttAsyncClient = new IotMqttAsyncClient(Messages.buildUri(protocol, hostIp, port), clientId, memStore, pingSender);
            mqttAsyncClient.setManualAcks(true);
        } catch (MqttException e) {
            throw new IotException(e);
        }
        startLatch.countDown();
        pubTask = publishExecutor.submit(new Runnable() {
            @Override
            public void run() {
                PublishMessage publishMessage = null;
                // The label lets the interrupt handler leave the while loop from inside the nested
                // catch.
                loop:
                while (!closed) {
                    try {
                        // While disconnected, the loop waits up to 3 s per round and checks closed
                        // again between waits.
                        if (!mqttAsyncClient.isConnected()) {
                            waitForConnection();
                            if (!mqttAsyncClient.isConnected()) { //未连接上
                                continue;
                            }
                        }

                        // A message that could not be sent stays in this variable and is retried
                        // before the next one is taken, so queue order is kept across reconnects.
                        if (null == publishMessage) {
                            publishMessage = pubQueue.take();
                        }

                        if (shouldLog(publishMessage, log)) {
                            log.debug(Messages.format(Phrase.PUB, Step.PUB_START, "get one message from pub queue "));
                        }

                        // Blocks while the maximum number of unacknowledged messages is in flight.
                        // Example: with 100 permits and 100 sends pending, the loop waits until
                        // deliveryComplete or a failure returns one.
                        unresponseSemaphore.acquire();

                        if (shouldLog(publishMessage, log)) {
                            log.debug(Messages.format(Phrase.PUB, Step.PUB_START, "start to send message to inner MQTT pub queue "));
                        }
                        boolean hasSent = false;
                        try {
                            // Checked again because the link may drop while the thread waited in
                            // take or acquire.
                            if (mqttAsyncClient.isConnected()) { // 判定是mqtt是否连接上

                                publish(publishMessage);

                                if (shouldLog(publishMessage, log)) {
                                    log.debug(Messages.format(Phrase.PUB, Step.PUB_PUB_TO_MQTT_FINISHED, "send message to inner MQTT pub queue successfully"));
                                }
                                hasSent = true;
                                publishMessage = null;
                            }
                            if (hasSent) {
                                // The finally block still runs on this continue, but a sent
                                // message keeps its permit.
                                continue;
                            }
                        } catch (MqttException e) {
                            // The message is kept for retry after a send exception, and the
                            // finally block returns its permit.
                            log.error(Messages.format(Phrase.PUB, Step.PUB_PUB_TO_MQTT, seldevio.iot.Error.PUB_FAILED), e);
                        } catch (Throwable e) {
                            e.printStackTrace();
                            log.error(Messages.format(Phrase.PUB, Step.PUB_PUB_TO_MQTT, seldevio.iot.Error.PUB_FAILED), e);
                            // After any other throwable the message is dropped, so one bad message
                            // cannot stall the loop.
                            publishMessage = null;
                        } finally {
                            // a sent message keeps its permit until delivery completes or fails
                            if (!hasSent) {
                                unresponseSemaphore.release();
                            }
                        }
                    } catch (InterruptedException e) {
                        log.error(Messages.format(Phrase.PUB, Step.PUB_PUB_TO_MQTT, seldevio.iot.Error.PUB_INTERRUPTED_ERROR), e);
                        break loop;
                    }
                }

                if (log.isDebugEnabled()) {
                    log.debug(Messages.format(Phrase.STOP, Step.STOP_PUB_STOPPED));
                }
            }
        });
    }

    /**
     * Debug output is skipped for messages with ONLINE_LOG_PRIORITY. A null message falls back to
     * the log's debug flag alone.
     */
    public boolean shouldLog(PublishMessage message, Log log) {
        if (message == null) {
            return log.isDebugEnabled();
        } else {
            return message.priority != IoTSDK.Priority.ONLINE_LOG_PRIORITY && log.isDebugEnabled();
        }
    }

    /**
     * Synchronized on this and called only from the publisher thread, so every wait inside it also
     * holds up onChange, disconnect and connectToDnsHosts. Code 32101 is thrown when the client is
     * not connected; the publisher loop keeps the message and returns its permit.
     */
    public synchronized void publish(final PublishMessage message) throws MqttException {
        if (!mqttAsyncClient.isConnected()) {
            throw new MqttException(32101);
        }

        if (shouldLog(message, log)) {
            log.debug(Messages.format(Phrase.PUB, Step.PUB_PUB_TO_MQTT, String.format("sending mqtt pub messages with [%s]", message)));
        }

        // The message is passed as the user context, so deliveryComplete can read its priority.
        // Messages are never published as retained.
        final IMqttDeliveryToken token = mqttAsyncClient.publish(message.topic, message.payload, message.qos, false, message, new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                if (shouldLog(message, log)) {
                    log.debug(Messages.format(Phrase.PUB, Step.PUB_PUB_TO_MQTT_ON_SUCCESS, String.format("sending message [%s] sucess", asyncActionToken.getMessageId())));
                }

                message.callback.onSuccess();

                if (shouldLog(message, log)) {
                    log.debug(Messages.format(Phrase.PUB, Step.PUB_PUB_TO_MQTT_ON_SUCCESS_FINISHED, String.format("sending message [%s] sucess", asyncActionToken.getMessageId())));
                }

                // Counts the send as a success overall and under business or internal by topic.
                metrics.increment("mqtt||pub||suc");
                incrementMetric(message.topic, "mqtt||pub||suc||business", "mqtt||pub||suc||internal");
            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                // A kept session sends a failed QoS 1 or 2 message again after reconnect, and its
                // deliveryComplete returns the permit. Otherwise no delivery follows, so it is
                // returned here.
                if (message.qos == 0 || cfgOptions.getOptions().isCleanSession()) {
                    unresponseSemaphore.release();
                }

                if (shouldLog(message, log)) {
                    log.debug(Messages.format(Phrase.PUB, Step.PUB_PUB_TO_MQTT_ON_FALURE, String.format("sending message [%s] failed with exception [%s]", asyncActionToken.getMessageId(), exception)));
                }

                message.callback.onFailure();

                if (shouldLog(message, log)) {
                    log.debug(Messages.format(Phrase.PUB, Step.PUB_PUB_TO_MQTT_ON_FALURE_FINISHED, String.format("sending message [%s] failed", asyncActionToken.getMessageId())));
                }

                metrics.increment("mqtt||pub||fail");
                incrementMetric(message.topic, "mqtt||pub||fail||business", "mqtt||pub||fail||internal");
                // One counter per exception class name, created on first use.
                metrics.incrementAnyway("mqtt||pub||failReason||exp||" + exception.getClass().getName());
            }
        });

        // Taken only when offerMessageAndWait registered this message and is still waiting. The
        // wait uses the caller's timeout in milliseconds, and true is put only if the token
        // completes without an exception. Otherwise nothing is put, and the caller's poll times
        // out and returns false.
        if (message.getMessageId() != null && tokenQueueMap.containsKey(message.getMessageId())) {
            BlockingQueue<Boolean> tokenQueue = tokenQueueMap.get(message.getMessageId());

            try {
                if (!tokenQueue.isEmpty()) {
                    // Drops any earlier value so the caller reads only this send's result.
                    tokenQueue.clear();
                }

                try {
                    token.waitForCompletion(message.getTimestamp());
                    tokenQueue.put(true);
                } catch (MqttException e) {
                    log.error(Messages.format(Phrase.PUB, Step.PUB_PUB_TO_MQTT_ON_FALURE_FINISHED, seldevio.iot.Error.PUB_TIMEOUT, e.getMessage()), e);
                    metrics.increment("mqtt||pub||failReason||waitAckTimeout");
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }

        } else if (!token.isComplete()) {
            try {
                token.waitForCompletion(1000 * config.getInt("mqtt_pub_message_timout"));
            } catch (MqttException e) {
                log.error(Messages.format(Phrase.PUB, Step.PUB_PUB_TO_MQTT_ON_FALURE_FINISHED, seldevio.iot.Error.PUB_TIMEOUT, e.getMessage()), e);
                metrics.increment("mqtt||pub||failReason||waitAckTimeout");
            }
        }
    }

    /**
     * The wait is bounded so the publisher loop can check closed again. The connect success
     * listener in doConnect ends it early.
     */
    public void waitForConnection() throws InterruptedException {
        synchronized (this.connectLock) {
            if (!mqttAsyncClient.isConnected()) {
                if (log.isDebugEnabled()) {
                    log.debug(Messages.format(Phrase.PUB, Step.PUB_WAIT_CONNECTION, "waiting connecting to be rebuild during publish messages" + "：" + pubQueue.size()));
                }
                this.connectLock.wait(1000 * 3);
            }
        }
    }

    /**
     * The context check only decides whether to log. The permit release below runs for every
     * completed delivery.
     */
    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
        final Object context = token.getUserContext();
        if (context != null && context instanceof PublishMessage) {
            if (shouldLog((PublishMessage) context, log)) {
                log.debug(Messages.format(Phrase.PUB, Step.PUB_DELIVER_SUCCESS, String.format("deliver message [%s] success", token.getMessageId())));
            }
        } else {
            log.debug(Messages.format(Phrase.PUB, Step.PUB_DELIVER_SUCCESS, String.format("deliver message [%s] success", token.getMessageId())));
        }
        // Returns the permit the publisher loop acquired for a sent message. Every delivery
        // completion releases exactly one permit (a failed one may release it in publish).
        unresponseSemaphore.release();
    }

    /**
     * Counts the loss and notifies listeners, then starts a reconnect through the guarded
     * reconnect(), so a loss during a running reconnect adds no second task.
     */
    @Override
    public void connectionLost(Throwable cause) {
        String errorContent = "uri=" + mqttAsyncClient.getCurrentServerURI();
        log.error(Messages.format(Phrase.CONNECT, Step.CONNECT_LOST, seldevio.iot.Error.CONNECT_LOST_ERROR, errorContent), cause);
        metrics.increment("mqtt||conn||lostTimes");
        connListeners.notifyFailure(cause);
        reconnect();
    }

    /**
     * Counts the receipt first, then looks up the exact arrived topic string in topicMap, so only
     * a registration with the identical string matches. Unknown or empty topics are logged and
     * never acknowledged.
     */
    @Override
    public void messageArrived(final String messageTopic, final MqttMessage message) {
        // 记录mqtt的用户级topic接收消息数和内部topic接收数
        incrementMetric(messageTopic, "mqtt||recv||business", "mqtt||recv||internal");

        if (StringUtils.isEmpty(messageTopic)) {
            log.error(Messages.format(Phrase.SUB, Step.SUB_MESSAGE_ARRIVED, seldevio.iot.Error.SUB_MESSAGE_TOPIC_ERROR));
            return;
        }

        if (log.isDebugEnabled()) {
            log.debug(Messages.format(Phrase.SUB, Step.SUB_MESSAGE_ARRIVED,
                    String.format("message arrived in topic [%s], message id[%s], message qos [%s], dup [%s], string format [%s]",
                            messageTopic, message.getId(),
                            message.getQos(), message.isDuplicate(),
                            new String(message.getPayload()))));
        }

        final Pair<ActionHandler, List<MessageCallback>> topicCallbackList = topicMap.get(messageTopic);
        if (null == topicCallbackList) {
            log.error(Messages.format(Phrase.SUB, Step.SUB_MESSAGE_ARRIVED, seldevio.iot.Error.SUB_MESSAGE_TOPIC_ERROR, String.format("messageTopic=%s||registeredTopics=%s", messageTopic, topicMap.keySet())));
            return;
        }

        List<MessageCallback> messageCallbacks = topicCallbackList.getRight();
        // The acknowledgement goes out when pending reaches zero with no failure. Example: three
        // callbacks that all succeed count down 2, 1, 0, and the third sends the ack. If the
        // second throws, failed is set and the third reaches 0 without acking. An empty callback
        // list sends no ack.
        final AtomicInteger pending = new AtomicInteger(messageCallbacks.size());
        final AtomicBoolean failed = new AtomicBoolean(false);
        for (final MessageCallback callback : messageCallbacks) {
            // Runs the callback on the thread that called messageArrived, so the next incoming
            // message waits until these callbacks return.
            if (mqttConfiguration.getExecutor() == null) { //同步执行
                try {

                    if (log.isDebugEnabled()) {
                        log.debug(Messages.format(Phrase.SUB, Step.SUB_MESSAGE_ARRIVED_CALLBACK_START, String.format("message id [%s], callback name [%s]", message.getId(), callback.getClass())));
                    }

                    callback.onMessage(messageTopic, message.getPayload());
                    // The acknowledgement is sent once, after the last callback returns. If any
                    // callback throws, the message is not acknowledged.
                    if (pending.decrementAndGet() == 0 && !failed.get()) {
                        mqttAsyncClient.messageArrivedComplete(message.getId(), message.getQos());
                    }

                    if (log.isDebugEnabled()) {
                        log.debug(Messages.format(Phrase.SUB, Step.SUB_MESSAGE_ARRIVED_CALLBACK_START, String.format("message id [%s], callback name [%s]", message.getId(), callback.getClass())));
                    }

                    incrementMetric(messageTopic, "mqtt||proc||suc||business", "mqtt||proc||suc||internal");
                } catch (Throwable e) {
                    failed.set(true);
                    // The failing callback still counts down, so pending reaches zero even when a
                    // callback throws.
                    pending.decrementAndGet();
                    log.error(Messages.format(Phrase.SUB, Step.SUB_MESSAGE_ARRIVED_CALLBACK, seldevio.iot.Error.SUB_CALLBACK_ERROR, String.format("messageId=%s||qos=%s", message.getId(), message.getQos())));
                    incrementMetric(messageTopic, "mqtt||proc||fail||business", "mqtt||proc||fail||internal");
                    metrics.incrementAnyway("mqtt||proc||failReason||exp||" + e.getClass().getName());
                }
            } else {
                // Returns immediately; the acknowledgement is then sent from whichever worker
                // finishes last.
                mqttConfiguration.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            if (log.isDebugEnabled()) {
                                log.debug(Messages.format(Phrase.SUB, Step.SUB_MESSAGE_ARRIVED_CALLBACK_START, String.format("message id [%s], callback name [%s]", message.getId(), callback.getClass())));
                            }

                            callback.onMessage(messageTopic, message.getPayload());
                            if (pending.decrementAndGet() == 0 && !failed.get()) {
                                mqttAsyncClient.messageArrivedComplete(message.getId(), message.getQos());
                            }

                            if (log.isDebugEnabled()) {
                                log.debug(Messages.format(Phrase.SUB, Step.SUB_MESSAGE_ARRIVED_CALLBACK_FINISHED, String.format("message id [%s], callback name [%s]", message.getId(), callback.getClass())));
                            }

                            incrementMetric(messageTopic, "mqtt||proc||suc||business", "mqtt||proc||suc||internal");
                        } catch (Throwable e) {
                            failed.set(true);
                            pending.decrementAndGet();
                            log.error(Messages.format(Phrase.SUB, Step.SUB_MESSAGE_ARRIVED_CALLBACK, seldevio.iot.Error.SUB_CALLBACK_ERROR, String.format("messageId=%s||qos=%s", message.getId(), message.getQos())));
                            incrementMetric(messageTopic, "mqtt||proc||fail||business", "mqtt||proc||fail||internal");
                            metrics.incrementAnyway("mqtt||proc||failReason||exp||" + e.getClass().getName());
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns the live counter itself, shared with onChange and disconnect.
     */
    public AtomicInteger getUnRspSizedelta() {
        return unRspSizedelta;
    }

    /**
     * Synchronized on this and waits for start(). It swaps the subscriber pool, resizes the queue
     * and adds the permit difference to unRspSizedelta. It reconnects when that delta is nonzero,
     * when the protocol or port changed, or when the client is down. Example: a buffer change from
     * 100 to 150 with no pending delta gives +50, so it reconnects, and the disconnect releases 50
     * permits.
     */
    @Override
    public synchronized void onChange(Configuration2 newConfig) {
        awaitStart();

        if (log.isDebugEnabled()) {
            log.debug(Messages.format(Phrase.CONFIG, Step.CONFIG_CONFIG_CHANGE_START, String.format("configuration changed with new one [%s]", newConfig)));
        }

        if (newConfig != null) {
            Configuration2 oldConfig = this.config;
            this.config = newConfig;
            Integer threadNum = newConfig.getInt("mqtt_sub_worker_num");
            // The old subscriber pool is shut down before the new one exists. A worker count of 0
            // leaves the executor null, so later callbacks run inline.
            mqttConfiguration.shutdown(3000);
            MqttConfiguration mqttConfig = new MqttConfiguration();
            if (threadNum != 0) {
                mqttConfig.setExecutor(Executors.newFixedThreadPool(threadNum, Messages.threadFactory("didi.iot.subscriber")));
            }
            mqttConfiguration = mqttConfig;

            int queueCapacity = newConfig.getInt("mqtt_publish_queue_capacity");
            pubQueue.setCapacity(queueCapacity);

            int newResponseBufMax = newConfig.getInt("mqtt_unresponse_buf_max");
            int oldResponseBufMax = oldConfig.getInt("mqtt_unresponse_buf_max");

            boolean bNewConfiguration = false;
            synchronized (unRspSizedelta) {
                unRspSizedelta.set(unRspSizedelta.get() + newResponseBufMax - oldResponseBufMax);
            }
            // Nonzero also when an earlier change has not yet been applied because no disconnect
            // has run since, so every configuration update retries it.
            if (unRspSizedelta.get() != 0) {
                if (log.isDebugEnabled()) {
                    log.debug(Messages.format(Phrase.CONFIG, Step.CONFIG_CONFIG_CHANGE_START, String.format("[mqtt]onChange||unreponse max size change from %s to %s", oldResponseBufMax, newResponseBufMax)));
                }
                bNewConfiguration = true;
            }

            String newProto = newConfig.getString("mqtt_connection_protocol");
            int newPort = newConfig.getInt("mqtt_connection_port");
            // A blank new protocol leaves the current one in place.
            if (StringUtils.isNotBlank(newProto) && !protocol.equals(newProto)) {
                protocol = newProto;
                bNewConfiguration = true;
            }

            if (port != newPort) {
                port = newPort;
                bNewConfiguration = true;
            }

            if (log.isDebugEnabled() && bNewConfiguration) {
                log.debug(Messages.format(Phrase.CONFIG, Step.CONFIG_CONFIG_CHANGE_START, String.format("message=connSvr configuration changed||conSvrProtocol=%s||port=%s", protocol, port)));
            }

            // Also reconnects a client that is down, so any configuration push retries a dropped
            // link.
            if (bNewConfiguration || !mqttAsyncClient.isConnected()) {
                scheduleReconnect(new MqttReconnector());
            }

            if (log.isDebugEnabled()) {
                log.debug(Messages.format(Phrase.CONFIG, Step.CONFIG_CONFIG_CHANGE_FINISHED, newConfig.toString()));
            }
        }
    }

    /**
     * Synchronized on this and waits for start(). A null or empty result is ignored and the
     * previous one kept. Because connectToDnsHosts holds the same monitor, this waits for any
     * attempt in progress to finish.
     */
    @Override
    public synchronized void onChange(DnsResult newDnsResult) {
        awaitStart();

        if (log.isDebugEnabled()) {
            log.debug(Messages.format(Phrase.CONFIG, Step.CONFIG_DNS_CHANGE_START, String.format("dns changed with new one [%s]", newDnsResult)));
        }
        if (newDnsResult != null && newDnsResult.size() > 0) {
            dnsResult = newDnsResult;
            // Reconnects when the current IP is no longer listed or the client is down. With a
            // fixed host or multiple access, hostIp is not a listed IP, so only the client state
            // counts.
            if ((host == null && !config.getBoolean("mqtt_multiple_access_connect") && !dnsResult.contain(hostIp)) || !mqttAsyncClient.isConnected()) {
                if (log.isDebugEnabled()) {
                    log.debug(Messages.format(Phrase.CONFIG, Step.CONFIG_DNS_CHANGE_START, "[mqtt]onChange|| get new HostIps" + dnsResult.toString() + ", and reconnect."));
                }
                // Calls scheduleReconnect directly, without the reconnecting flag; any running
                // connect task is cancelled first.
                scheduleReconnect(new MqttReconnector());
            }
        }

        if (log.isDebugEnabled()) {
            log.debug(Messages.format(Phrase.CONFIG, Step.CONFIG_DNS_CHANGE_FINISHED, String.format("dns changed with new one [%s]", newDnsResult)));
        }
    }

    /**
     * If interrupted, it restores the flag and returns without waiting, so the caller proceeds
     * even if start() has not run.
     */
    public void awaitStart() {
        try {
            startLatch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Stops everything in order: drain, publisher, ping sender, connect task, subscriber pool,
     * then the client. Both executors are shut down, so this object cannot be started again
     * afterwards.
     */
    public void stop() {
        // What was queued before stop (a call's HangUp, the devDisconnect notice) goes out first,
        // for up to a second while connected: the publisher sends one message at a time.
        for (int i = 0; i < 50 && pubQueue.size() > 0 && mqttAsyncClient != null && mqttAsyncClient.isConnected(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        // Set only after the drain, so the publisher keeps sending during it. From here on
        // tryConnect throws and the publisher loop ends.
        closed = true;

        if (pubTask != null) {
            if (!pubTask.isDone()) {
                // The interrupt breaks a publisher blocked in take, acquire or the connection
                // wait.
                pubTask.cancel(true);
            }
            publishExecutor.shutdown();
        }

        pingSender.stop();

        if (!connectExecutor.isTerminated()) {
            // Clears connecting and interrupts the connect task. The executor then gets up to 5 s
            // to finish it.
            cancelConnecting();
            connectExecutor.shutdown();
            try {
                connectExecutor.awaitTermination(5000, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e1) {
                log.error(Messages.format(Phrase.STOP, Step.STOP_CONNECTION, seldevio.iot.Error.STOP_CONNECTION_ERROR), e1);
            }
        }
        connecting = false;

        if (mqttConfiguration.getExecutor() != null) {
            mqttConfiguration.shutdown(5000);
        }

        // Only a connected client is disconnected, with up to 5 s for the disconnect to complete.
        // Any client is then closed.
        if (mqttAsyncClient != null) {
            try {
                if (mqttAsyncClient.isConnected()) {
                    mqttAsyncClient.disconnect().waitForCompletion(5000);
                }
                mqttAsyncClient.close(true);
            } catch (MqttException e1) {
                log.error(Messages.format(Phrase.STOP, Step.STOP_CONNECTION, seldevio.iot.Error.STOP_CONNECTION_ERROR), e1);
            }
        }
    }

    /**
     * Topics starting with one of five prefixes count as internal, all others as business.
     * Example: /sys/ping is internal, /a/b is business, and /system is internal because it starts
     * with /sys.
     */
    private void incrementMetric(String messageTopic, String userMetrics, String internalMetrics) {
        if (messageTopic.startsWith("/log") || messageTopic.startsWith("/metrics")
                || messageTopic.startsWith("/sys") || messageTopic.startsWith("/file")
                || messageTopic.startsWith("/thing")) {
            metrics.increment(internalMetrics);
        } else {
            metrics.increment(userMetrics);
        }
    }

    /**
     * Inner class that snapshots every registered topic for a single subscribe call. Lombok
     * getters supply getKeys, getQos and getCallbacks to subscribeTopics. Each topic gets QoS 1
     * and the same listener, the connection itself, and all topic handlers are merged into one.
     */
    @Getter
    @EqualsAndHashCode
    public class SubscribeInfo {
        int topicSize;
        String[] keys;
        IMqttMessageListener[] callbacks;
        ActionHandler actionHandler = ActionHandler.DEFAULT;
        int[] qos;

        public SubscribeInfo(Map<String, Pair<ActionHandler, List<MessageCallback>>> topicToListenersList, IMqttMessageListener mqttConnection) {
            synchronized (this) {
                topicSize = topicToListenersList.size();
                keys = new String[topicSize];
                // toArray fills the pre-sized array in the map's iteration order.
                keys = topicToListenersList.keySet().toArray(keys);
                actionHandler = buildActionHandler(topicToListenersList);
            }

            qos = new int[topicSize];
            callbacks = new IMqttMessageListener[topicSize];
            for (int i = 0; i < topicSize; i++) {
                // Every topic is subscribed at QoS 1; the registration has no way to request
                // another level.
                qos[i] = 1;
                callbacks[i] = mqttConnection;
            }
        }

        @Override
        public String toString() {
            return "MqttConnection.SubscribeInfo(topicSize=" + topicSize + ", keyStr=" + Arrays.deepToString(keys)
                    + ", callbacks=" + Arrays.deepToString(callbacks) + ", actionHandler=" + actionHandler + ", subQos="
                    + Arrays.toString(qos) + ")";
        }

        /**
         * Gathers each topic's action handler, in map order, into one CompositeListener.
         * subscribeTopics calls it once for the outcome of the whole subscribe.
         */
        private ActionHandler buildActionHandler(Map<String, Pair<ActionHandler, List<MessageCallback>>> topicToListenersList) {
            List<ActionHandler> actionHandleList = Lists.newArrayList();
            for (Map.Entry<String, Pair<ActionHandler, List<MessageCallback>>> entry : topicToListenersList.entrySet()) {
                actionHandleList.add(entry.getValue().getLeft());
            }

            return new CompositeListener(actionHandleList);
        }
    }
}
