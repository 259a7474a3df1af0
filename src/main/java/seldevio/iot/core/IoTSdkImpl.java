/*
 * Builds and runs one device's SDK instance. The constructor checks the credentials and builds the
 * metrics collector, the buffered log, the MQTT connection (plus HTTP DNS unless host-only mode is
 * on), the callback registry, the reporter and, optionally, the thing client. It then registers
 * the config observers and records the instance in SdkRegistry under productKey and deviceName.
 * Topics must be subscribed before start(), which starts the buffered log, the MQTT connection and
 * the callback registry in that order. The publish methods validate a message and hand it to the
 * connection's queue. stop() tears the parts down and removes the registry entry.
 */
package seldevio.iot.core;

import seldevio.iot.IoTSDK;
import seldevio.iot.IotException;
import seldevio.iot.config.SdkConfig;
import seldevio.iot.config.ConfigObserver;
import seldevio.iot.config.CallbackRegistry;
import seldevio.iot.MessageCallback;
import seldevio.iot.ActionHandler;
import seldevio.iot.SubscribeCallback;
import seldevio.iot.httpdns.DnsFactory;
import seldevio.iot.httpdns.HttpDns;
import seldevio.iot.log.Log;
import seldevio.iot.log.BufferedLog;
import seldevio.iot.log.LogSupport;
import seldevio.iot.log.internal.Phrase;
import seldevio.iot.log.internal.Step;
import seldevio.iot.mqtt.KeepAlivePingSender;
import seldevio.iot.mqtt.MqttConnection2;
import seldevio.iot.mqtt.MqttConnectConfig;
import seldevio.iot.mqtt.MqttListener;
import seldevio.iot.mqtt.PublishMessage;
import seldevio.iot.mqtt.ScheduledPingSender;
import seldevio.iot.utils.Checks;
import seldevio.iot.utils.Messages;
import seldevio.iot.utils.Topics;
import seldevio.iot.utils.Version;
import seldevio.iot.metrics.MetricsCollector;
import seldevio.iot.reporter.Reporter;
import seldevio.iot.thing.ThingClient;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import seldevio.iot.metrics.Metrics;
import org.eclipse.paho.client.mqttv3.logging.LoggerFactory;

/**
 * Desc: iot sdk 接口实现类
 */
public final class IoTSdkImpl implements IoTSDK {

    /**
     * Set only at the end of a successful start() and cleared by stop(); subscribe, start and
     * setStartDelay all require it to be false.
     */
    private volatile boolean started = false;

    /**
     * Read once per instance from a system property; when true, components get the plain log
     * instead of the buffered one.
     */
    private boolean bufferedLogDisabled = Boolean.getBoolean("didi.iot.log.disableBufferedLog");

    private final Log log;

    private final SdkConfig config;

    private final String hostName;

    private final String productKey;

    private final String deviceName;

    private MqttConnectConfig mqttConfig;

    private MqttConnection2 mqttClient;

    private HttpDns httpDns;

    private Metrics metrics;

    private BufferedLog blog;

    private CallbackRegistry callbackRegistry;

    private Reporter reporter;

    private boolean debug = false;

    /**
     * Also read from a system property at construction; thingClient is created, and start() uses
     * it, only when this is true.
     */
    private boolean thingEnabled = Boolean.getBoolean("didi.iot.thing.enable");

    private ThingClient thingClient;

    /** The thing-model client, or null unless the system property didi.iot.thing.enable is true. */
    public ThingClient getThingClient() {
        return thingClient;
    }

    @Override
    public String getProductKey() {
        return productKey;
    }

    @Override
    public String getDeviceName() {
        return deviceName;
    }

