/*
 * A ViewGroup that lays out its visible children in one horizontal row, left to right, with margin
 * support. onMeasure takes the full width from the spec and sets the height to the tallest child
 * plus margins and padding. onLayout places children from the left padding and stops at the first
 * child that would overflow the width. Children after that point get no layout call in that pass.
 * The generateLayoutParams overrides give inflated and default children MarginLayoutParams, so
 * both passes can read their margins.
 */
package com.didi.sdk.foundation.map.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class LabelGroup extends ViewGroup {
    private final Context context;
    private final int spacing = 0;
    /**
     * Set on each layout pass to the group's width minus its horizontal padding.
     */
    private int contentWidth;

    public LabelGroup(Context context) {
        this(context, null);
    }

    public LabelGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * All shorter constructors funnel here. The four-argument View constructor needs API 21 or
     * later.
     */
    public LabelGroup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size that super computes is replaced by the setMeasuredDimension call at the end.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        // The measured width is always the spec size, whatever the mode. The height is the tallest
        // visible child plus its vertical margins and the vertical padding.
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);

        int measureWidth = sizeWidth;
        int measureHeight = 0;
        // Only GONE children are skipped; INVISIBLE ones still count toward the height.
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            if (childView.getVisibility() == GONE) {
                continue;
            }
            LayoutParams childParams = childView.getLayoutParams();
            int childWidth = 0;
            int childHeight = 0;
            if (childParams instanceof MarginLayoutParams) {
                //计算所有子View的宽、高度和margin值
                measureChildWithMargins(childView, widthMeasureSpec, 0, heightMeasureSpec, paddingTop);
                MarginLayoutParams lp = (MarginLayoutParams) childParams;
                int leftMargin = lp.leftMargin;
                int rightMargin = lp.rightMargin;
                int topMargin = lp.topMargin;
                int bottomMargin = lp.bottomMargin;
                // Example: a child measured 40 tall with margins 4 and 6 counts as 50. If it is
                // the tallest child, padding of 2 top and 2 bottom gives the group a height of 54.
                childWidth += lp.leftMargin + lp.rightMargin;
                childHeight += lp.topMargin + lp.bottomMargin;
            } else {
                // Runs only for children whose params are not MarginLayoutParams, so no margins
                // are added for them.
                measureChild(childView, widthMeasureSpec, heightMeasureSpec);
            }
            childWidth += childView.getMeasuredWidth();
            childHeight += childView.getMeasuredHeight();

            // 取子View中最大的高度
            measureHeight = childHeight > measureHeight ? childHeight : measureHeight;
        }
        setMeasuredDimension(measureWidth, measureHeight + paddingTop + paddingBottom);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        // lineWidth starts at both paddings, so the right padding is reserved before any child
        // fits.
        int maxWidth = r - l;
        contentWidth = maxWidth - paddingLeft - paddingRight;
        int lineWidth = paddingLeft + paddingRight;
        int currentLineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            if (childView.getVisibility() == GONE) {
                continue;
            }
            int childWidth = childView.getMeasuredWidth();
            int childHeight = childView.getMeasuredHeight();
            int realWidth = childWidth;
            int realHeight = childHeight;
            LayoutParams lp = childView.getLayoutParams();
            // paddingLeft serves as the running x cursor. It is advanced past each placed child,
            // including that child's margins.
            int childLeft = paddingLeft;
            int childTop = paddingTop;
            int childRight = paddingLeft + childWidth;
            int childBottom = paddingTop + childHeight;
            int leftMargin = 0;
            int rightMargin = 0;
            int topMargin = 0;
            int bottomMargin = 0;
            if (lp instanceof MarginLayoutParams) {
                leftMargin = ((MarginLayoutParams) lp).leftMargin;
                rightMargin = ((MarginLayoutParams) lp).rightMargin;
                topMargin = ((MarginLayoutParams) lp).topMargin;
                bottomMargin = ((MarginLayoutParams) lp).bottomMargin;

                childLeft += leftMargin;
                childTop += topMargin;
                // Right and bottom shift only by the leading margins. The trailing margins count
                // solely in realWidth and realHeight.
                childRight += leftMargin;
                childBottom += topMargin;
                //子View连同margin所占的宽高
                realWidth += leftMargin + rightMargin;
                realHeight += topMargin + bottomMargin;
            }
            //单行排列，超出宽度后不再布局后续子View
            if (lineWidth + realWidth > maxWidth) {
                break;
            }
            childView.layout(childLeft, childTop, childRight, childBottom);
            currentLineHeight = realHeight > currentLineHeight ? realHeight : currentLineHeight;
            lineWidth += realWidth;
            paddingLeft += realWidth;
        }
    }

    /**
     * Any params handed in are wrapped as MarginLayoutParams, so margin reads in measure and
     * layout find the expected type.
     */
    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // The default params from super are wrapped so that children added without params also get
        // zero-valued margins.
        return new MarginLayoutParams(super.generateDefaultLayoutParams());
    }
}
