package com.didichuxing.omega.sdk.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.didichuxing.omega.sdk.common.OmegaConfig;
import com.didichuxing.omega.sdk.init.OmegaSDK;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class OmegaUploadTest {
    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void trackedEventsAreKeptInMemoryAndUploadedInABatch() throws Exception {
        final CountDownLatch uploaded = new CountDownLatch(1);
        final int[] bytes = new int[1];
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            bytes[0] = exchange.getRequestBody().readAllBytes().length;
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            uploaded.countDown();
        });
        server.start();
        OmegaConfig.UPLOAD_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/omega";

        OmegaSDK.init(RuntimeEnvironment.getApplication());
        OmegaSDK.clearEvents();
        for (int i = 0; i < OmegaConfig.EVENT_SEND_QUEUE_MAX_NUMBER; i++) {
            Map<String, Object> attrs = new HashMap<>(Collections.singletonMap("page", "home"));
            attrs.put("n", i);
            OmegaSDK.trackEvent("kf_dri_pg_sw", attrs);
        }
        assertEquals(OmegaConfig.EVENT_SEND_QUEUE_MAX_NUMBER, OmegaSDK.getEvents().size());
        assertEquals("kf_dri_pg_sw", OmegaSDK.getEvents().get(0).id);

        assertTrue(uploaded.await(20, TimeUnit.SECONDS));
        assertTrue(bytes[0] > 0);
    }
}
