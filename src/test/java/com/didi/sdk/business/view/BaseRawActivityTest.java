package com.didi.sdk.business.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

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

@RunWith(RobolectricTestRunner.class)
public class BaseRawActivityTest {

    private static Intent preview() {
        return new Intent(RuntimeEnvironment.getApplication(), PicturePreviewActivity.class)
                .putExtra("mPictures", "[\"http://127.0.0.1/a.jpg\", \"http://127.0.0.1/b.jpg\"]")
                .putExtra("mCurrentPosition", 0);
    }

    @Test
    public void aScreenOnTheBaseActivityIsTrackedAndItsTitleBarFollowsThePages() {
        UserInfoProvider.getInstance().setAuthToken("ticket-1");
        Activity before = BaseRawActivity.getTopActivity();
        Intent intent = preview();
        ActivityController<PicturePreviewActivity> controller =
                Robolectric.buildActivity(PicturePreviewActivity.class, intent).setup();
        PicturePreviewActivity activity = controller.get();
        assertSame(activity, BaseRawActivity.getTopActivity());

        ((ViewPager) activity.findViewById(R.id.picture_view_pager)).setCurrentItem(1);
        TitleBar titleBar = activity.findViewById(R.id.picture_title_bar);
        assertEquals("2/2", ((TextView) titleBar.findViewById(R.id.title_text)).getText().toString());

        controller.pause().stop().destroy();
        assertSame(before, BaseRawActivity.getTopActivity());
    }

    /** Issue 45: a plain Activity in front, which cannot hold a dialog fragment, hands out no screen, not the stopped one below. */
    @Test
    public void aPlainActivityInFrontHandsOutNoScreenUntilItCloses() {
        UserInfoProvider.getInstance().setAuthToken("ticket-1");
        ActivityController<PicturePreviewActivity> below = Robolectric.buildActivity(PicturePreviewActivity.class, preview()).setup().pause();
        ActivityController<Activity> plain = Robolectric.buildActivity(Activity.class).setup();
        below.stop();
        assertNull(BaseRawActivity.getTopActivity());

        plain.pause().stop().destroy();
        below.restart().resume();
        assertSame(below.get(), BaseRawActivity.getTopActivity());
        below.pause().stop().destroy();
    }

    @Test
    public void aScreenOpenedSignedOutClosesItself() {
        UserInfoProvider.getInstance().setAuthToken(null);
        UserInfoProvider.getInstance().logout(null);
        PicturePreviewActivity activity = Robolectric.buildActivity(PicturePreviewActivity.class, preview()).setup().get();
        assertTrue(activity.isFinishing());
    }
}
