/*
 * Robolectric tests of BaseRawActivity behaviour, exercised through PicturePreviewActivity opened
 * on two pictures. The cases cover which screen getTopActivity reports as activities move through
 * their lifecycles, whether a queued DialogManager dialog survives the screen going to the
 * background, pinch versus tap on a picture, and the screen closing itself when no one is signed
 * in. Every case except the signed-out one sets an auth token first. Lifecycles are driven by hand
 * with ActivityController, and time is advanced with the paused main looper.
 */
package com.didi.sdk.business.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.didi.sdk.business.api.DialogManager;
import com.didi.sdk.business.api.DialogServiceProvider;
import com.didi.sdk.business.api.UserInfoProvider;
import com.didi.sdk.business.view.titlebar.TitleBar;
import com.zenvinia.driver.R;
import com.zenvinia.driver.pages.other.picture.PicturePreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BaseRawActivityTest {

    /**
     * Two picture URLs are passed as a JSON array string, starting at index 0. The two pages give
     * the ViewPager somewhere to move to.
     */
    private static Intent preview() {
        return new Intent(RuntimeEnvironment.getApplication(), PicturePreviewActivity.class)
                .putExtra("mPictures", "[\"http://127.0.0.1/a.jpg\", \"http://127.0.0.1/b.jpg\"]")
                .putExtra("mCurrentPosition", 0);
    }

    @Test
    public void aScreenOnTheBaseActivityIsTrackedAndItsTitleBarFollowsThePages() {
        UserInfoProvider.getInstance().setAuthToken("ticket-1");
        // The top activity is static state shared across tests, so the value from before is kept
        // and expected back once this screen is destroyed.
        Activity before = BaseRawActivity.getTopActivity();
        Intent intent = preview();
        ActivityController<PicturePreviewActivity> controller =
                Robolectric.buildActivity(PicturePreviewActivity.class, intent).setup();
        PicturePreviewActivity activity = controller.get();
        assertSame(activity, BaseRawActivity.getTopActivity());

        ((ViewPager) activity.findViewById(R.id.picture_view_pager)).setCurrentItem(1);
        TitleBar titleBar = activity.findViewById(R.id.picture_title_bar);
        // Moving to index 1 of two pictures shows position plus one over the count, which is 2/2.
        assertEquals("2/2", ((TextView) titleBar.findViewById(R.id.title_text)).getText().toString());

        controller.pause().stop().destroy();
        assertSame(before, BaseRawActivity.getTopActivity());
    }

    /** A plain Activity in front, which cannot hold a dialog fragment, hands out no screen, not the stopped one below. */
    @Test
    public void aPlainActivityInFrontHandsOutNoScreenUntilItCloses() {
        UserInfoProvider.getInstance().setAuthToken("ticket-1");
        // The screen below is paused before the plain activity starts and stopped only once that
        // activity is set up. This follows the order Android uses when a new activity covers an
        // old one.
        ActivityController<PicturePreviewActivity> below = Robolectric.buildActivity(PicturePreviewActivity.class, preview()).setup().pause();
        ActivityController<Activity> plain = Robolectric.buildActivity(Activity.class).setup();
        below.stop();
        assertNull(BaseRawActivity.getTopActivity());

        plain.pause().stop().destroy();
        // Once the plain activity is gone, restarting and resuming the preview makes it the top
        // activity again.
        below.restart().resume();
        assertSame(below.get(), BaseRawActivity.getTopActivity());
        below.pause().stop().destroy();
    }

    /** A dialog waiting behind one that closes itself while the screen is in the background comes up when the screen returns. */
    @Test
    public void aQueuedDialogComesUpAfterTheOneBeforeItClosedInTheBackground() {
        UserInfoProvider.getInstance().setAuthToken("ticket-1");
        ActivityController<PicturePreviewActivity> controller = Robolectric.buildActivity(PicturePreviewActivity.class, preview()).setup();
        DialogServiceProvider.DialogInfo timed = new DialogServiceProvider.DialogInfo();
        timed.content = "抢单失败";
        // The four-second idle further down outlasts this showTime of 3, which lets this dialog
        // close itself while the screen is stopped.
        timed.showTime = 3;
        DialogServiceProvider.DialogInfo next = new DialogServiceProvider.DialogInfo();
        next.content = "订单已取消";
        DialogManager.getInstance().showDialog(controller.get(), timed);
        // This second dialog is queued behind the timed one, and the fragment returned for it is
        // the one checked at the end.
        DialogFragment waiting = DialogManager.getInstance().showDialog(controller.get(), next);
        ShadowLooper.idleMainLooper();

        controller.pause().stop();
        // Advances the main looper clock by four seconds while the screen is stopped.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        controller.restart().resume();
        ShadowLooper.idleMainLooper();
        assertTrue(waiting.getDialog() != null && waiting.getDialog().isShowing());
        controller.pause().stop().destroy();
    }

    /** A two-finger pinch on a picture zooms it and leaves the preview open; a tap still closes it. */
    @Test
    public void pinchingAPictureKeepsThePreviewOpenAndATapClosesIt() {
        UserInfoProvider.getInstance().setAuthToken("ticket-1");
        PicturePreviewActivity activity = Robolectric.buildActivity(PicturePreviewActivity.class, preview()).setup().get();
        View picture = ((ViewPager) activity.findViewById(R.id.picture_view_pager)).getChildAt(0);
        // Puts pointer index 1 into the action bits. ACTION_POINTER_DOWN is 5 and the shift is 8,
        // so the combined action is 5 | 0x100 = 0x105.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        picture.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 200));
        picture.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | second, 200, 300));
        // The two fingers move from 200 and 300 to 100 and 400, so the gap between them grows from
        // 100 to 300, a threefold spread.
        picture.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 400));
        picture.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | second, 100, 400));
        picture.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100));
        assertFalse(activity.isFinishing());

        // A single finger going down and up at the same x is a tap, with no spread.
        picture.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 200));
        picture.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 200));
        assertTrue(activity.isFinishing());
    }

    /** A touch-screen event with one pointer per x, all on one row. */
    private static MotionEvent touch(int action, float... xs) {
        // Pointer ids run from 0 to n-1, all using the finger tool type at y = 300. Down time and
        // event time are the same uptime, and precision is 1 with no meta state, buttons, device,
        // edge flags or flags.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 300;
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    @Test
    public void aScreenOpenedSignedOutClosesItself() {
        // Clearing the token and logging out leaves no signed-in user when the screen is created.
        UserInfoProvider.getInstance().setAuthToken(null);
        UserInfoProvider.getInstance().logout(null);
        PicturePreviewActivity activity = Robolectric.buildActivity(PicturePreviewActivity.class, preview()).setup().get();
        assertTrue(activity.isFinishing());
    }
}
