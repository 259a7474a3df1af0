/*
 * Exercises NetClient.send against a local Backend started fresh for each test and stopped after
 * it, so state one request writes, such as going online, is seen by the next request in the same
 * test. Each request gets a Result callback that records the tag, the outcome, the reply and
 * whether delivery ran on the main looper; await pumps that looper until a reply lands. The cases
 * cover typed parsing, nonzero errno routing, a base URL plus a relative path, a refused
 * connection and a raw String body.
 */
package com.didi.sdk.foundation.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.didi.sdk.envconfig.HostRouter;
import com.didi.sdk.foundation.net.core.NetRequestType;
import com.zenvinia.backend.Backend;

import com.zenvinia.driver.other.privacy.biz.PrivacyProtocolApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicReference;

/** NetClient against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NetClientTest {
    /** The reply of dGetOnlineStatus as a caller types it. */
    public static class OnlineStatus extends BaseNetResponse {
        /**
         * Named after the reply's JSON key so parsing fills it: 0 in the default seed, 1 after
         * going online.
         */
        public int is_online;
    }

    private Backend backend;

    @Before
    public void setUp() {
        backend = Backend.start(Backend.DEFAULT_SEED);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Records what reached the callback, on which thread. */
    static class Result<T> implements NetCallback<T> {
        /**
         * Null here means no callback yet; done never stores null, so a callback with a null reply
         * still ends the wait.
         */
        final AtomicReference<Object> value = new AtomicReference<>();
        volatile boolean success;
        volatile boolean onMain;
        volatile String tag;

        @Override
        public void onSuccess(String tag, T response) {
            done(tag, response, true);
        }

        @Override
        public void onFailure(String tag, BaseNetResponse response) {
            done(tag, response, false);
        }

        private void done(String t, Object v, boolean ok) {
            // tag, success and onMain are written before value is set, so once await sees value
            // these fields are already visible.
            tag = t;
            success = ok;
            onMain = Looper.myLooper() == Looper.getMainLooper();
            value.set(v == null ? "null" : v);
        }

        Object await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10_000;
            // Idling runs callbacks posted to the main looper, which a main-thread delivery needs;
            // after 10 seconds the assertion fails with no callback.
            while (value.get() == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            assertNotNull("no callback", value.get());
            return value.get();
        }
    }

    private static <T> Result<T> send(NetRequest r, Result<T> cb) {
        NetClient.getInstance().send(r, cb);
        return cb;
    }

    @Test
    public void errnoZeroReachesOnSuccessWithTheParsedType() throws Exception {
        // The empty anonymous subclass keeps OnlineStatus as a type argument in the class's
        // generic signature, where reflection can read it.
        Result<OnlineStatus> before = send(new NetRequest.NetRequestBuilder().api("dGetOnlineStatus").build(),
                new Result<OnlineStatus>() { });
        OnlineStatus s = (OnlineStatus) before.await();
        assertTrue(before.success);
        assertTrue(before.onMain);
        assertEquals("dGetOnlineStatus", before.tag);
        assertEquals(0, s.is_online);

        // going online changes the stand-in's state, and the next reply shows it
        Result<BaseNetResponse> set = send(new NetRequest.NetRequestBuilder().api("dSetOnlineStatus")
                .param("online_status", 1).build(), new Result<BaseNetResponse>() { });
        set.await();
        assertTrue(set.success);
        // This read uses an explicit GET, while the first read used the builder's default method.
        Result<OnlineStatus> after = send(new NetRequest.NetRequestBuilder().api("dGetOnlineStatus")
                .method(NetRequestType.GET).build(), new Result<OnlineStatus>() { });
        assertEquals(1, ((OnlineStatus) after.await()).is_online);
    }

    @Test
    public void nonZeroErrnoReachesOnSuccessOfAnErrnoTypeAndOnFailureOfOthers() throws Exception {
        // The callback tag asserted below is the order id given to setOrderId, not the operation
        // name.
        Result<OnlineStatus> r = send(new NetRequest.NetRequestBuilder().setOperation("dPullOrder")
                .setOrderId("no-such-order").addParam("oid", "no-such-order").build(), new Result<OnlineStatus>() { });
        BaseNetResponse reply = (BaseNetResponse) r.await();
        // errno 1001 still reaches onSuccess because OnlineStatus extends BaseNetResponse and can
        // carry it; a Map type cannot, so the same reply goes to onFailure below.
        assertTrue(r.success);
        assertEquals("no-such-order", r.tag);
        assertEquals(1001, reply.errno);
        Result<java.util.Map<String, Object>> plain = send(new NetRequest.NetRequestBuilder().setOperation("dPullOrder")
                .addParam("oid", "no-such-order").build(), new Result<java.util.Map<String, Object>>() { });
        BaseNetResponse failure = (BaseNetResponse) plain.await();
        assertTrue(!plain.success);
        assertEquals(1001, failure.errno);
    }

    @Test(timeout = 30_000)
    public void aBaseUrlGivenByUrlKeepsThePathAfterIt() throws Exception {
        // the privacy page's sign call: url(base) then path("privacy/app/sign")
        Result<BaseNetResponse> sign = new Result<BaseNetResponse>() { };
        PrivacyProtocolApi.Companion.signProtocol("scene", "doc-7", sign);
        sign.await();
        assertTrue(sign.success);
        // The backend records signed documents under privacy.signed, so doc-7 there shows the path
        // after the base URL reached its handler.
        assertTrue(backend.state().root().getAsJsonObject("privacy").getAsJsonArray("signed").toString().contains("doc-7"));
    }

    @Test
    public void refusedConnectionReachesOnFailure() throws Exception {
        int closed;
        // Port 0 binds a free port, and closing it leaves nothing listening, so a connection there
        // is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        HostRouter.setBackendUrl("http://127.0.0.1:" + closed);
        Result<OnlineStatus> r = send(new NetRequest.NetRequestBuilder()
                .setBaseUrl("https://api.driverapp.example/gulfstream/api/v1/driver/").api("dGetOnlineStatus").build(),
                new Result<OnlineStatus>() { });
        // The request fails even though it names its own base URL, so HostRouter's backend setting
        // decides where it connects.
        BaseNetResponse failure = (BaseNetResponse) r.await();
        assertTrue(!r.success);
        assertEquals(BaseNetResponse.ERRNO_NETWORK, failure.errno);
    }

    @Test
    public void aStringCallbackGetsTheRawBody() throws Exception {
        Result<String> r = send(new NetRequest.NetRequestBuilder().api("dQueryStriveStatus").param("oid", "5001")
                .build(), new Result<String>() { });
        String body = (String) r.await();
        assertTrue(r.success);
        // A String type argument gets the unparsed body, so errno 22130 appears as JSON text.
        assertTrue(body, body.contains("\"errno\":22130"));
    }
}
