/*
 * Turns a list of tag objects into chip views inside a FlowLayout. setTags drops empty tags, keeps
 * the rest and builds one chip each with chip(). Each chip is a horizontal row of an optional 12dp
 * icon loaded by url and optional 11sp single-line text over a rounded background. Colour strings
 * are parsed leniently: an empty or unparsable one falls back or is dropped instead of throwing.
 */
package com.didi.sdk.tools.widgets.tag;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.didi.sdk.tools.widgets.FlowLayout;
import com.didi.sdk.tools.widgets.KfTextView;
import com.didi.sdk.tools.widgets.NetImageView;

import java.util.ArrayList;
import java.util.List;

/** A flow of tag chips built from {@link TagInfo2}s. */
public class TagFlowLayout extends FlowLayout {

    private final List<TagInfo2> tags = new ArrayList<>();

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public List<TagInfo2> getTags() {
        // Returns a copy, so callers cannot change the held list.
        return new ArrayList<>(tags);
    }

    /** Replaces the chips; tags without text or icon are skipped. */
    public void setTags(List<? extends TagInfo2> list) {
        tags.clear();
        // Chips are rebuilt from scratch each time; a null list leaves the layout empty.
        removeAllViews();
        if (list == null) {
            return;
        }
        for (TagInfo2 tag : list) {
            // A null tag, or one with neither text nor icon url, gets no chip and is not kept in
            // tags.
            if (tag == null || (TextUtils.isEmpty(tag.optText()) && TextUtils.isEmpty(tag.optIconUrl()))) {
                continue;
            }
            tags.add(tag);
            addView(chip(tag));
        }
    }

    private LinearLayout chip(TagInfo2 tag) {
        Context c = getContext();
        float d = c.getResources().getDisplayMetrics().density;
        LinearLayout chip = new LinearLayout(c);
        chip.setOrientation(LinearLayout.HORIZONTAL);
        chip.setGravity(Gravity.CENTER_VERTICAL);
        chip.setPadding((int) (6 * d), (int) (2 * d), (int) (6 * d), (int) (2 * d));
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(3 * d);
        // Two or more valid colours make a left-to-right gradient, one makes a flat fill, and none
        // leaves the drawable unfilled.
        int[] colors = parse(tag.optBackgroundColors());
        if (colors.length >= 2) {
            bg.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            bg.setColors(colors);
        } else if (colors.length == 1) {
            bg.setColor(colors[0]);
        }
        chip.setBackground(bg);
        if (!TextUtils.isEmpty(tag.optIconUrl())) {
            NetImageView icon = new NetImageView(c);
            int size = (int) (12 * d);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.rightMargin = (int) (2 * d);
            icon.setLayoutParams(lp);
            // With only a url, loadImage uses no placeholder or error image.
            icon.loadImage(tag.optIconUrl());
            chip.addView(icon);
        }
        if (!TextUtils.isEmpty(tag.optText())) {
            KfTextView text = new KfTextView(c);
            text.setText(tag.optText());
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            // An empty or unparsable text colour falls back to white.
            text.setTextColor(parseOne(tag.optTextColor(), Color.WHITE));
            text.setSingleLine(true);
            chip.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return chip;
    }

    private static int parseOne(String color, int fallback) {
        try {
            // Surrounding spaces are trimmed first; Color.parseColor throws
            // IllegalArgumentException for strings it cannot read.
            return TextUtils.isEmpty(color) ? fallback : Color.parseColor(color.trim());
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    /**
     * Unreadable entries are skipped rather than failing the chip, e.g. an unreadable string plus
     * "#FF0000" yields one colour and a flat fill.
     */
    private static int[] parse(String[] colors) {
        if (colors == null) {
            return new int[0];
        }
        List<Integer> out = new ArrayList<>();
        for (String s : colors) {
            try {
                if (!TextUtils.isEmpty(s)) {
                    out.add(Color.parseColor(s.trim()));
                }
            } catch (IllegalArgumentException ignored) {
                // a bad colour is skipped
            }
        }
        int[] a = new int[out.size()];
        for (int i = 0; i < a.length; i++) {
            a[i] = out.get(i);
        }
        return a;
    }
}
