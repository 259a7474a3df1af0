package com.zenvinia.driver.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.didi.sdk.foundation.storage.StorageFactory;
import com.google.gson.Gson;
import com.zenvinia.driver.R;
import com.zenvinia.driver.home.HomeActivity;
import com.zenvinia.driver.splash.model.SplashResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import javax.imageio.ImageIO;

/**
 * A splash ad in the cache (its data in the splash store, its picture in the
 * splash picture folder, in its time window) shows with the 3 s countdown; skip opens the target.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {
    private ActivityController<SplashActivity> controller;

    private com.zenvinia.backend.Backend backend;

    @Before
    public void signedIn() {
        // the app's storage start-up, as the home runs it once consent is signed
        com.didi.sdk.foundation.tools.FoundationTools.init();
        // a driver the backend knows by its token (the splash is a signed-in screen)
        backend = com.zenvinia.backend.Backend.start(com.zenvinia.backend.Backend.DEFAULT_SEED);
        com.google.gson.JsonObject driver = backend.state().root().getAsJsonArray("drivers").get(0).getAsJsonObject();
        driver.addProperty("token", "t-splash");
        com.didi.sdk.foundation.passport.PassportManager.getInstance().saveLogin(driver.get("phone").getAsString(),
                "t-splash", "t-splash", driver.get("uid").getAsLong(), null);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        new StorageFactory().open("SplashSetting").remove("splash_data");
        backend.stop();
        // signed out again, so later tests start as the app does, not with this driver
        com.didi.sdk.business.api.UserInfoProvider.getInstance().logout(null);
    }

    private static void cacheAd() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        long now = System.currentTimeMillis() / 1000;
        SplashResponse.Entity.TimeSegment window = new SplashResponse.Entity.TimeSegment();
        window.startTime = now - 60;
        window.endTime = now + 3600;
        SplashResponse.Entity ad = new SplashResponse.Entity();
        ad.activityId = "sp1";
        ad.imageUrl = "http://127.0.0.1/splash/sp1.png";
        ad.title = "Drive safe";
        ad.timeSegments = Collections.singletonList(window);
        SplashResponse cached = new SplashResponse();
        cached.entities = new ArrayList<>(Collections.singletonList(ad));
        new StorageFactory().open("SplashSetting").putString("splash_data", new Gson().toJson(cached));
        // the manager's picture folder (set when it was created), with the picture under its cache name
        Field dirField = SplashManager.class.getDeclaredField("cacheDir");
        dirField.setAccessible(true);
        File dir = (File) dirField.get(SplashManager.getInstance());
        dir.mkdirs();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", new File(dir, ad.getUpperImageUrl()));
    }

    @Test(timeout = 60_000)
    public void aCachedAdCountsDownAndSkipOpensTheTarget() throws Exception {
        cacheAd();
        Application app = RuntimeEnvironment.getApplication();
        Intent target = new Intent(app, HomeActivity.class);
        controller = Robolectric.buildActivity(SplashActivity.class,
                new Intent(app, SplashActivity.class).putExtra("targetIntent", target)).setup().visible();
        SplashActivity splash = controller.get();
        TextView skip = splash.findViewById(R.id.skip_text);
        long end = System.currentTimeMillis() + 10_000;
        while (skip.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.ad_container).getVisibility());
        String first = skip.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // the countdown ticks, and the 3 s fallback without an ad is off: the splash is still up
        assertNotEquals(first, skip.getText().toString());
        assertTrue(!splash.isFinishing());

        skip.performClick();
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }
}
