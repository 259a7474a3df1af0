/*
 * Drives the verification activity under Robolectric, with a VerifyParam in the
 * "universal_pay_params" extra and a fresh backend for each test. The first test waits for two
 * channel rows and confirms with the first row preselected. It then checks the result intent for
 * code 1, channel 127, and an auth code equal to the first WeChat openid the backend holds for its
 * first driver. The second test sets the cash flag and an estimated price, then reads the
 * backend's request log to confirm the channel/list call carried both values.
 */
package com.kf.universal.auth;

import static com.kf.universal.PayTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.kf.universal.PayTestSupport;
import com.kf.universal.auth.feature.verify.activity.UniversalVerifyActivity;
import com.kf.universal.open.param.VerifyParam;
import com.zenvinia.backend.Backend;
import com.zenvinia.driver.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The verification page lists the wallet's channels (asked with the cash flag and the estimated
 * price); verifying with WeChat
 * (authorisation code -> unionId -> identity check) passes for the driver's own openid and the
 * page closes with the channel and the openid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChannelVerifyTest {
    /**
     * A new backend is started for each test and stopped after it.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = PayTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void weChatVerificationPasses() {
        VerifyParam param = new VerifyParam();
        param.token = "token-1";
        param.projectName = "driver";
        param.productLine = 260;
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("universal_pay_params", param);
        // setup() takes the page through create, start and resume, which starts the channel
        // request. The rows arrive later, which is why the test waits with runUntil.
        UniversalVerifyActivity page = Robolectric.buildActivity(UniversalVerifyActivity.class, intent).setup().get();
        final ViewGroup channels = page.findViewById(R.id.u_verify_channels);
        // Waits up to 5 seconds for exactly two rows.
        runUntil(() -> channels.getChildCount() == 2, 5000);
        // The first row must already be selected, so the confirm click needs no prior pick.
        assertTrue(channels.getChildAt(0).findViewById(R.id.u_verify_channel_check).isSelected());

        page.findViewById(R.id.u_verify_confirm).performClick();
        // The verification chain makes several backend calls before the page finishes, so the wait
        // here is longer, at 8 seconds.
        runUntil(page::isFinishing, 8000);
        Intent result = shadowOf(page).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals(1, result.getIntExtra("code", 0));
        assertEquals(127, result.getIntExtra("key_channel_id", 0));
        JsonArray issued;
        synchronized (backend.state()) {
            // Reads the first openid of the first driver in the backend state, while holding the
            // state's lock.
            issued = backend.state().root().getAsJsonArray("drivers").get(0).getAsJsonObject().getAsJsonArray("wx_openids");
        }
        // The page returns the openid in key_auth_code, and it must match the one the backend
        // issued.
        assertEquals(issued.get(0).getAsString(), result.getStringExtra("key_auth_code"));
    }

    @Test
    public void channelListCarriesCashSupportAndPrice() {
        VerifyParam param = new VerifyParam();
        param.token = "token-1";
        param.isSupportCash = true;
        param.estimatePrice = 1500;
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("universal_pay_params", param);
        UniversalVerifyActivity page = Robolectric.buildActivity(UniversalVerifyActivity.class, intent).setup().get();
        final ViewGroup channels = page.findViewById(R.id.u_verify_channels);
        runUntil(() -> channels.getChildCount() == 2, 5000);
        // sent stays empty if no channel/list entry is logged. If there are several entries, the
        // last one wins.
        String sent = "";
        synchronized (backend.state()) {
            for (JsonElement l : backend.state().root().getAsJsonArray("log")) {
                if ("channel/list".equals(l.getAsJsonObject().get("op").getAsString())) {
                    sent = l.getAsJsonObject().get("params").toString();
                }
            }
        }
        // The logged params show both values as quoted strings. The failure message prints
        // whatever was sent.
        assertTrue(sent, sent.contains("\"isSupportCash\":\"true\"") && sent.contains("\"estimatePrice\":\"1500\""));
    }
}
