package com.didi.sdk.business.audiorecorder.guardview;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertNotNull;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dalterio.sdk.safetyguard.api.SafetyGuardView;
import com.didi.sdk.business.api.BusinessServiceProvider;
import com.didi.sdk.business.api.RecordServiceProvider;
import com.didi.sdk.business.order_serving.serving.model.NOrderInfo;
import com.didi.sdk.business.order_serving.serving.ordercache.OrderCache;
import com.didi.sdk.envconfig.HostRouter;
import com.google.gson.JsonParser;
import com.zenvinia.backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The serving screen asks the record service for its icon (as BaseViewController
 * does); the registered service's GuardViewManager sets up the shield SDK for the driver with the
 * guard host of the settings, and the driver shield shows the backend's tip and opens the dashboard.
 */
@RunWith(RobolectricTestRunner.class)
public class TripShieldTest {
    private Backend backend;

    @Before
    public void setUp() {
        backend = Backend.start(Backend.DEFAULT_SEED);
        backend.state().root().add("guard", JsonParser.parseString("{"
                + "shield:{shieldInfo:[{content:'Buckle up, please',duration:-1,showDuration:5,level:1,color:'#FF0000'}]},"
                + "dashboard:{topBoardTitle:'Safety',tools:[{title:'Emergency contacts',link:'https://h5.example/contacts'}]}}"));
        HostRouter.setBackendUrl(backend.url());
        NOrderInfo order = new NOrderInfo();
        order.mOrderId = "5001";
        OrderCache.getInstance().setCurrentOrder(order);
    }

    @After
    public void tearDown() {
        OrderCache.getInstance().setCurrentOrder(null);
        HostRouter.setBackendUrl(null);
        backend.stop();
    }

    @Test
    public void theServingScreenGetsTheDriverShieldWithTheBackendsTipAndDashboard() throws Exception {
        FragmentActivity trip = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecordServiceProvider record = BusinessServiceProvider.getInstance().getRecordServiceProvider();
        record.getPopupPositionProvider().attachGuardIconWithParams(trip,
                new RecordServiceProvider.PopupPositionProvider.PopupPosition.Builder().setPosition(0, 300, 0).build());

        View root = trip.getWindow().getDecorView();
        SafetyGuardView shield = root.findViewById(R.id.record_statusView);
        assertNotNull(shield);
        // The tip views inflate off the main thread; the clock stands still until they are in.
        await("the shield's tip views", Duration.ZERO, () -> texts(shield).size() == 2);
        await("the backend's tip on the shield", Duration.ofMillis(100), () -> texts(shield).contains("Buckle up, please"));
        shield.onClick(shield);
        await("the driver dashboard", Duration.ofMillis(100), () -> trip.getSupportFragmentManager().findFragmentByTag("SafetyGuardPicker") != null);
    }

    /**
     * The shield goes on the app's screens (GuardIconAttachHelper), also while no
     * order is served; there it asks for the driver's shield with no order instead of failing.
     */
    @Test
    public void aScreenWithNoTripGetsTheShieldWithTheBackendsTip() throws Exception {
        OrderCache.getInstance().setCurrentOrder(null);
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BusinessServiceProvider.getInstance().getRecordServiceProvider().getPopupPositionProvider().attachGuardIconWithParams(screen,
                new RecordServiceProvider.PopupPositionProvider.PopupPosition.Builder().setPosition(0, 300, 0).build());
        SafetyGuardView shield = screen.getWindow().getDecorView().findViewById(R.id.record_statusView);
        await("the shield's tip views", Duration.ZERO, () -> texts(shield).size() == 2);
        await("the backend's tip on the shield", Duration.ofMillis(100), () -> texts(shield).contains("Buckle up, please"));
    }

    /** Runs the main looper, its clock moving on by step each round (the shield shows a tip 400 ms after the reply). */
    private static void await(String what, Duration step, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            Thread.sleep(10);
        }
        assertTrue(what, done.getAsBoolean());
    }

    /** The texts of the text views under v (the shield's left and right tip); DriverShieldTest reads them too. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
