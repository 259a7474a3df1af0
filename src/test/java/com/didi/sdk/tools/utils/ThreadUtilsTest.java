/*
 * Checks that ThreadUtils.postMain runs its task on the main looper and that executeExecutor runs
 * its task on a thread other than the main one.
 */
package com.didi.sdk.tools.utils;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ThreadUtilsTest {

    @Test
    public void postedTasksRunOnTheMainLooperAndBackgroundTasksOffIt() throws Exception {
        AtomicReference<Looper> ranOn = new AtomicReference<>();
        ThreadUtils.postMain(() -> ranOn.set(Looper.myLooper()));
        // The posted task runs only when the main looper is idled here, so ranOn is still empty
        // before this line.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Looper.getMainLooper(), ranOn.get());

        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<Thread> worker = new AtomicReference<>();
        ThreadUtils.executeExecutor(() -> {
            worker.set(Thread.currentThread());
            done.countDown();
        });
        // await returns false after 5 s if the task never ran, so the test fails instead of
        // hanging.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // The worker thread must differ from the thread behind the main looper.
        assertNotSame(Looper.getMainLooper().getThread(), worker.get());
    }
}
