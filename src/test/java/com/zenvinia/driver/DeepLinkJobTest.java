package com.zenvinia.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.didi.sdk.business.api.UserInfoProvider;
import com.didi.sdk.foundation.hybrid.view.HybridActivity;
import com.didi.sdk.foundation.passport.PassportManager;
import com.didi.sdk.push.PushClient;
import com.google.gson.JsonObject;
import com.zenvinia.backend.Backend;
import com.zenvinia.driver.home.HomeActivity;
import com.zenvinia.driver.msg.msgbox.MsgBoxActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.net.URLEncoder;

/**
 * From the start command: the driver signed in on the home screen, deep links go
 * through SchemeRouter and open their screens; the web route opens only pages of the app's own hosts,
 * home/message opens the message box, and an unknown route becomes an implicit VIEW intent in the app's scheme.
 * The consent manager binds to the first Application of a sandbox and keeps the consent given
 * here, so this class gets a sandbox of its own (its own instrumentation config).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "com.zenvinia.driver.deeplink")
public class DeepLinkJobTest {
    private Backend backend;
    private StartApp.Run run;

    @After
    public void tearDown() {
        try {
            if (run != null) run.close();
        } finally {
            PushClient.getClient().stopPush();
            if (backend != null) backend.stop();
            // signed out again, so later tests start as the app does, not with this driver
            UserInfoProvider.getInstance().logout(null);
        }
    }

    @Test(timeout = 180_000)
    public void theRoutesOpenTheirScreensAndTheWebRouteKeepsToTheAppsHosts() throws Exception {
        backend = Backend.start(Backend.DEFAULT_SEED);
        run = new StartApp.Run(System.out);
        run.boot();
        run.launch("accept");
        JsonObject driver = backend.state().root().getAsJsonArray("drivers").get(0).getAsJsonObject();
        driver.addProperty("token", "t-link");
        PassportManager.getInstance().saveLogin(driver.get("phone").getAsString(), "t-link", "t-link",
                driver.get("uid").getAsLong(), null);
        assertEquals(HomeActivity.class, run.launch("none").getClass());

        // a page of another host is refused: no screen opens
        int screens = run.screens.size();
        run.openLink("kfhxzdriver://web?url=" + URLEncoder.encode("http://elsewhere.example/a.html", "UTF-8"));
        assertEquals(screens, run.screens.size());
        // nor one whose address holds a bad escape (it crashed the app)
        run.openLink("kfhxzdriver://web?url=" + URLEncoder.encode("http://conf.service.example/a?q=%zz", "UTF-8"));
        assertEquals(screens, run.screens.size());
        // a page of one of the app's hosts (the host router sends it to the backend stand-in)
        Activity web = run.openLink("kfhxzdriver://web?url="
                + URLEncoder.encode("http://conf.service.example/help.html", "UTF-8"));
        assertEquals(HybridActivity.class, web.getClass());

        assertEquals(MsgBoxActivity.class, run.openLink("kfhxzdriver://home/message").getClass());

        // the routes whose screens are built open them (the others change state or leave the app)
        String oid = backend.state().root().getAsJsonArray("orders").get(0).getAsJsonObject().get("oid").getAsString();
        String[][] routes = {{"home/caroutcheck", "StateDetectActivity"},
                {"setting/navigation", "MapSettingNavigationActivity"}, {"order?scene=1&oid=" + oid, "TripEndActivity"},
                {"home/changephonenum", "LoginActivity"}, {"passport/modifypwd", "LoginActivity"},
                {"setting/permissionmanager", "PermissionManageActivity"},
                {"setting/notificationmanager", "NotificationSettingsActivity"}, {"home/setting", "SettingsActivity"},
                {"orderpickhall", "OrderSelectorActivity"}, {"orderpick/reservedetail?oid=" + oid, "OrderServingActivity"},
                {"orderpick/reservedetail/tograb?oid=" + oid, "ReserveOrderDetailActivity"},
                {"home/qrscan", "CaptureActivity"}, {"heatmap", "HotMapActivity"}, {"home/main", "HomeActivity"}};
        for (String[] r : routes) {
            assertEquals(r[0], r[1], run.openLink("kfhxzdriver://" + r[0]).getClass().getSimpleName());
        }

        // an unknown route goes to whatever screen of the app takes the VIEW intent
        Activity top = run.last();
        SchemeRouter.getInstance().dispatch(top, Uri.parse("kfhxzdriver://nosuch/page?x=1"));
        Intent view = shadowOf(top).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(top.getPackageName(), view.getPackage());
        assertEquals("/page", view.getData().getPath());
        assertNull(view.getComponent());
    }
}
