/*
 * Tests the SDK's thing-model client end to end through a local broker, with a Paho peer playing
 * the server. The peer subscribes to the device's whole thing topic tree before the SDK starts, so
 * the device's model request is caught. It then answers with a model, and drives a property get, a
 * set, a second get and a service call. It finds each reply with next, which drops any queued
 * message lacking the expected fragments.
 */
package seldevio.iot;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.junit.After;
import org.junit.Test;

import seldevio.iot.core.IoTSdkImpl;
import seldevio.iot.thing.ServiceResult;

import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Thing model property get/set and service invoke against a scripted peer. */
public class ThingModelTest {

    private LocalBroker broker;
    private IoTSDK sdk;
    private MqttClient peer;

    @After
    public void tearDown() throws Exception {
        // The thing switch is a process-wide property, so it is cleared here so that later tests
        // start without it.
        System.clearProperty("didi.iot.thing.enable");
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

    /** Next message on the queue that contains all the given fragments. */
    private static String next(BlockingQueue<String> q, String... parts) throws InterruptedException {
        // Polls in 200 ms steps and gives up with null after 10 s, so a missing reply fails its
        // assertNotNull instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            String m = q.poll(200, TimeUnit.MILLISECONDS);
            if (m == null) {
                continue;
            }
            boolean all = true;
            for (String p : parts) {
                // Every fragment has to be present, and messages that fail are dropped, not put
                // back.
                all &= m.contains(p);
            }
            if (all) {
                return m;
            }
        }
        return null;
    }

    @Test
    public void propertyGetSetAndServiceInvoke() throws Exception {
        broker = new LocalBroker().start();
        System.setProperty("didi.iot.connsrv.hostonly.enable", "true");
        System.setProperty("didi.iot.thing.enable", "true");
        // The honk handler answers with "honked" set to the input's "times", so a call with times
        // 3 yields a reply that carries "honked".
        sdk = new IoTSDKBuilder().setServer(broker.uri()).setDevice("pk", "car7")
                .setSecretKey("secret").setClientId("car7")
                .setConfigHolder(IoTLinkTest.fastConfig(Collections.<String, Object>emptyMap())).build();
        ((IoTSdkImpl) sdk).getThingClient().registerService("honk", (name, input) ->
                new ServiceResult(0, null, Collections.<String, Object>singletonMap("honked", input.get("times"))));

        peer = IoTLinkTest.peer(broker, "thing-server");
        final BlockingQueue<String> fromDevice = new LinkedBlockingQueue<>();
        // Under MQTT 3.1.1 the wildcard also delivers the peer's own publishes. Each fragment set
        // below therefore includes something only the device's reply carries, such as "speed":10,
        // errCode or honked.
        peer.subscribe("/thing/pk/car7/#", 1, (t, m) -> fromDevice.add(t + " " + new String(m.getPayload())));
        sdk.start();

        // the device asks for its model, the server answers with one
        assertNotNull("thing model request", next(fromDevice, "/thing/pk/car7/thingmodel"));
        peer.publish("/thing/pk/car7/thingmodel",
                "{\"timestamp\":5,\"properties\":[\"speed\"],\"services\":[\"honk\"],\"events\":[],\"initialPropertyValues\":{\"speed\":10}}".getBytes(), 1, false);
        // Gives the device time to apply the model, with speed 10 and the honk service, before the
        // first get arrives.
        Thread.sleep(500);

        peer.publish("/thing/pk/car7/property/get", "{\"taskId\":\"g1\",\"propertyNames\":[\"speed\"]}".getBytes(), 1, false);
        String got = next(fromDevice, "property/get", "\"g1\"", "\"speed\":10");
        assertNotNull("property get reply", got);

        peer.publish("/thing/pk/car7/property/set", "{\"taskId\":\"s1\",\"properties\":{\"speed\":42}}".getBytes(), 1, false);
        assertNotNull("property set reply", next(fromDevice, "property/set", "\"s1\"", "errCode\":0"));
        peer.publish("/thing/pk/car7/property/get", "{\"taskId\":\"g2\",\"propertyNames\":[\"speed\"]}".getBytes(), 1, false);
        // Matching errCode skips the peer's own g2 request, which holds neither errCode nor a
        // value. The value is then checked separately so a stale 10 fails with the reply shown.
        String after = next(fromDevice, "property/get", "\"g2\"", "errCode");
        assertNotNull(after);
        assertTrue(after, after.contains("\"speed\":42"));

        peer.publish("/thing/pk/car7/service", "{\"taskId\":\"v1\",\"serviceName\":\"honk\",\"inputData\":{\"times\":3}}".getBytes(), 1, false);
        String svc = next(fromDevice, "/service", "\"v1\"", "honked");
        assertNotNull("service result", svc);
    }
}
