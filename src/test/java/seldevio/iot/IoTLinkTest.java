/*
 * Runs the IoT SDK against an in-process broker and checks what a driver app relies on. These
 * checks cover subscribe and publish round trips, keep-alive, metrics reports and reconnecting
 * after the broker restarts. They also check that a message Paho refuses, or one lost with its
 * connection, does not hold back later publishes, and that the publish queue serves by priority.
 * Each test builds its broker and SDK into the shared fields, and tearDown stops the SDK, the peer
 * and then the broker in that order.
 */
package seldevio.iot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Test;

import seldevio.iot.config.ConfigHolder;
import seldevio.iot.config.Configuration2;
import seldevio.iot.mqtt.MqttListener;
import seldevio.iot.mqtt.PublishMessage;
import seldevio.iot.mqtt.ResizableQueue;
import seldevio.iot.utils.Messages;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/** The IoT SDK against a local broker. */
public class IoTLinkTest {

    /**
     * Set by each test so tearDown can stop whatever that test started; left null by the queue
     * test.
     */
    private LocalBroker broker;
    private IoTSDK sdk;
    private MqttClient peer;

    /**
     * Stops the SDK before the broker so the SDK does not start reconnect attempts against a
     * broker that is going away.
     */
    @After
    public void tearDown() throws Exception {
        if (sdk != null) {
            sdk.stop();
        }
        if (peer != null && peer.isConnected()) {
            peer.disconnectForcibly(100, 100);
        }
        if (broker != null) {
            broker.stop();
        }
    }

    /**
     * Supplies short reconnect intervals and a short connect timeout, with the caller's entries
     * put last so they override these three keys. Once the SDK hands in a configuration through
     * setConfiguration, that one is returned instead of the map.
     */
    static ConfigHolder fastConfig(final Map<String, Object> extra) {
        return new ConfigHolder() {
            Configuration2 cfg;

            @Override
            public String setConfiguration(Configuration2 config) {
                cfg = config;
                return null;
            }

            @Override
            public Configuration2 getConfiguration() {
                Map<String, Object> m = new HashMap<>();
                m.put("mqtt_reconnect_interval", 200);
                m.put("mqtt_reconnect_max_interval", 500);
                m.put("mqtt_connect_timeout", 3);
                m.putAll(extra);
                return cfg != null ? cfg : Configuration2.INSTANCE.with(m);
            }
        };
    }

    /**
     * A plain Paho client with default connect options and in-memory persistence, used to play the
     * server side of each exchange.
     */
    static MqttClient peer(LocalBroker broker, String id) throws Exception {
        MqttClient c = new MqttClient(broker.uri(), id, new MemoryPersistence());
        MqttConnectOptions o = new MqttConnectOptions();
                c.connect(o);
        return c;
    }

