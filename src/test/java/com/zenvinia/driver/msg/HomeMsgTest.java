package com.zenvinia.driver.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.didi.sdk.push.PushClient;
import com.didi.sdk.push.PushOption;
import com.zenvinia.backend.Backend;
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

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Issue 11, jobs 5 and 6: a home message pushed with id 90000 is stored and listed; the message box opens. */
@RunWith(RobolectricTestRunner.class)
public class HomeMsgTest {
    private Backend backend;

    @Before
    public void setUp() {
        backend = Backend.start(Backend.DEFAULT_SEED);
    }

    @After
    public void tearDown() {
        PushClient.getClient().stopPush();
        backend.stop();
    }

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
        ExecutorService io = Executors.newSingleThreadExecutor();
        try {
            return io.submit(query).get();
        } finally {
            io.shutdown();
        }
    }

    @Test(timeout = 60_000)
    public void aPushedHomeMessageIsStoredAndInTheRecentMessages() throws Exception {
        PushClient.getClient().setOption(new PushOption.Builder().ip("dpush.driverapp.example").port(25269)
                .phone("13800000001").token("").role(2).build());
        // the push centre's start-up as the app's lifecycle listeners run it once consent is signed
        com.didi.sdk.foundation.push.didi.DiPushCenter.INSTANCE.init(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        PushClient.getClient().startPush();
        String id = backend.postMessage("{\"title\":\"Airport queue\",\"text\":\"Short wait at T2\","
                + "\"msg_type\":1,\"msg_sub_type\":1,\"show_in_msg_list\":1}");

        HomeMsg stored = await(() -> offMain(() -> HomeMsgDb.getMsgById(id)));
        assertNotNull(stored);
        assertEquals("Airport queue", stored.mTitle);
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
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MsgBoxActivity.class.getName(), started.getComponent().getClassName());
        MsgBoxActivity activity = Robolectric.buildActivity(MsgBoxActivity.class, started).setup().get();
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
}
