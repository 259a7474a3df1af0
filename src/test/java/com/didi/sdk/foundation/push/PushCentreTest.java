package com.didi.sdk.foundation.push;

import static com.didi.sdk.foundation.net.NetReplies.await;
import static org.junit.Assert.assertFalse;


import com.didi.sdk.business.api.ConnectionManager;
import com.didi.sdk.business.api.callback.ServiceProxy;
import com.didi.sdk.push.PushClient;
import com.zenvinia.backend.Backend;
import com.zenvinia.driver.passport.PassportManager;
import com.zenvinia.driver.passport.model.DriverInfo;
import com.zenvinia.driver.passport.model.LoginResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * The push centre as the screens drive it through the registered BusinessService
 * (PushServiceImpl): the home comes up and resumes, the connection opens to the push stand-in for
 * the signed-in driver; signing out closes it; the trip end's connect opens it again.
 */
@RunWith(RobolectricTestRunner.class)
public class PushCentreTest {
    private Backend backend;

    @Before
    public void setUp() {
        backend = Backend.start(Backend.DEFAULT_SEED);
        LoginResponse login = new LoginResponse();
        login.mDriveInfo = new DriverInfo();
        login.mDriveInfo.mToken = "tk-push";
        PassportManager.getInstance().saveLogin("13800000001", "tk-push", "tk-push", 10001, login);
        ServiceProxy.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        PushClient.getClient().stopPush();
        backend.stop();
    }

    @Test(timeout = 60_000)
    public void theScreensOpenAndCloseTheConnection() throws Exception {
        // HomeActivity: onCreate starts the service, onResume stops it, which opens the connection
        ServiceProxy.getInstance().start();
        assertFalse(PushClient.getClient().isConnected());
        ServiceProxy.getInstance().stop();
        await("connected on the home", () -> PushClient.getClient().isConnected());

        // signing out (SessionManager.releaseResources) pauses the service: the connection closes
        ServiceProxy.getInstance().pause();
        await("closed on sign-out", () -> !PushClient.getClient().isConnected());

        // the trip end connects again
        ConnectionManager.getInstance().connect();
        await("connected at the trip end", () -> PushClient.getClient().isConnected());
    }
}
