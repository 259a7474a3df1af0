package com.zenvinia.bucket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The image page stacks one Glide image per address, in order. */
@RunWith(RobolectricTestRunner.class)
public class SecondActivityTest {

    @Test
    public void eachImageGetsItsOwnViewWithTheFixedHeightAndMargins() {
        // created only: the page is not started, so Glide holds its loads and nothing is fetched
        SecondActivity activity = Robolectric.buildActivity(SecondActivity.class).create().get();
        LinearLayout images = activity.findViewById(R.id.img_layout);

        assertEquals(8, images.getChildCount());
        for (int i = 0; i < images.getChildCount(); i++) {
            assertTrue(images.getChildAt(i) instanceof ImageView);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) images.getChildAt(i).getLayoutParams();
            assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, lp.width);
            assertEquals(300, lp.height);
            assertEquals(50, lp.topMargin);
            assertEquals(50, lp.bottomMargin);
        }
    }
}
