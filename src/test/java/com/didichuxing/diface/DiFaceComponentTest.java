package com.didichuxing.diface;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Looper;

import com.didi.greatwall.api.ComponentCallback;
import com.didichuxing.diface.component.DiFaceComponent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/** Issue 16 job 4 (a step of the verification chain): the face step on the frame the user passes in. */
@RunWith(RobolectricTestRunner.class)
public class DiFaceComponentTest {
    @After
    public void tearDown() {
        FaceCapture.clear();
    }

    private List<String> run(Bundle bundle) {
        final List<String> out = new ArrayList<>();
        DiFaceComponent step = new DiFaceComponent();
        step.create(RuntimeEnvironment.getApplication(), bundle, new ComponentCallback() {
            @Override
            public void onResult(int resultCode, JSONObject json) {
                out.add(resultCode + " " + json.optString("msg") + " " + json.optString("sessionId"));
            }
        });
        step.resume();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return out;
    }

    @Test
    public void aFrameOfTheFacePassesTheStep() {
        Bundle bundle = new Bundle();
        bundle.putString("token", "tok");
        bundle.putString("sessionId", "s1");
        FaceCapture.supply(new byte[]{1, 2, 3});
        List<String> out = run(bundle);
        assertEquals(1, out.size());
        assertEquals("0 face check passed s1", out.get(0));
        assertEquals("tok", DiFace.getLastParam().getToken());
    }

    @Test
    public void noFrameIsACancelAndNoTokenAFailure() {
        Bundle bundle = new Bundle();
        bundle.putString("token", "tok");
        bundle.putString("sessionId", "s2");
        assertEquals("2 cancelled by the user s2", run(bundle).get(0));

        Bundle noToken = new Bundle();
        noToken.putString("sessionId", "s3");
        FaceCapture.supply(new byte[]{1});
        assertEquals("1 bad parameters s3", run(noToken).get(0));
    }
}
