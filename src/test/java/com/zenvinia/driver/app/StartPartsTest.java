package com.zenvinia.driver.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.didi.sdk.business.api.ApolloService;
import com.didi.sdk.business.api.AppContext;
import com.didi.sdk.foundation.passport.PassportManager;
import com.didi.sdk.foundation.share.view.ScreenShotShareFragment;
import com.didi.sdk.foundation.water_marker.WatermarkTest;
import com.didichuxing.foundation.spi.ServiceLoader;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sdk.address.address.view.AddressActivity;
import com.sdk.poibase.model.RpcPoi;
import com.zenvinia.backend.Backend;
import com.zenvinia.driver.R;
import com.zenvinia.driver.StartApp;
import com.zenvinia.driver.home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * From the start command: the parts that the app's start
 * runs (toggles, screenshot watcher, city id, words filter) work on the signed-in driver's home,
 * and the navigation page's place search starts in the driver's city. The consent manager binds
 * to the first Application of a sandbox, so each test gets a sandbox of its own.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartPartsTest {
    private Backend backend;
    private StartApp.Run run;

    @After
    public void tearDown() {
        if (run != null) {
            run.close();
        }
        if (backend != null) {
            backend.stop();
        }
    }

    /** Launcher, consent, sign-in as the seed's first driver, then the home, with these toggles in the backend's config. */
    private void home(String toggles) throws Exception {
        backend = Backend.start(Backend.DEFAULT_SEED);
        backend.state().root().getAsJsonObject("config").add("toggles", JsonParser.parseString(toggles));
        backend.state().root().add("places", JsonParser.parseString("["
                + "{poi_id:'p2',displayname:'West Lake',address:'Longjing Rd',lat:30.2592,lng:120.1304,city_id:5,city_name:'Hangzhou'}]"));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        // the manifest's provider, which the device creates at the process's start
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        run = new StartApp.Run(System.out);
        run.boot();
        run.launch("accept");
        JsonObject driver = backend.state().root().getAsJsonArray("drivers").get(0).getAsJsonObject();
        driver.addProperty("token", "t-parts");
        PassportManager.getInstance().saveLogin(driver.get("phone").getAsString(), "t-parts", "t-parts",
                driver.get("uid").getAsLong(), null);
        assertEquals(HomeActivity.class, run.launch("none").getClass());
    }

    /** A GPS fix, as the device's location manager gives it. */
    private static void fix() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.2741);
        fix.setLongitude(120.1551);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
    }

    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(what, done.getAsBoolean());
    }

    /** A new screenshot file, as the media store reports it while the app is in front. */
    private static File screenshot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File shot = new File(app.getCacheDir(), "Pictures/Screenshots/Screenshot_home.png");
        shot.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        WatermarkTest.MediaStoreWithScreenshot.path = shot.getAbsolutePath();
        Robolectric.setupContentProvider(WatermarkTest.MediaStoreWithScreenshot.class, MediaStore.AUTHORITY);
        app.getContentResolver().notifyChange(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"), null);
        return shot;
    }

    /** The navigation page (its deep link), located, opens its place search. */
    private AddressActivity navigationSearch() throws Exception {
        Activity nav = run.openLink("kfhxzdriver://drivingnavi/");
        fix();
        run.follow();
        nav.findViewById(R.id.fsdk_self_driving_search_bar).performClick();
        run.follow();
        return (AddressActivity) run.last();
    }

    /** The start runs the registered init tasks, so the toggles of the backend's config are on. */
    @Test(timeout = 180_000)
    @Config(instrumentedPackages = "com.zenvinia.driver.app.toggles")
    public void theStartLoadsTheTogglesOfTheBackendsConfig() throws Exception {
        home("{\"kfdriver_new_trip_end\":true}");
        ApolloService toggles = ServiceLoader.load(ApolloService.class).get();
        assertTrue(toggles.isToggleOn("kfdriver_new_trip_end"));
        assertFalse(toggles.isToggleOn("kfdriver_watermark"));
    }

    /**
     * With the watermark toggle on, a new screenshot taken on the home is watermarked in
     * place and shown in the share sheet's preview.
     */
    @Test(timeout = 180_000)
    @Config(instrumentedPackages = "com.zenvinia.driver.app.watermark")
    public void aScreenshotOnTheHomeIsWatermarkedAndOfferedForSharing() throws Exception {
        home("{\"kfdriver_watermark\":true}");
        File shot = screenshot();
        byte[] taken = Files.readAllBytes(shot.toPath());

        HomeActivity home = (HomeActivity) run.last();
        await("share sheet", () -> home.getSupportFragmentManager().findFragmentByTag("share_sheet") instanceof ScreenShotShareFragment);
        ImageView preview = home.getSupportFragmentManager().findFragmentByTag("share_sheet").getView().findViewById(R.id.sh_screenshot);
        await("preview", () -> preview.getDrawable() != null && preview.getHeight() > 0);
        await("watermarked", () -> {
            try {
                return !Arrays.equals(taken, Files.readAllBytes(shot.toPath()));
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /**
     * A screenshot taken on the own navigation, a screen of another base over the
     * stopped home, shows its share sheet on that screen, and the app stays up.
     */
    @Test(timeout = 180_000)
    @Config(instrumentedPackages = "com.zenvinia.driver.app.navscreenshot")
    public void aScreenshotOnTheOwnNavigationIsOfferedForSharingThere() throws Exception {
        home("{\"kfdriver_watermark\":true}");
        FragmentActivity nav = (FragmentActivity) run.openLink("kfhxzdriver://drivingnavi/");
        screenshot();
        await("share sheet", () -> nav.getSupportFragmentManager().findFragmentByTag("share_sheet") instanceof ScreenShotShareFragment);
    }

    /** The city id follows the GPS fix: the app asks dGeoReverse with it and keeps the city. */
    @Test(timeout = 180_000)
    @Config(instrumentedPackages = "com.zenvinia.driver.app.city")
    public void theCityIdFollowsTheFix() throws Exception {
        home("{}");
        assertEquals("0", AppContext.getInstance().getCityId());
        fix();
        await("city id", () -> "5".equals(AppContext.getInstance().getCityId()));
        assertEquals("30.2741", backend.state().root().getAsJsonObject("location").get("lat").getAsString());
    }

    /** The words filter takes its keywords from the backend's config: a place search reply has them hidden. */
    @Test(timeout = 180_000)
    @Config(instrumentedPackages = "com.zenvinia.driver.app.wordsfilter")
    public void theWordsFilterHidesTheConfiguredKeywordInAReply() throws Exception {
        home("{\"words_filter\":{\"allow\":true,\"params\":{\"keywords\":\"Lake\",\"flags\":16}}}");
        AddressActivity picker = navigationSearch();
        ((EditText) picker.findViewById(R.id.et_header_address)).setText("West");
        ListView places = picker.findViewById(R.id.lv_address_list);
        await("places", () -> places.getAdapter() != null && places.getAdapter().getCount() > places.getHeaderViewsCount());
        RpcPoi place = (RpcPoi) places.getAdapter().getItem(places.getHeaderViewsCount());
        assertEquals("West ****", place.base_info.displayname);
    }

    /** The navigation page's place search starts in the driver's located city, on the results. */
    @Test(timeout = 180_000)
    @Config(instrumentedPackages = "com.zenvinia.driver.app.citysearch")
    public void theNavigationPagesSearchStartsInTheDriversCity() throws Exception {
        home("{}");
        AddressActivity picker = navigationSearch();
        assertEquals("Hangzhou", ((TextView) picker.findViewById(R.id.tv_header_city)).getText().toString());
        assertEquals(View.GONE, picker.findViewById(R.id.ll_city_container).getVisibility());
    }
}
