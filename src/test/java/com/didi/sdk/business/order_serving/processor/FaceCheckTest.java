/*
 * Logs a driver in and attaches face_info with a fresh face_session to the seeded order, then
 * pulls the order's detail through OrderDetailPuller. FaceCapture.supply decides what the face
 * capture yields. With a non-empty capture the callback gets the detail still carrying errno
 * 23120, FaceVerifyService counts the session as verified, and the backend records that session
 * under the first driver's face_passed. With an empty capture the callback fails, the session is
 * not verified and the driver record gets no face_passed. FaceCapture is cleared before and after
 * each test so a supply cannot carry over.
 */
package com.didi.sdk.business.order_serving.processor;

import static com.didi.sdk.foundation.net.NetReplies.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.didi.sdk.business.api.FaceService;
import com.didi.sdk.business.api.FaceVerifyService;
import com.didi.sdk.business.order_serving.serving.model.OrderDetailResponse;
import com.didi.sdk.foundation.passport.PassportManager;
import com.zenvinia.driver.passport.model.DriverInfo;
import com.zenvinia.driver.passport.model.LoginResponse;
import com.didichuxing.diface.FaceCapture;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenvinia.backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The backend asks for a face check before an order's detail (errno 23120); the
 * puller runs it through the registered face service, which tells the backend the session passed.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceCheckTest {
    private static final String OID = "5001";
    private Backend backend;

    @Before
    public void setUp() {
        backend = Backend.start(Backend.DEFAULT_SEED);
        LoginResponse login = new LoginResponse();
        login.mDriveInfo = new DriverInfo();
        login.mDriveInfo.mToken = "tk-face";
        PassportManager.getInstance().saveLogin("13800000001", "tk-face", "tk-face", 10001, login);
        JsonObject face = new JsonObject();
        face.addProperty("biz_code", 5);
        // A nanoTime suffix makes each test's session unique, so a session verified in an earlier
        // test cannot count for this one in the shared FaceVerifyService.
        face.addProperty("face_session", "fs-" + System.nanoTime());
        order().add("face_info", face);
        FaceCapture.clear();
    }

    @After
    public void tearDown() {
        FaceCapture.clear();
        backend.stop();
    }

    private JsonObject order() {
        for (JsonElement e : backend.state().root().getAsJsonArray("orders")) {
            if (OID.equals(e.getAsJsonObject().get("oid").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        // Throwing rather than returning null makes a seed without this order fail at once in
        // setUp.
        throw new AssertionError("seed has no order " + OID);
    }

    private JsonObject driver() {
        return backend.state().root().getAsJsonArray("drivers").get(0).getAsJsonObject();
    }

    /**
     * Both outcomes land in one reference: the response on success, the string "failed" on
     * failure, so a test can await non-null and then tell which it got.
     */
    private static OrderDetailPuller.OrderDetailCallback into(AtomicReference<Object> out) {
        return new OrderDetailPuller.OrderDetailCallback() {
            @Override
            public void onDetail(OrderDetailResponse data) {
                out.set(data);
            }

            @Override
            public void onFailure(String err) {
                out.set("failed");
            }
        };
    }

    /**
     * The awaits poll the backend, and the timeout bounds a wait that never ends.
     */
    @Test(timeout = 60_000)
    public void aPassedFaceCheckLetsTheDetailThroughAndTellsTheBackend() throws Exception {
        String session = order().getAsJsonObject("face_info").get("face_session").getAsString();
        FaceCapture.supply(new byte[]{1, 2, 3});
        AtomicReference<Object> got = new AtomicReference<>();
        new OrderDetailPuller().pullOrderDetail(OID, false, into(got));
        await("detail", () -> got.get() != null);
        assertTrue(String.valueOf(got.get()), got.get() instanceof OrderDetailResponse);
        OrderDetailResponse detail = (OrderDetailResponse) got.get();
        // The delivered detail still carries the errno that asked for the check.
        assertEquals(23120, detail.errno);
        assertTrue(FaceVerifyService.getInstance().isVerified(detail.mFaceInfo));
        // The backend is told after the callback may already have run, so this polls for it.
        await("backend told", () -> driver().has("face_passed"));
        assertEquals(session, driver().get("face_passed").getAsString());
    }

    @Test(timeout = 60_000)
    public void aFailedFaceCheckStopsTheDetailAndTellsTheBackendNothing() throws Exception {
        FaceCapture.supply(new byte[0]);
        AtomicReference<Object> got = new AtomicReference<>();
        new OrderDetailPuller().pullOrderDetail(OID, false, into(got));
        await("answer", () -> got.get() != null);
        assertEquals("failed", got.get());
        FaceService.FaceInfo info = new FaceService.FaceInfo();
        info.sessionId = order().getAsJsonObject("face_info").get("face_session").getAsString();
        assertTrue(!FaceVerifyService.getInstance().isVerified(info));
        // There is nothing to await for an absence, so a fixed pause gives a late report time to
        // arrive before checking.
        Thread.sleep(200);
        assertNull(driver().get("face_passed"));
    }
}
