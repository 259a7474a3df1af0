/*
 * Builds and places a tip bubble as a PopupWindow. The builder collects settings into a Params
 * object, and build() hands it to the constructor. The constructor configures the window and calls
 * buildContent, which assembles a vertical column of the body and an optional arrow. The body is a
 * styled TextView or the caller's view. show() measures that column and positions it against the
 * anchor in window coordinates. The same vertical-gravity test decides both the arrow's side and
 * the placement: BOTTOM means below, and anything else means above.
 */
package com.didi.sdk.tools.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A tip bubble over (Gravity.TOP) or under an anchor view: a text (or a given view) on a dark
 * rounded background, with an optional arrow. Build it with {@link BubblePopupBuilder} (or
 * {@link Builder}); {@link #show(View, int, int)} places it at the anchor's left plus the x offset.
 */
public class BubblePopup extends PopupWindow {

    /**
     * Kept after construction because show() needs its gravity to choose above or below.
     */
    private final Params params;

    BubblePopup(Context context, Params p) {
        super(context);
        this.params = p;
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Either flag makes the window outside-touchable; cancelable defaults to true, so this
        // stays on unless both are cleared.
        setOutsideTouchable(p.outsideTouchable || p.cancelable);
        setFocusable(p.focusable);
        // A width of 0 or below means wrap the content.
        setWidth(p.width > 0 ? p.width : ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(buildContent(context, p));
    }

    private static View buildContent(Context context, Params p) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // A given view that already has a parent is detached first, because a view can have only
        // one parent and addView would otherwise throw.
        View body = p.contentView;
        if (body == null) {
            TextView text = new TextView(context);
            text.setText(p.text);
            text.setTextColor(p.textColor);
            // A textSize of 0 keeps the TextView's default size; a positive value is taken as
            // pixels, not sp.
            if (p.textSize > 0) {
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, p.textSize);
            }
            text.setGravity(p.textGravity);
            if (p.maxWidth > 0) {
                text.setMaxWidth(p.maxWidth);
            }
            text.setPadding(p.paddingLeft, p.paddingTop, p.paddingRight, p.paddingBottom);
            // Without a background resource, the text gets a rounded rectangle in the fixed colour
            // below with an 8dp radius, e.g. 24px on a density-3 screen.
            if (p.backgroundRes != 0) {
                text.setBackgroundResource(p.backgroundRes);
            } else {
                GradientDrawable bg = new GradientDrawable();
                bg.setColor(0xE6000000);
                bg.setCornerRadius(8 * context.getResources().getDisplayMetrics().density);
                text.setBackground(bg);
            }
            body = text;
        } else if (body.getParent() instanceof ViewGroup) {
            ((ViewGroup) body.getParent()).removeView(body);
        }
        ImageView arrow = null;
        // An arrow appears when a resource is set or showArrow is true; a resource wins, and
        // without one the platform's down arrow is used.
        if (p.arrowRes != 0 || p.showArrow) {
            arrow = new ImageView(context);
            if (p.arrowRes != 0) {
                arrow.setImageResource(p.arrowRes);
            } else {
                arrow.setImageResource(android.R.drawable.arrow_down_float);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Negative offsets are clamped to 0, so the arrow never starts left of the bubble's
            // edge.
            lp.leftMargin = Math.max(0, p.arrowOffset);
            arrow.setLayoutParams(lp);
        }
        // Only BOTTOM in the vertical bits counts as below; TOP, CENTER or no vertical gravity all
        // mean above.
        boolean above = (p.gravity & Gravity.VERTICAL_GRAVITY_MASK) != Gravity.BOTTOM;
        // Below the anchor, the arrow goes first and is turned 180 degrees, so the default down
        // arrow points up at the anchor.
        if (!above && arrow != null) {
            arrow.setRotation(180);
            root.addView(arrow);
        }
        root.addView(body);
        if (above && arrow != null) {
            root.addView(arrow);
        }
        return root;
    }

    /**
     * Shows the bubble at the anchor's left edge plus [xOffset]; above the anchor (TOP gravity)
     * with [yOffset] pixels between, else below it.
     */
    public void show(View anchor, int xOffset, int yOffset) {
        // Without a window token the anchor is not attached to a window, so there is nothing to
        // show against.
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        View content = getContentView();
        // Measured without limits so the content's natural height is known before showing; the
        // above case needs it to put the bubble's bottom near the anchor.
        content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int[] loc = new int[2];
        anchor.getLocationInWindow(loc);
        int x = loc[0] + xOffset;
        boolean above = (params.gravity & Gravity.VERTICAL_GRAVITY_MASK) != Gravity.BOTTOM;
        // Example: an anchor top at y=500, content 120 tall and yOffset 10 give y=370 above; an
        // anchor 48 tall gives y=558 below.
        int y = above ? loc[1] - content.getMeasuredHeight() - yOffset : loc[1] + anchor.getHeight() + yOffset;
        try {
            // Only y is clamped to 0, so a bubble above an anchor near the top starts at the
            // window's top instead of off it.
            showAtLocation(anchor, Gravity.NO_GRAVITY, x, Math.max(0, y));
        } catch (RuntimeException ignored) {
            // the anchor's window is gone
        }
    }

    /**
     * Holds every builder setting. The constructor reads it once, and show() reads the gravity
     * later. A zero in textSize, width, maxWidth, arrowRes or backgroundRes means not set.
     */
    static final class Params {
        CharSequence text;
        View contentView;
        int gravity = Gravity.TOP | Gravity.LEFT;
        int textGravity = Gravity.START;
        int textColor = Color.WHITE;
        int textSize;
        int width;
        int maxWidth;
        int anchorWidth;
        int anchorHeight;
        int arrowOffset;
        int arrowRes;
        boolean showArrow;
        int backgroundRes;
        int paddingLeft;
        int paddingTop;
        int paddingRight;
        int paddingBottom;
        boolean cancelable = true;
        boolean outsideTouchable;
        boolean focusable;
    }

    /** Builds a bubble; every setter returns the builder. */
    public static class BubblePopupBuilder {
        final Params p = new Params();

        public BubblePopupBuilder setText(CharSequence text) { p.text = text; return this; }
        public BubblePopupBuilder setContent(CharSequence text) { return setText(text); }
        public BubblePopupBuilder text(CharSequence text) { return setText(text); }
        public BubblePopupBuilder setContentView(View view) { p.contentView = view; return this; }
        public BubblePopupBuilder setGravity(int gravity) { p.gravity = gravity; return this; }
        public BubblePopupBuilder gravity(int gravity) { return setGravity(gravity); }
        public BubblePopupBuilder setTextGravity(int gravity) { p.textGravity = gravity; return this; }
        public BubblePopupBuilder setTextColor(int color) { p.textColor = color; return this; }
        /** Text size in pixels. */
        public BubblePopupBuilder setTextSize(int px) { p.textSize = px; return this; }
        public BubblePopupBuilder textSize(int px) { return setTextSize(px); }
        public BubblePopupBuilder setWidth(int px) { p.width = px; return this; }
        public BubblePopupBuilder setMaxWidth(int px) { p.maxWidth = px; return this; }
        public BubblePopupBuilder maxWidth(int px) { return setMaxWidth(px); }
        public BubblePopupBuilder setAnchorWidth(int px) { p.anchorWidth = px; return this; }
        public BubblePopupBuilder setAnchorHeight(int px) { p.anchorHeight = px; return this; }
        /** The arrow's distance from the bubble's left edge. */
        public BubblePopupBuilder setArrowOffset(int px) { p.arrowOffset = px; return this; }
        /**
         * offsetX sets the arrow offset, not the bubble's x position, which comes from show()'s
         * xOffset.
         */
        public BubblePopupBuilder offsetX(int px) { return setArrowOffset(px); }
        public BubblePopupBuilder setArrowResource(int res) { p.arrowRes = res; return this; }
        public BubblePopupBuilder showArrow(boolean show) { p.showArrow = show; return this; }
        public BubblePopupBuilder setBackgroundResource(int res) { p.backgroundRes = res; return this; }
        public BubblePopupBuilder setPaddingLeft(int px) { p.paddingLeft = px; return this; }
        public BubblePopupBuilder paddingLeft(int px) { return setPaddingLeft(px); }
        /**
         * Start and end padding map to left and right here, whatever the layout direction.
         */
        public BubblePopupBuilder setPaddingStart(int px) { return setPaddingLeft(px); }
        public BubblePopupBuilder setPaddingRight(int px) { p.paddingRight = px; return this; }
        public BubblePopupBuilder paddingRight(int px) { return setPaddingRight(px); }
        public BubblePopupBuilder setPaddingEnd(int px) { return setPaddingRight(px); }
        public BubblePopupBuilder setPaddingHorizontal(int px) { p.paddingLeft = px; p.paddingRight = px; return this; }
        public BubblePopupBuilder setHorizontalPadding(int px) { return setPaddingHorizontal(px); }
        public BubblePopupBuilder setPaddingVertical(int px) { p.paddingTop = px; p.paddingBottom = px; return this; }
        public BubblePopupBuilder setVerticalPadding(int px) { return setPaddingVertical(px); }
        public BubblePopupBuilder setCancelable(boolean cancelable) { p.cancelable = cancelable; return this; }
        /**
         * These aliases set cancelable, which the constructor folds into outside touchability.
         */
        public BubblePopupBuilder setCancelOnTouchOutside(boolean cancel) { return setCancelable(cancel); }
        public BubblePopupBuilder setOutsideDismiss(boolean dismiss) { return setCancelable(dismiss); }
        public BubblePopupBuilder setOutsideTouchable(boolean touchable) { p.outsideTouchable = touchable; return this; }
        public BubblePopupBuilder setFocusable(boolean focusable) { p.focusable = focusable; return this; }

        public BubblePopup build(Context context) {
            // With neither text nor view, the body becomes an empty TextView showing only its
            // background and padding.
            if (p.contentView == null && TextUtils.isEmpty(p.text)) {
                p.text = "";
            }
            return new BubblePopup(context, p);
        }
    }

    /** The builder under its other name. */
    public static class Builder extends BubblePopupBuilder {
    }
}
