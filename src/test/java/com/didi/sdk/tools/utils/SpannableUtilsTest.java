/*
 * Checks the brace helpers. toHtml and toStrongColorHtml turn a braced part into strong coloured
 * text, and a blank input comes back unchanged. styleBraces colours the part inside a single pair
 * and leaves text with two pairs plain.
 */
package com.didi.sdk.tools.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpannableUtilsTest {

    @Test
    public void bracesBecomeColouredStrongTextAndBlankStaysAsIs() {
        // toString drops the markup, so "Pay {5}" reads "Pay 5" with the braces gone.
        assertEquals("Pay 5", SpannableUtilsKt.toHtml("Pay {5}", "red").toString());
        assertEquals("Pay <strong><font color='red'>5</font></strong>",
                SpannableUtilsKt.helper.toStrongColorHtml("Pay {5}", "red"));
        // Comparing with a String means the text "null" comes back as that same String, unstyled.
        assertEquals("null", SpannableUtilsKt.toHtml("null", "red"));
        assertNull(SpannableUtilsKt.toHtml(null, "red"));
    }

    @Test
    public void styleBracesColoursTheBracedPartOnlyWhenThereIsOnePair() {
        // For "a{bc}d" the braces go, leaving "abcd" with one span from index 1 to 3, covering
        // "bc".
        CharSequence styled = SpannableUtilsKt.styleBraces("a{bc}d", 0, 0xFFFF0000, false);
        assertEquals("abcd", styled.toString());
        ForegroundColorSpan[] spans = ((Spanned) styled).getSpans(0, 4, ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(1, ((Spanned) styled).getSpanStart(spans[0]));
        assertEquals(3, ((Spanned) styled).getSpanEnd(spans[0]));

        // With two pairs the input is returned as a plain String, braces kept and no span added.
        CharSequence plain = SpannableUtilsKt.styleBraces("{a}{b}", 0, 0xFFFF0000, false);
        assertEquals("{a}{b}", plain.toString());
        assertTrue(plain instanceof String);
    }
}