    public IoTSdkImpl(Log log, SdkConfig config, String hostName, String productKey, String deviceName,
                      String userName, String password, String clientId, boolean ssl) throws IotException {
        // All six connection strings are required; log and config get no check here.
        Checks.checkNotNull(hostName, "hostName is null");
        Checks.checkNotNull(productKey, "productKey is null");
        Checks.checkNotNull(deviceName, "deviceName is null");
        Checks.checkNotNull(userName, "userName is null");
        Checks.checkNotNull(password, "password is null");
        Checks.checkNotNull(clientId, "clientId is null");


        // Uses the parameter, because this.log is not assigned until the next lines.
        if (log.isDebugEnabled()) {
            log.debug(Messages.format(Phrase.INIT, Step.INIT_START, "init start"));
        }
        this.log = log;
        this.config = config;
        this.hostName = hostName;
        this.productKey = productKey;
        this.deviceName = deviceName;


        try {
            // 初始化metrics
            metrics = new MetricsCollector(this);

            // 先初始化 blog
            blog = new BufferedLog(log, this);


            // The Paho logger is routed through LogSupport to the plain log before target may
            // switch to the buffered log. MQTT library logging never goes through blog; the
            // connection, DNS, registry and reporter below do, unless buffered logging is
            // disabled.
            Log target = log;
            // 针对mq_c仍使用简单LogSupport实现
            LogSupport.setDelegate(target);
            LoggerFactory.setLogger(LogSupport.class.getName());

            if (!bufferedLogDisabled) {
                target = blog;
            }

            // mqtt init
            mqttConfig = new MqttConnectConfig(userName, password, log);
            // In host-only mode the connection gets hostName directly and httpDns stays null.
            // Otherwise the connection is built without a host, and hostName goes to the HTTP DNS
            // component built around it.
            if (Boolean.getBoolean("didi.iot.connsrv.hostonly.enable")) {
                mqttClient = new MqttConnection2(target, metrics, clientId, userName, password, hostName, ssl, mqttConfig);
            } else {
                mqttClient = new MqttConnection2(target, metrics, clientId, userName, password, ssl, mqttConfig);
                httpDns = DnsFactory.getInstance().build(target, mqttClient, hostName);
            }
            // callback init
            callbackRegistry = new CallbackRegistry(target, config, this);
            reporter = new Reporter(target, this);

            if (thingEnabled) {
                // The thing client always gets the plain log, not the buffered target.
                thingClient = new ThingClient(productKey, deviceName, this, log);
            }

            // 注册回调 connectConfig, mqttConnection
            registerCallbacks();
            if (log.isDebugEnabled()) {
                log.debug(Messages.format(Phrase.INIT, Step.INIT_FINISHED, "init finished"));
            }
        } catch (Throwable e) {
            // Any failure in this block, errors included, is logged and wrapped in IotException,
            // so SdkRegistry.register below runs only for a fully built instance.
            log.error(Messages.format(Phrase.INIT, Step.INIT_MQTT_CONNECTION, seldevio.iot.Error.INIT_MQTT_CONNECTION_ERROR), e);
            throw new IotException(e);
        }

        SdkRegistry.INSTANCE.register(productKey, deviceName, this);
    }

    /**
     * Observers are registered in a fixed order. httpDns exists only outside host-only mode, and
     * the cast of metrics holds because the constructor always assigns a MetricsCollector.
     */
    private void registerCallbacks() throws IotException {
        if (log.isDebugEnabled()) {
            log.debug(Messages.format(Phrase.INIT, Step.INIT_CONFIG_CENTER_REG_CALLBACK, "register config center callbacks"));
        }

        if (httpDns != null) {
            callbackRegistry.register(httpDns);
        }

        callbackRegistry.register(blog);

        callbackRegistry.register((MetricsCollector) metrics);


        // callback for connectConfig
        callbackRegistry.register(mqttConfig);

        // callback for log
        if (log instanceof ConfigObserver) {
            // The log takes config updates only if its implementation is a ConfigObserver.
            callbackRegistry.register((ConfigObserver) log);
        }
        // 注意，该回调放到最后
        callbackRegistry.register(mqttClient);
    }

    @Override
    public void subscribe(String topic, List<MessageCallback> callBack) {
        Checks.checkFalse(started, "sdk is already started");
        Topics.validateSubscribeTopic(topic);
        Checks.checkNotNull(callBack, "callBack list is null");
        MqttConnection2 mqttConnection = this.mqttClient;
        if (mqttConnection != null) {
            // ActionHandler.DEFAULT stands in when the caller gives no listener.
            mqttConnection.registerTopic(topic, callBack, ActionHandler.DEFAULT);
        }
    }

    @Override
    public void subscribe(String topic, List<MessageCallback> callBack, SubscribeCallback subscribeCallback) {
        // A null subscribeCallback is replaced by the default handler, just as in the two-argument
        // overload.
        Checks.checkFalse(started, "sdk is already started");
        Topics.validateSubscribeTopic(topic);
        Checks.checkNotNull(callBack, "callBack list is null");
        MqttConnection2 mqttConnection = this.mqttClient;
        if (mqttConnection != null) {
            mqttConnection.registerTopic(topic, callBack, subscribeCallback == null ? ActionHandler.DEFAULT : subscribeCallback);
        }
    }


    @Override
    public void start() throws IotException {
        // Components start in order: the buffered log first, then the MQTT connection and callback
        // registry that were built with it as their log target. If any step throws, started stays
        // false.
        Checks.checkFalse(started, "sdk is already started, pls register before calling sdk.start()");

        if (log.isDebugEnabled()) {
            log.debug(Messages.format(Phrase.START, Step.START_START, "starting"));
        }

        if (log.isDebugEnabled()) {
            log.debug(Messages.format(Phrase.START, Step.START_BUFFERED_LOG));
        }

        // 启动blog
        blog.start();

        if (log.isDebugEnabled()) {
            log.debug(Messages.format(Phrase.START, Step.START_BUFFERED_LOG_FINISHED));
        }

        if (log.isDebugEnabled()) {
            log.debug(Messages.format(Phrase.START, Step.START_MQTT));
        }

        mqttClient.start();
        callbackRegistry.start();

        if (log.isDebugEnabled()) {
            log.debug(Messages.format(Phrase.START, Step.START_MQTT_FINISHED));
        }

        blog.info(String.format("sdk version: " + Version.VALUE.toString()));

        if (thingEnabled) {
            // thingClient is non-null here because the same flag governed its creation in the
            // constructor.
            thingClient.requestThingModel();
        }

        started = true;

        if (log.isDebugEnabled()) {
            log.debug(Messages.format(Phrase.START, Step.START_FINISHED, "starting"));
        }
    }

