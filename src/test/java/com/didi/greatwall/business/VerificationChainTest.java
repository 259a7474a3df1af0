package com.didi.greatwall.business;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.didi.sdk.envconfig.HostRouter;
import com.didichuxing.diface.FaceCapture;
import com.didichuxing.diface.core.DiFaceResult;
import com.google.gson.JsonParser;
import com.zenvinia.backend.Backend;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Issue 16 job 4: the verification chain as its entry starts it: the backend hands out the steps
 * one by one (a face step, then the end), the face step runs on a stand-in frame, and the caller
 * hears the chain's end with the steps' results merged into one JSON.
 */
@RunWith(RobolectricTestRunner.class)
public class VerificationChainTest {
    private Backend backend;

    @Before
    public void setUp() {
        backend = Backend.start(Backend.DEFAULT_SEED);
        backend.state().root().add("great_wall", JsonParser.parseString("{'800002':["
                + "{procedureId:'p1',procedureType:'FACE_SDK_PROCEDURE',procedureParam:{nextProcedureId:'p1',bizCode:800002,sessionId:'s1'}},"
                + "{procedureId:'p2',procedureType:'END_FLOW_PROCEDURE',procedureParam:{}}]}"));
        HostRouter.setBackendUrl(backend.url());
    }

    @After
    public void tearDown() {
        FaceCapture.clear();
        HostRouter.setBackendUrl(null);
        backend.stop();
    }

    @Test(timeout = 60_000)
    public void aFaceStepOnAStandInFrameEndsTheChainWithTheMergedResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FaceCapture.supply(new byte[]{1, 2, 3});
        final int[] code = {-1};
        final JSONObject[] result = {null};
        GreatWallManager.getInstance().start(app,
                new JSONObject().put("greatId", "g1").put("token", "t1").put("bizCode", 800002),
                (resultCode, json) -> {
                    code[0] = resultCode;
                    result[0] = json;
                });
        // the chain's pages open as the app starts them
        long end = System.currentTimeMillis() + 30_000;
        while (code[0] == -1 && System.currentTimeMillis() < end) {
            Intent page = shadowOf(app).getNextStartedActivity();
            if (page != null) {
                Robolectric.buildActivity(Class.forName(page.getComponent().getClassName()).asSubclass(Activity.class), page).setup();
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(2, code[0]);
        assertEquals("g1", result[0].getString("greatId"));
        assertEquals("s1", result[0].getJSONObject("face").getString("sessionId"));
        assertEquals(DiFaceResult.ResultCode.SUCCESS.resultCode, result[0].getJSONObject("face").getInt("code"));
    }
}
