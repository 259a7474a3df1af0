package com.didi.sdk.envconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.didi.sdk.envconfig.envset.SchemeHandlerActivity;
import com.didi.sdk.envconfig.envset.view.EnvSetActivity;
import com.didi.sdk.envconfig.envset.view.EnvSpinnerActivity;
import com.didi.sdk.envconfig.envset.view.EnvSwitchActivity;
import com.didi.sdk.envconfig.envset.view.EnvTextActivity;
import com.didi.sdk.envconfig.envset.view.EnvUrlActivity;
import com.didi.sdk.envsetbase.EnvSetManager;
import com.zenvinia.backend.Backend;
import com.zenvinia.driver.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;

import okhttp3.Request;
import okhttp3.Response;

/**
 * The env screens load the environments from the env-config service, a URL edited
 * on the URL page is saved as a replacement, and a dididev://set_environment link points a host
 * at the backend stand-in, so the app's client reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class EnvSwitchScreensTest {
    /**
     * The URL expected in the first loaded environment row, which is also the base that the saved
     * replacement rewrites.
     */
    private static final String API = "https://api.env-online.test";
    private Backend backend;

    @Before
    public void setUp() {
        backend = Backend.start(Backend.DEFAULT_SEED);
    }

    @After
    public void tearDown() {
        // Saves an empty replacement map so a replacement stored by the test does not route
        // requests in later tests.
        EnvSetManager.saveUrlReplacements(new HashMap<String, String>());
        backend.stop();
    }

    /**
     * Sends the request through the router's own client; try-with-resources closes the response
     * once the code has been read.
     */
    private static int status(String url) throws IOException {
        try (Response r = HostRouter.client().newCall(new Request.Builder().url(url).build()).execute()) {
            return r.code();
        }
    }

    @Test(timeout = 60_000)
    public void theUrlPageAndASetEnvironmentLinkPointHostsAtTheBackend() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EnvSetActivity set = Robolectric.buildActivity(EnvSetActivity.class).setup().get();
        set.findViewById(R.id.btn_url).performClick();
        Intent next = shadowOf(set).getNextStartedActivity();
        assertEquals(EnvUrlActivity.class.getName(), next.getComponent().getClassName());
        EnvUrlActivity page = Robolectric.buildActivity(EnvUrlActivity.class, next).setup().get();
        ListView list = page.findViewById(R.id.url_list);
        // The list loads off the main thread. The loop polls for up to ten seconds, idling the
        // main looper every 20 ms so results posted back to it are delivered.
        long end = System.currentTimeMillis() + 10_000;
        while (list.getAdapter() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("the environments loaded", list.getAdapter());
        LinearLayout row = (LinearLayout) list.getAdapter().getView(0, null, list);
        // The second child of the first row is the editable URL field.
        EditText url = (EditText) row.getChildAt(1);
        assertEquals(API, url.getText().toString());
        url.setText(backend.url() + "/gray");
        page.findViewById(R.id.saveBtn).performClick();
        assertTrue(page.isFinishing());
        // The route keeps the path after the replaced base, so API + /dGetConfig becomes
        // backend.url() + /gray/dGetConfig.
        assertEquals(backend.url() + "/gray/dGetConfig", HostRouter.route(API + "/dGetConfig"));
        // the other pages list the loaded entries
        for (Class<? extends Activity> c : Arrays.asList(EnvSwitchActivity.class, EnvSpinnerActivity.class, EnvTextActivity.class)) {
            Activity a = Robolectric.buildActivity(c).setup().get();
            // On each of the three pages, the first child of the content view is a ListView
            // holding the single loaded entry.
            assertEquals(c.getSimpleName(), 1, ((ListView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0)).getCount());
        }

        // without the backend setting the guard refuses the code's hosts; the link points one back
        String host = "https://gw.env-online.test";
        // With no backend URL set, the client must throw IOException for this host. Getting any
        // response counts as a failure.
        HostRouter.setBackendUrl(null);
        try {
            status(host + "/dGetConfig");
            throw new AssertionError("a host the code names was reached");
        } catch (IOException refused) {
            // the guard's answer
        }
        // The query key is the host and its value is the backend URL to send it to; dev_mode=1 is
        // stored as a setting, which the test checks below.
        Uri link = Uri.parse("dididev://set_environment?" + host + "=" + backend.url() + "&dev_mode=1");
        Intent view = new Intent(Intent.ACTION_VIEW, link).setPackage(app.getPackageName());
        // Resolving the intent confirms that the package routes this link to
        // SchemeHandlerActivity.
        assertEquals(SchemeHandlerActivity.class.getName(),
                app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        Activity handler = Robolectric.buildActivity(SchemeHandlerActivity.class, view).setup().get();
        TextView status = handler.findViewById(R.id.status_number_view);
        assertTrue(status.getText().toString(), status.getText().toString().contains(backend.url()));
        assertEquals("1", EnvSetManager.getValue(app, "dev_mode"));
        // After the link is handled, the same host that was refused before now answers 200 from
        // the backend.
        assertEquals(200, status(host + "/dGetConfig"));
    }
}
