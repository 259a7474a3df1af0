package com.kf.universal.pay.biz.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import com.kf.universal.pay.onecar.util.HighlightUtil;

/**
 * Text from the pay backend with its marks: "{...}" parts are highlighted (HighlightUtil); the
 * highlighted parts can be scaled with setSizeScale.
 */
public class RichText extends SpannableStringBuilder {

    public RichText(String text) {
        super(HighlightUtil.highLight(text));
    }

    public void setSizeScale(float scale) {
        for (HighlightUtil.Mark m : getSpans(0, length(), HighlightUtil.Mark.class)) {
            setSpan(new RelativeSizeSpan(scale), getSpanStart(m), getSpanEnd(m), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
