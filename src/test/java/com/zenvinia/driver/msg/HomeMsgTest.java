/*
 * Tests the driver's home messages against a backend started before and stopped after each test: a
 * message posted to the backend is checked in the local database, in the message box's tabs and in
 * its list, where a tap is checked for its read mark. Results arrive asynchronously, so every
 * check goes through await, which keeps idling the main looper until a probe returns non-null.
 * Database reads are wrapped in offMain. Message-box tests open MsgBoxActivity through its static
 * open, take the started intent from the shadow application and build the activity from it with
 * Robolectric.
 */
package com.zenvinia.driver.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.sdk.push.PushClient;
import com.didi.sdk.push.PushOption;
import com.zenvinia.backend.Backend;
import com.zenvinia.driver.R;
import com.zenvinia.driver.msg.db.HomeMsg;
import com.zenvinia.driver.msg.db.HomeMsgDb;
import com.zenvinia.driver.msg.msgbox.MsgBoxActivity;
import com.zenvinia.driver.msg.msgbox.view.viewpager.MsgBoxFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** A home message pushed with id 90000 is stored and listed; the message box opens. */
@RunWith(RobolectricTestRunner.class)
public class HomeMsgTest {
    /**
     * A fresh backend per test, so messages posted by one test do not show up in the next.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = Backend.start(Backend.DEFAULT_SEED);
    }

    @After
    public void tearDown() {
        // The push client is stopped before the backend goes, so no test starts with a push
        // connection left running by an earlier one.
        PushClient.getClient().stopPush();
        backend.stop();
    }

    /**
     * Returns the first non-null value the probe gives, or null once about 10 seconds have passed.
     * The probe is called once before the loop, so a value that is already there returns without
     * idling. Each round runs the main looper's pending work, where callbacks land, then sleeps 10
     * ms. Exceptions from the probe propagate, and callers assert the result is non-null.
     */
    private static <T> T await(Callable<T> probe) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        T value = probe.call();
        while (value == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            value = probe.call();
        }
        return value;
    }

    /** Room refuses the main thread: the database is read as the app reads it, off the main thread. */
    private static <T> T offMain(Callable<T> query) throws Exception {
        // A new single-thread executor per call. get blocks until the query ends and rethrows its
        // failure wrapped in an ExecutionException; shutdown in finally lets the thread end either
        // way.
        ExecutorService io = Executors.newSingleThreadExecutor();
        try {
            return io.submit(query).get();
        } finally {
            io.shutdown();
        }
    }

    @Test(timeout = 60_000)
    public void aPushedHomeMessageIsStoredAndInTheRecentMessages() throws Exception {
        // The option must be set before startPush below; the token is left empty.
        PushClient.getClient().setOption(new PushOption.Builder().ip("dpush.driverapp.example").port(25269)
                .phone("13800000001").token("").role(2).build());
        // the push centre's start-up as the app's lifecycle listeners run it once consent is signed
        com.didi.sdk.foundation.push.didi.DiPushCenter.INSTANCE.init(RuntimeEnvironment.getApplication());
        // Runs the work the init posted to the main thread before the push starts.
        shadowOf(Looper.getMainLooper()).idle();
        PushClient.getClient().startPush();
        // Taken in whole seconds before posting, as the lower bound. Integer division truncates:
        // at 1_000_999 ms this is 1000, so a push stamped 1000 still passes.
        long before = System.currentTimeMillis() / 1000;
        String id = backend.postMessage("{\"title\":\"Airport queue\",\"text\":\"Short wait at T2\","
                + "\"msg_type\":1,\"msg_sub_type\":1,\"show_in_msg_list\":1}");

        // Each probe runs the lookup off the main thread, and it returns null until the pushed
        // message has been stored.
        HomeMsg stored = await(() -> offMain(() -> HomeMsgDb.getMsgById(id)));
        assertNotNull(stored);
        assertEquals("Airport queue", stored.mTitle);
        // the push time is in seconds, as the home's message cards format it
        assertTrue(stored.mPushTimeInSeconds >= before && stored.mPushTimeInSeconds <= System.currentTimeMillis() / 1000);
        // OR-accumulates over the whole list, so the message counts wherever it sits among the
        // recent ones.
        boolean listed = false;
        for (HomeMsg m : offMain(HomeMsgDb::getRecentMsgs)) {
            listed |= id.equals(m.mMsgId);
        }
        assertTrue(listed);
    }

    @Test(timeout = 60_000)
    public void theMessageBoxOpensWithTheBackendsTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the home/message route's way in: no screen on top yet, so from the application
        MsgBoxActivity.open();
        // Consumes the recorded intent; the next call would return the following start or null.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MsgBoxActivity.class.getName(), started.getComponent().getClassName());
        MsgBoxActivity activity = Robolectric.buildActivity(MsgBoxActivity.class, started).setup().get();
        // A MsgBoxFragment counts only once its tabs are non-empty, so the probe stays null while
        // they load.
        MsgBoxFragment box = await(() -> {
            for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof MsgBoxFragment && !((MsgBoxFragment) f).getTabs().isEmpty()) {
                    return (MsgBoxFragment) f;
                }
            }
            return null;
        });
        assertNotNull(box);
    }

    /**
     * The box's "all" list (message_type 10000) shows the backend's message with
     * its date, and tapping it marks it read at the backend.
     */
    @Test(timeout = 60_000)
    public void theMessageBoxListsTheBackendsMessagesAndATapMarksOneRead() throws Exception {
        String id = backend.postMessage("{\"title\":\"机场排队\",\"text\":\"T2 等候较短\",\"msg_type\":2,\"msg_sub_type\":5}");
        MsgBoxActivity.open();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // visible() attaches the window, so the RecyclerView lays out and gets child rows; without
        // layout getChildCount stays 0.
        ActivityController<MsgBoxActivity> box = Robolectric.buildActivity(MsgBoxActivity.class, started).setup().visible();
        MsgBoxActivity activity = box.get();
        View row = await(() -> {
            RecyclerView list = activity.findViewById(R.id.recycler_view_home);
            // Null while the list is missing or has no rows, which keeps await polling.
            return list == null || list.getChildCount() == 0 ? null : list.getChildAt(0);
        });
        assertNotNull("the list loads", row);
        assertEquals("机场排队", ((TextView) row.findViewById(R.id.title)).getText().toString());
        // The pattern always yields 6 characters (two digits, 月, two digits, 日), so only the first
        // 6 of the time text are compared, for example 03月07日.
        assertEquals(new java.text.SimpleDateFormat("MM月dd日", java.util.Locale.getDefault()).format(new java.util.Date()),
                ((TextView) row.findViewById(R.id.time)).getText().toString().substring(0, 6));
        row.findViewById(R.id.click_view).performClick();
        // Polls the backend's own message list until this id carries is_read 1, which confirms the
        // tap reached the backend.
        assertNotNull(await(() -> {
            for (com.google.gson.JsonElement m : backend.state().root().getAsJsonArray("messages")) {
                if (id.equals(m.getAsJsonObject().get("msg_id").getAsString()) && m.getAsJsonObject().get("is_read").getAsInt() == 1) {
                    return m;
                }
            }
            return null;
        }));
        // the box closes, so a later test's screens start from the application again
        box.pause().stop().destroy();
    }

    /** Once the backend confirms a tapped message read, its row's unread dot is gone. */
    @Test(timeout = 60_000)
    public void aTappedMessageLosesItsUnreadDotOnceTheBackendConfirms() throws Exception {
        backend.postMessage("{\"title\":\"夜间补贴\",\"text\":\"22 点后生效\",\"msg_type\":2,\"msg_sub_type\":5}");
        MsgBoxActivity.open();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<MsgBoxActivity> box = Robolectric.buildActivity(MsgBoxActivity.class, started).setup().visible();
        MsgBoxActivity activity = box.get();
        // The title TextView is kept so the same view can be checked again after the tap.
        TextView title = await(() -> {
            RecyclerView list = activity.findViewById(R.id.recycler_view_home);
            return list == null || list.getChildCount() == 0 ? null : (TextView) list.getChildAt(0).findViewById(R.id.title);
        });
        assertNotNull("the list loads", title);
        // Index 2 of getCompoundDrawables is the right-hand drawable; it is the unread dot while
        // the message is unread.
        assertNotNull("an unread message shows the dot", title.getCompoundDrawables()[2]);
        ((View) title.getParent()).findViewById(R.id.click_view).performClick();
        assertNotNull("the dot goes once the read mark is confirmed",
                await(() -> title.getCompoundDrawables()[2] == null ? title : null));
        box.pause().stop().destroy();
    }
}
