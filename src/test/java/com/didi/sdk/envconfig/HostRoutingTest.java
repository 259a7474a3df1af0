/*
 * Checks that, once a Backend is started, each host URL the app builds from HostUrlConfig points
 * at that backend, and that a request through NetClient gets a reply reflecting the backend's
 * editable state. It then stops the backend, clears HostRouter, and checks that the same request
 * fails with ERRNO_NETWORK. The send helper turns NetClient's asynchronous callback into a
 * blocking result by polling the Robolectric main looper. tearDown stops any backend still running
 * and clears the router, so no test inherits another test's routing.
 */
package com.didi.sdk.envconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.foundation.net.NetCallback;
import com.didi.sdk.foundation.net.NetClient;
import com.didi.sdk.foundation.net.NetRequest;
import com.zenvinia.backend.Backend;
import com.zenvinia.driver.bridge.HostUrlConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/** The setting points the hosts the app names (HostUrlConfig) at the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HostRoutingTest {
    /**
     * Null whenever no backend is running. The test nulls it after stopping the backend by hand,
     * so tearDown does not stop it a second time.
     */
    private Backend backend;

    @After
    public void tearDown() {
        if (backend != null) {
            backend.stop();
        }
        // Runs whether or not the test cleared it already, so a later test starts with no backend
        // URL set.
        HostRouter.setBackendUrl(null);
    }

    /**
     * Blocks until one callback fires or 10 s pass. It returns the body String on success or the
     * BaseNetResponse on failure, so callers cast to whichever outcome they expect.
     */
    private static Object send(NetRequest request) throws InterruptedException {
        // Null means no reply yet; the loop below waits on that. An atomic holder lets a callback
        // on another thread publish the value.
        AtomicReference<Object> out = new AtomicReference<>();
        NetClient.getInstance().send(request, new NetCallback<String>() {
            @Override
            public void onSuccess(String tag, String body) {
                out.set(body);
            }

            @Override
            public void onFailure(String tag, BaseNetResponse response) {
                out.set(response);
            }
        });
        long end = System.currentTimeMillis() + 10_000;
        while (out.get() == null && System.currentTimeMillis() < end) {
            // Callbacks posted to the main looper only run when it is idled; without this the loop
            // would wait out the full 10 s.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Turns a timeout into a test failure instead of returning null to a caller that casts the
        // result.
        assertNotNull("no callback", out.get());
        return out.get();
    }

    @Test
    public void theAppsHostsReachTheStandInAndNoOtherHostIsCalled() throws Exception {
        backend = Backend.start(Backend.DEFAULT_SEED);
        HostUrlConfig hosts = new HostUrlConfig();
        // Four URLs, including the passport login path resolved through NetClient.resolveUrl. Each
        // must start with backend.url() followed by "/", so a host such as backend.url()+"x" would
        // not pass.
        for (String url : new String[]{hosts.getDriverApiUrl(), hosts.getOtherApiUrl(), hosts.getDriverPathUrl(),
                NetClient.resolveUrl(hosts.getPassportHost() + hosts.getLoginPath())}) {
            assertTrue(url, url.startsWith(backend.url() + "/"));
        }
        // Edits the first seeded driver's record in the live backend state, so the reply can only
        // contain is_online 1 if it came from this backend.
        backend.state().root().getAsJsonArray("drivers").get(0).getAsJsonObject().addProperty("is_online", 1);
        String body = (String) send(new NetRequest.NetRequestBuilder().setBaseUrl(hosts.getDriverApiUrl())
                .api("dGetOnlineStatus").build());
        assertTrue(body, body.contains("\"is_online\":1"));

        // without the setting, a host the code names is refused before anything is sent
        backend.stop();
        // Nulled so tearDown skips the second stop.
        backend = null;
        HostRouter.setBackendUrl(null);
        BaseNetResponse refused = (BaseNetResponse) send(new NetRequest.NetRequestBuilder()
                .setBaseUrl(hosts.getDriverApiUrl()).api("dGetOnlineStatus").build());
        // The refused request arrives through onFailure, so send returns a BaseNetResponse rather
        // than a body.
        assertEquals(BaseNetResponse.ERRNO_NETWORK, refused.errno);
    }
}
