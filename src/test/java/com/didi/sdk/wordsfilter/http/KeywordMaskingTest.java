/*
 * Sends a real sign-in code request through LoginModel.sendCode, then reads from the backend's
 * recorded sms list which phone the request carried. It does this first with the words filter off
 * and then with it on. The filter's keywords and flags are set both directly on WordsFilterConfig
 * and in the backend's toggle JSON, so a toggle load landing mid-test sets the same values.
 * tearDown resets the static config and stops the backend.
 */
package com.didi.sdk.wordsfilter.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.pojo.request.LoginActionParam;
import com.didi.unifylogin.base.net.pojo.response.BaseResponse;
import com.didichuxing.foundation.rpc.Rpc;
import com.google.gson.JsonArray;
import com.zenvinia.backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The words filter in the RPC request chain. The sign-in's code request goes out
 * with the configured keyword hidden once the filter is on, and untouched while it is off.
 */
@RunWith(RobolectricTestRunner.class)
public class KeywordMaskingTest {
    /**
     * The keyword to hide has 11 digits, so its masked form is 11 asterisks.
     */
    private static final String PHONE = "13800000001";
    private Backend backend;

    @Before
    public void setUp() {
        backend = Backend.start(Backend.DEFAULT_SEED);
        // Starting with flags 0 means the first request goes out unmasked.
        filter(0);
        WordsFilterConfig.setKeywords(Collections.singletonList(PHONE));
    }

    /**
     * The filter's flags, in the backend's toggle as well: the app's start loads the toggles, and
     * when that answer lands during the test it sets the filter anew from them.
     */
    private void filter(int flags) {
        synchronized (backend.state()) {
            backend.state().root().getAsJsonObject("config").add("toggles", com.google.gson.JsonParser.parseString(
                    "{\"words_filter\":{\"allow\":true,\"params\":{\"keywords\":\"" + PHONE + "\",\"flags\":" + flags + "}}}"));
        }
        // Setting the flags directly takes effect at once, without waiting for the toggles to
        // load.
        WordsFilterConfig.setFilterFlags(flags);
    }

    @After
    public void tearDown() {
        // WordsFilterConfig is static, so these resets keep later tests from inheriting the filter
        // or keyword.
        WordsFilterConfig.setFilterFlags(0);
        WordsFilterConfig.setKeywords(null);
        backend.stop();
    }

    private String sendCodeAndReadTheSmsPhone() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AtomicReference<Object> answer = new AtomicReference<>();
        LoginModel.getInstance(app).sendCode(new LoginActionParam(app, 1).setCell(PHONE), new Rpc.Callback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse value) {
                answer.set(value);
            }

            @Override
            public void onFailure(IOException e) {
                answer.set(e);
            }
        });
        long end = System.currentTimeMillis() + 10_000;
        // Idling the main looper each round lets a callback posted there run. After 10 s the loop
        // gives up, and the assertion below reports whatever arrived, or null.
        while (answer.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(String.valueOf(answer.get()), answer.get() instanceof BaseResponse);
        JsonArray sms = backend.state().root().getAsJsonArray("sms");
        // The last sms entry belongs to the request just made.
        return sms.get(sms.size() - 1).getAsJsonObject().get("phone").getAsString();
    }

    @Test(timeout = 60_000)
    public void theKeywordIsHiddenInTheRequestOnlyWhileTheFilterIsOn() throws Exception {
        assertEquals(PHONE, sendCodeAndReadTheSmsPhone());
        // 1 | 4 is 5; the test relies on this flag value turning masking on.
        filter(1 | 4);
        assertEquals("***********", sendCodeAndReadTheSmsPhone());
    }
}
