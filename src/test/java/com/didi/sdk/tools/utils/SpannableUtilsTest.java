package com.didi.sdk.tools.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpannableUtilsTest {

    @Test
    public void bracesBecomeColouredStrongTextAndBlankStaysAsIs() {
        assertEquals("Pay 5", SpannableUtils.toHtml("Pay {5}", "red").toString());
        assertEquals("Pay <strong><font color='red'>5</font></strong>",
                SpannableUtils.SpannableHelper.toStrongColorHtml("Pay {5}", "red"));
        assertEquals("null", SpannableUtils.toHtml("null", "red"));
        assertNull(SpannableUtils.toHtml(null, "red"));
    }
}