    @Test
    public void connectsSubscribesPublishesAndSurvivesBrokerRestart() throws Exception {
        // The relay test's hold switch and the host-only system property follow the same setup,
        // with the broker started before the SDK so its first connect succeeds.
        broker = new LocalBroker().start();
        System.setProperty("didi.iot.connsrv.hostonly.enable", "true");
        Map<String, Object> extra = new HashMap<>();
        extra.put("metrics_loop_time", 500);
        extra.put("mqtt_keepalive_interval_second", 1);
        // A 1 s keep-alive makes the ping traffic visible within the 3 s wait below, and a 500
        // metrics loop makes a report arrive while the test still waits.
        sdk = new IoTSDKBuilder().setServer(broker.uri()).setDevice("pk", "dev1")
                .setSecretKey("secret").setClientId("dev1").setConfigHolder(fastConfig(extra)).build();

        final BlockingQueue<String> received = new LinkedBlockingQueue<>();
        final CountDownLatch subscribed = new CountDownLatch(1);
        final AtomicInteger connects = new AtomicInteger();
        final AtomicInteger losses = new AtomicInteger();
        // The subscription and the listener are registered before start, so the first connect is
        // counted and the QoS-1 subscribe is sent with it.
        sdk.subscribe("/down/dev1", Collections.<MessageCallback>singletonList(
                (topic, payload) -> received.add(new String(payload))), new SubscribeCallback() {
            @Override
            public void onSuccess() {
                subscribed.countDown();
            }

            @Override
            public void onFailure() {
            }
        });
        sdk.setCallback(counting(connects, losses));
        sdk.start();
        assertTrue("QoS-1 subscribe", subscribed.await(30, TimeUnit.SECONDS));

        peer = peer(broker, "peer");
        final BlockingQueue<String> up = new LinkedBlockingQueue<>();
        final BlockingQueue<String> metrics = new LinkedBlockingQueue<>();
        peer.subscribe("/up/dev1", 1, (t, m) -> up.add(new String(m.getPayload())));
        peer.subscribe("/metrics/pk/dev1/info", 1, (t, m) -> metrics.add(new String(m.getPayload())));

        peer.publish("/down/dev1", "hello".getBytes(), 1, false);
        assertEquals("hello", received.poll(30, TimeUnit.SECONDS));

        assertTrue(sdk.publishSync(Messages.build("/up/dev1", "m1".getBytes(), IoTSDK.Priority.HIGH_PRIORITY),
                5, TimeUnit.SECONDS));
        assertEquals("m1", up.poll(30, TimeUnit.SECONDS));

        // keep-alive: with a 1 s interval the broker keeps the link while the client pings
        Thread.sleep(3000);
        // No onFailure call while the client only pinged means keep-alive held the link.
        assertEquals(0, losses.get());

        String report = metrics.poll(30, TimeUnit.SECONDS);
        assertNotNull("metrics report", report);
        // Only the report after the successful publishSync above is expected to contain the
        // publish success marker.
        assertTrue(report, report.contains("mqtt||pub||suc"));

        // the broker goes away and comes back on the same port
        broker.stop();
        long deadline = System.currentTimeMillis() + 30000;
        while (losses.get() == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        // The restart check needs a counted loss first; connects then has to reach 2, the first
        // connect plus the reconnect.
        assertTrue("connection lost seen", losses.get() > 0);
        // The same port is reused because LocalBroker fixed it at construction.
        broker.start();
        deadline = System.currentTimeMillis() + 60000;
        while (connects.get() < 2 && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
        }
        assertTrue("reconnected", connects.get() >= 2);

        peer = peer(broker, "peer2");
        peer.publish("/down/dev1", "again".getBytes(), 1, false);
        String again = received.poll(30, TimeUnit.SECONDS);
        // Other payloads still in the queue are skipped until the one sent after the restart
        // arrives, or a 30 s poll times out.
        while (again != null && !again.equals("again")) {
            again = received.poll(30, TimeUnit.SECONDS);
        }
        assertEquals("again", again);
    }

    @Test
    public void messageTheClientRejectsDoesNotBlockLaterOnes() throws Exception {
        broker = new LocalBroker().start();
        System.setProperty("didi.iot.connsrv.hostonly.enable", "true");
        sdk = new IoTSDKBuilder().setServer(broker.uri()).setDevice("pk", "dev2")
                .setSecretKey("secret").setClientId("dev2")
                .setConfigHolder(fastConfig(Collections.<String, Object>emptyMap())).build();
        final AtomicInteger connects = new AtomicInteger();
        sdk.setCallback(counting(connects, new AtomicInteger()));
        sdk.start();
        awaitConnects(connects, 1);

        // QoS 3 does not exist, so Paho refuses this message on every try
        sdk.publish(Messages.build("/up/dev2", "bad".getBytes(), IoTSDK.Priority.HIGH_PRIORITY, 3, null));
        assertTrue(sdk.publishSync(Messages.build("/up/dev2", "m2".getBytes(), IoTSDK.Priority.LOW_PRIORITY),
                5, TimeUnit.SECONDS));
    }

    @Test
    public void messagesLostWithTheConnectionDoNotBlockLaterOnes() throws Exception {
        // the SDK reaches the broker through a relay that, while held, swallows what the SDK sends
        broker = new LocalBroker().start();
        final AtomicBoolean hold = new AtomicBoolean();
        final List<Socket> links = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free loopback port, which the SDK is pointed at instead of
        // the broker.
        final ServerSocket relay = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    Socket in = relay.accept();
                    Socket out = new Socket("127.0.0.1", broker.port());
                    links.add(in);
                    links.add(out);
                    // Only the SDK-to-broker direction uses the shared hold flag; broker-to-SDK
                    // traffic gets its own flag that is never set, so it always passes.
                    pipe(in, out, hold);
                    pipe(out, in, new AtomicBoolean());
                }
            } catch (IOException ignored) {
            }
        });
        accept.setDaemon(true);
        accept.start();
        System.setProperty("didi.iot.connsrv.hostonly.enable", "true");
        sdk = new IoTSDKBuilder().setServer("tcp://127.0.0.1:" + relay.getLocalPort()).setDevice("pk", "dev4")
                .setSecretKey("secret").setClientId("dev4")
                .setConfigHolder(fastConfig(Collections.<String, Object>singletonMap("mqtt_unresponse_buf_max", 1))).build();
        // With offline messages off, a publish that cannot go out is not kept for later, which is
        // the case under test.
        sdk.setOfflineMessageEnabled(false); // as the app's call link sets it
        final AtomicInteger connects = new AtomicInteger();
        sdk.setCallback(counting(connects, new AtomicInteger()));
        sdk.start();
        awaitConnects(connects, 1);
        // a longer keep-alive reconnects, and the limit of one message awaiting its ack takes hold
        sdk.setKeepAliveInterval(120);
        awaitConnects(connects, 2);
        Thread.sleep(300);

        // a message goes out unanswered, then the link drops
        hold.set(true);
        // While held, the relay discards the publish, no ack comes back, and publishSync gives up
        // after 300 ms.
        assertTrue(!sdk.publishSync(Messages.build("/up/dev4", "lost".getBytes(), IoTSDK.Priority.HIGH_PRIORITY),
                300, TimeUnit.MILLISECONDS));
        // Closing every relay socket, including ones from earlier links, cuts the SDK's
        // connection. hold is cleared before the reconnect so the new link carries traffic.
        for (Socket s : links) {
            s.close();
        }
        hold.set(false);
        awaitConnects(connects, 3);
        // the lost message gave its slot back, so the next one goes out
        assertTrue(sdk.publishSync(Messages.build("/up/dev4", "m4".getBytes(), IoTSDK.Priority.HIGH_PRIORITY),
                5, TimeUnit.SECONDS));
        relay.close();
    }

    /**
     * onSuccess counts each successful connect, including reconnects, and onFailure counts each
     * reported connection loss or failure; message delivery is ignored.
     */
    private static MqttListener counting(final AtomicInteger connects, final AtomicInteger losses) {
        return new MqttListener() {
            @Override
            public void onSuccess() {
                connects.incrementAndGet();
            }

            @Override
            public void onMessage(Object message) {
            }

            @Override
            public void onFailure(Throwable error) {
                losses.incrementAndGet();
            }
        };
    }

    /**
     * Polls every 50 ms for up to 30 s, then asserts at least count connects. For example, count 2
     * passes as soon as a reconnect follows the first connect.
     */
    private static void awaitConnects(AtomicInteger connects, int count) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30000;
        while (connects.get() < count && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertTrue("connect " + count, connects.get() >= count);
    }

    /**
     * Copies bytes until end of stream or a socket error. Bytes read while hold is set are
     * dropped, not buffered, so they never reach the other side.
     */
    private static void pipe(final Socket from, final Socket to, final AtomicBoolean hold) {
        Thread t = new Thread(() -> {
            byte[] b = new byte[4096];
            try {
                for (int n; (n = from.getInputStream().read(b)) > 0; ) {
                    if (!hold.get()) {
                        to.getOutputStream().write(b, 0, n);
                    }
                }
            } catch (IOException ignored) {
            }
        });
        t.setDaemon(true);
        t.start();
    }

    @Test
    public void publishQueueServesHigherPriorityFirst() throws Exception {
        // With capacity 2, the third offer cannot get in and returns false after 50 ms. Raising
        // the capacity to 3 lets the medium put go through without blocking.
        ResizableQueue<PublishMessage> q = new ResizableQueue<>(2);
        q.put(Messages.build("/a", "low".getBytes(), IoTSDK.Priority.LOW_PRIORITY));
        q.put(Messages.build("/a", "high".getBytes(), IoTSDK.Priority.HIGH_PRIORITY));
        assertTrue(!q.offer(Messages.build("/a", "x".getBytes(), IoTSDK.Priority.LOW_PRIORITY), 50, TimeUnit.MILLISECONDS));
        q.setCapacity(3);
        q.put(Messages.build("/a", "medium".getBytes(), IoTSDK.Priority.MEDIUM_PRIORITY));
        // take returns high, then medium, then low, by priority and not by the order of the puts.
        assertEquals("high", new String(q.take().getPayload()));
        assertEquals("medium", new String(q.take().getPayload()));
        assertEquals("low", new String(q.take().getPayload()));
    }
}
