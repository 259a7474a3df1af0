/*
 * Small dot image view laid over an anchor view. Constructing it with an anchor replaces the
 * anchor in its parent with a new FrameLayout at the same index and with the same layout params.
 * The anchor and this view, hidden, are then added to that frame so they move together. isShown
 * returns the private shown flag rather than real visibility, and a running hide animation is
 * cancelled on detach.
 */
package com.zenvinia.driver.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.zenvinia.driver.R;
import com.zenvinia.driver.util.DisplayUtil;

/**
 *Conventional view plus red pointed
 */
public class RedDotView extends AppCompatImageView {

    private static final int DEFAULT_ANCHOR = 0;
    private static final int POSITION_RIGHT_TOP = 1;

    private int position;
    private int dotWidth;
    private int dotHeight;

    private Context context;
    private int layoutMargin;
    private Animation showAnimation;
    private Animation hideAnimation;

    private boolean shown;

    private int anchor;
    private View anchorView;

    public RedDotView(Context context) {
        this(context, null);
    }

    public RedDotView(Context context, View anchorView) {
        this(context, anchorView, DEFAULT_ANCHOR);
    }

    /**
     * The third argument goes into the anchor field. The position field always starts at
     * POSITION_RIGHT_TOP and changes only through setRedDotPosition.
     */
    public RedDotView(Context context, View anchor, int position) {
        super(context);
        init(context, anchor, position);
    }

    private void init(Context context, View anchor, int position) {
        this.context = context;
        this.anchorView = anchor;
        this.anchor = position;

        this.position = POSITION_RIGHT_TOP;

        // Dot size and side padding default to 3 dp each, converted to pixels.
        int defaultDotSize = DisplayUtil.dp2px(3.0f);
        dotWidth = defaultDotSize;
        dotHeight = defaultDotSize;

        int sidePadding = DisplayUtil.dp2px(3.0f);
        setPadding(sidePadding, 0, sidePadding, 0);

        // Fade-in and fade-out last 200 ms each, decelerating in and accelerating out.
        showAnimation = new AlphaAnimation(0.0f, 1.0f);
        showAnimation.setInterpolator(new DecelerateInterpolator());
        showAnimation.setDuration(200);

        hideAnimation = new AlphaAnimation(1.0f, 0.0f);
        hideAnimation.setInterpolator(new AccelerateInterpolator());
        hideAnimation.setDuration(200);

        shown = false;

        wrapAnchorView(anchorView);
    }

    private void wrapAnchorView(View anchorView) {
        // Without an anchor no wrapper is built and the dot is not added to any parent.
        if (null == anchorView) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = anchorView.getLayoutParams();
        ViewParent parent = anchorView.getParent();
        //To add anchors to this parent, so that dots and anchors will automatically move together
        FrameLayout wrapper = new FrameLayout(this.context);
        // Wrapping happens only when the anchor already sits in a ViewGroup; otherwise this view
        // is added nowhere.
        if (parent instanceof ViewGroup) {
            ViewGroup parentGroup = (ViewGroup) parent;

            int index = parentGroup.indexOfChild(anchorView);
            // The anchor has to leave its parent before it can join the wrapper, since a view has
            // only one parent. Reusing its index and layoutParams keeps the wrapper in the
            // anchor's old slot and size.
            parentGroup.removeView(anchorView);
            parentGroup.addView(wrapper, index, layoutParams);
            wrapper.addView(anchorView);

            // The dot starts GONE, matching shown being false.
            setVisibility(GONE);
            wrapper.addView(this);

            parentGroup.invalidate();
        }
    }

    private Drawable getDefaultBackground() {
        return context.getResources().getDrawable(R.drawable.shape_red_dot_bg);
    }

    @Override
    public boolean isShown() {
        return shown;
    }

    public void setRedDotPosition(int position) {
        this.position = position;
    }

    public void setRedDotLayoutParams(int margin) {
        // The margin is given in dp and stored in pixels.
        this.layoutMargin = DisplayUtil.dp2px(margin);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != hideAnimation) {
            hideAnimation.cancel();
        }
    }
}