    @Override
    public void publish(PublishMessage publishMessage) {
        // Publishing does not check started. Topic, priority and payload are checked before
        // queuing.
        Topics.validatePublishTopic(publishMessage.getTopic());
        Checks.checkNotNull(publishMessage.getPriority(), "priority is null");
        Checks.checkNotNull(publishMessage.getPayload(), "message is null");

        try {
            // putMessage can block and be interrupted. The interrupt flag is then restored and the
            // error logged, but the caller gets no signal that the message was not queued.
            mqttClient.putMessage(publishMessage);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            log.error(Messages.format(Phrase.PUB, Step.PUB_PUT_TO_IOT_PUBQ_FAILED, seldevio.iot.Error.PUB_INTERRUPTED_ERROR), e);
        }
    }

    @Override
    public boolean offer(PublishMessage message, long timeout, TimeUnit timeUnit) {
        Topics.validatePublishTopic(message.getTopic());
        Checks.checkNotNull(message.getPriority(), "priority is null");
        Checks.checkNotNull(timeUnit, "unit is null");
        Checks.checkNotNull(message.getPayload(), "message is null");

        try {
            // Returns the connection's offer result; an interrupt while waiting yields false with
            // the interrupt flag restored.
            return mqttClient.offerMessage(message, timeout, timeUnit);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            log.error(Messages.format(Phrase.PUB, Step.PUB_PUT_TO_IOT_PUBQ_FAILED, seldevio.iot.Error.PUB_INTERRUPTED_ERROR), e);
            return false;
        }
    }

    @Override
    public boolean publishSync(PublishMessage message, long timeout, TimeUnit timeUnit) {
        Topics.validatePublishTopic(message.getTopic());
        Checks.checkNotNull(message.getPriority(), "priority is null");
        Checks.checkNotNull(timeUnit, "unit is null");
        Checks.checkNotNull(message.getPayload(), "message is null");

        // The message's own callback is wrapped in a LatchCallback that shares this latch and
        // flag, so any callback the caller set still receives the outcome.
        CountDownLatch latch = new CountDownLatch(1);
        AtomicBoolean state = new AtomicBoolean(false);
        message.setCallback(new PublishMessage.LatchCallback(message.getCallback(), latch, state));

        try {
            // The boolean comes from offerMessageAndWait within the given timeout; an interrupt
            // yields false.
            return mqttClient.offerMessageAndWait(message, timeout, timeUnit);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            log.error(Messages.format(Phrase.PUB, Step.PUB_PUT_TO_IOT_PUBQ_FAILED, seldevio.iot.Error.PUB_INTERRUPTED_ERROR), e);
            return false;
        }
    }

    @Override
    public void stop() {
        // httpDns is stopped only when it exists (non-host-only mode); every other component
        // always exists after a successful constructor.
        if (httpDns != null) {
            httpDns.stop();
        }
        callbackRegistry.stop();
        blog.stop();
        metrics.stop();
        mqttClient.stop();
        reporter.stop();

        started = false;
        if (log.isDebugEnabled()) {
            log.debug(Messages.format(Phrase.STOP, Step.START_FINISHED, "stop finished"));
        }
        // Dropping the registry entry frees productKey and deviceName for another instance.
        SdkRegistry.INSTANCE.unregister(productKey, deviceName);
    }

    @Override
    public void setDebug(boolean debug) {
        this.debug = debug;
        LogSupport.setDebug(debug);
    }

    @Override
    public void setKeepAliveInterval(int interval) {
        // Zero and negative intervals are rejected before any component changes.
        if (interval <= 0) {
            throw new IllegalArgumentException();
        }

        mqttConfig.setKeepAliveInterval(interval);
        mqttClient.setKeepAliveInterval(interval);
        // The new interval reaches the ping sender only if it is one of these two types; any other
        // sender keeps its interval.
        if (mqttClient.getPingSender() instanceof ScheduledPingSender) {
            ((ScheduledPingSender) mqttClient.getPingSender()).setKeepAlive(interval);
        } else if (mqttClient.getPingSender() instanceof KeepAlivePingSender) {
            ((KeepAlivePingSender) mqttClient.getPingSender()).setKeepAlive(interval);
        }
    }

    @Override
    public void setCallback(MqttListener mqttCallback) {
        // Adds a listener to the connection's listener set rather than replacing earlier ones.
        mqttClient.getConnListeners().addListener(mqttCallback);
    }

    @Override
    public void setOfflineMessageEnabled(boolean enabled) {
        // A persistent session (cleanSession false) is what makes the broker keep QoS-1 messages
        // for this client while it is offline.
        mqttConfig.getOptions().setCleanSession(!enabled);
    }

    @Override
    public void setStartDelay(long delayMs) {
        Checks.checkFalse(started, "sdk is already started");
        // Only allowed before start; a negative delay is stored as 0.
        config.setStartDelayMs(Math.max(0, delayMs));
    }
}
