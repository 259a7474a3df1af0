package com.zenvinia.driver.home;

import static com.didi.sdk.foundation.net.NetReplies.await;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvinia.driver.home.component.mainview.HomeListAdapter;

import com.didi.unifylogin.base.net.pojo.response.BaseLoginSuccessResponse;
import com.google.gson.JsonObject;
import com.zenvinia.backend.Backend;
import com.zenvinia.driver.R;
import com.zenvinia.driver.StartApp;
import com.zenvinia.driver.passport.model.DriverInfo;
import com.zenvinia.driver.passport.model.LoginResponse;
import com.zenvinia.driver.passport.sdk.init.PassportInitializer;
import com.didi.sdk.foundation.passport.PassportManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Issue 7: the home screen, opened as the splash opens it, on a driver the seed signs in. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private static final String PHONE = "13800000001";
    private static final String TICKET = "tk-home";
    private Backend backend;

    @Before
    public void signedIn() {
        backend = Backend.start(Backend.DEFAULT_SEED);
        JsonObject d = backend.state().root().getAsJsonArray("drivers").get(0).getAsJsonObject();
        d.addProperty("ticket", TICKET);
        d.addProperty("token", TICKET);
        PassportInitializer.init(RuntimeEnvironment.getApplication());
        BaseLoginSuccessResponse passport = new BaseLoginSuccessResponse();
        passport.ticket = TICKET;
        passport.uid = 10001;
        passport.phone = PHONE;
        com.didi.unifylogin.store.AppContext.getInstance().saveLoginInfo(passport, null);
        LoginResponse login = new LoginResponse();
        login.mDriveInfo = new DriverInfo();
        login.mDriveInfo.mToken = TICKET;
        login.mDriveInfo.mName = "Wang Lei";
        PassportManager.getInstance().saveLogin(PHONE, TICKET, TICKET, 10001, login);
        content().add("dIndexNew", com.google.gson.JsonParser.parseString("{\"data\":{"
                + "\"title_info\":[{\"name\":\"Home\",\"url_type\":1}],"
                + "\"data_info\":[{\"title\":\"Today\",\"value\":\"7\",\"unit\":\"orders\"}]}}"));
    }

    private JsonObject content() {
        return backend.state().root().getAsJsonObject("content");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private HomeActivity openHome() {
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup().visible();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return c.get();
    }

    private static java.util.List<HomeListAdapter.HomeListItem> feed(HomeActivity home) {
        return new androidx.lifecycle.ViewModelProvider(home).get(HomePageViewModel.class).getBannerItems().getValue();
    }

    /**
     * Issue 3 job 5 and issue 7 job 1: the home comes up as the splash opens it (its target intent)
     * and shows the header card with the data panel that the backend's dIndexNew returns.
     */
    @Test
    public void job1_homeOpensAndItsFeedShowsTheIndexData() throws Exception {
        HomeActivity home = openHome();
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag(HomeView.PAGE_HOME));
        await("feed", () -> {
            RecyclerView list = home.findViewById(R.id.homeListView);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
        assertTrue(feed(home).get(0) instanceof com.zenvinia.driver.home.model.HomePageData.HeaderInfo);
        assertTrue(StartApp.Run.visibleText(home.getWindow().getDecorView()).contains("7orders"));
    }
}
