package com.didi.sdk.foundation.location;

import static com.didi.sdk.foundation.net.NetReplies.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;

import com.didi.sdk.business.api.AppContext;
import com.didi.sdk.business.api.LocationServiceProvider;
import com.zenvinia.backend.Backend;
import com.zenvinia.driver.passport.PassportManager;
import com.zenvinia.driver.passport.model.DriverInfo;
import com.zenvinia.driver.passport.model.LoginResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A fix from Android's LocationManager reaches the app through the registered
 * location provider (LocationService, read through AppContext), and reverse geocoding of the fix
 * (dGeoReverse on the backend stand-in) gives the city id.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {
    private Backend backend;
    private final AtomicReference<LocationServiceProvider.LocationInfo> heard = new AtomicReference<>();
    private final LocationServiceProvider.LocationListener listener = new LocationServiceProvider.LocationListener() {
        @Override
        public void onLocationChanged(LocationServiceProvider.LocationInfo location) {
            heard.set(location);
        }

        @Override
        public void onLocationError(int code, LocationServiceProvider.LocateError error) {
        }

        @Override
        public void onStatusUpdate(String name, int status, String desc) {
        }
    };

    @Before
    public void setUp() {
        backend = Backend.start(Backend.DEFAULT_SEED);
        LoginResponse login = new LoginResponse();
        login.mDriveInfo = new DriverInfo();
        login.mDriveInfo.mToken = "tk-loc";
        PassportManager.getInstance().saveLogin("13800000001", "tk-loc", "tk-loc", 10001, login);
    }

    @After
    public void tearDown() {
        AppContext.getInstance().removeListener(listener);
        backend.stop();
    }

    @Test(timeout = 60_000)
    public void aFixReachesTheAppAndTheCityIdComesFromReverseGeocoding() throws Exception {
        // the location SDK stand-in listens to the platform's LocationManager (the one it took
        // when the app first used it)
        LocationManager manager = ReflectionHelpers.getField(
                ReflectionHelpers.getField(LocationSource.getInstance(), "locClient"), "manager");
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        AppContext.getInstance().addListener(listener);
        // the provider, once built, runs its first allowance check at once on a worker (an offline,
        // unaudited driver: it stops locating); let it pass before starting the source
        Thread.sleep(500);
        AppContext.getInstance().addListener(CityIdUtil.getInstance().new LocationUpdateListener());
        LocationSource.getInstance().startLocate();

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.2741);
        fix.setLongitude(120.1551);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
        await("fix heard", () -> heard.get() != null);
        assertEquals(30.2741, heard.get().getLatitude(), 1e-6);
        assertEquals(120.1551, AppContext.getInstance().getLastLocation().getLongitude(), 1e-6);

        // CityIdUtil's listener asks the backend (dGeoReverse) for the fix's city
        await("city id", () -> "5".equals(AppContext.getInstance().getCityId()));
    }
}
