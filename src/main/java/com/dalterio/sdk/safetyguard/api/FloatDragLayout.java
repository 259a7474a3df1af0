/*
 * Hosts one draggable SafetyGuardView inside a full-size FrameLayout and moves it with a
 * ViewDragHelper. Touch events go to the helper through interception; the callback clamps each
 * move, and on release it snaps the child to the left or right edge, with extra vertical travel
 * after a fast fling. Every move also writes the position into the child's FrameLayout margins.
 * computeScroll drives the settle animation. Listeners hear the final position and when a drag
 * starts or ends. attachTo puts the layout into a parent, and addDragView may be called only once.
 */
package com.dalterio.sdk.safetyguard.api;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.customview.widget.ViewDragHelper;

/**
 * ClassName: FloatDragLayout
 * <p>description: 悬浮拖拽容器</p>
 */

public class FloatDragLayout extends FrameLayout {


    /**
     * Left child side
     */
    public static final int LEFT = 1;

    /**
     * Right child side
     */
    public static final int RIGHT = 2;

    /**
     * Speed threshold, in both axes, above which a release counts as a fling rather than a drop.
     */
    private static final int MAX_SWIPE_VELOCITY = 3400;// pixels/second

    private ViewDragHelper mDragHelper;
    private SafetyGuardView mChild;
    private OnLocationChangeListener mListener;
    private OnChildStateChangeListener mChildStateListener;
    private boolean mAllowCheckBorder = false; //是否限制不超出父控件边界
    private boolean mAllowStickyBorder = true;//是否停靠到边，松手以后根据具体位置来决定是靠左还是靠右
    private int mStickyBorderSide = LEFT; //停靠到哪一边，1表示左边，2表示右边


    /**
     * Index of the drag child among the children, or -1 until it is found, which keeps the default
     * drawing order.
     */
    private int mChildIndex = -1;


    public FloatDragLayout(Context context) {
        this(context, null);
    }

    public FloatDragLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatDragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        mDragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {

            // Bounds are taken when the child is captured. The minimum bounds keep their default
            // of 0, and mMaxTop stays -1 until the first capture, so no lower vertical limit
            // applies before that.
            int mMaxLeft;
            int mMinTop;
            int mMinLeft;
            int mMaxTop = -1;
            int mStartLeft;

            private int getMaxLeft() {
                return getWidth() - mChild.getWidth();
            }

            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only the drag child can be captured, and only while its own canDrag allows it.
                return child == mChild && mChild.canDrag();
            }


            @Override
            public void onViewCaptured(View capturedChild, int activePointerId) {
                if (capturedChild != mChild) {
                    return;
                }
                mMaxLeft = getWidth() - capturedChild.getWidth();
                mMaxTop = getHeight() - capturedChild.getHeight();
                mStartLeft = capturedChild.getLeft();
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                if (releasedChild != mChild) {
                    return;
                }
                // Any other value of mAllowStickyBorder skips the whole block, so the child is not
                // settled and stays where it was dropped.
                int finalLeft = 0;
                int finalTop;
                if (mAllowStickyBorder) {
                    // A fast horizontal fling picks the edge by its direction. A slower release
                    // picks the nearer edge, using half the free width: a 1080 px parent and a 200
                    // px child give 880 / 2 = 440, so a left of 300 snaps to the left edge.
                    if (Math.abs(xvel) > MAX_SWIPE_VELOCITY) {
                        if (xvel < -MAX_SWIPE_VELOCITY) {
                            finalLeft = mMinLeft;
                            mStickyBorderSide = LEFT;
                        } else {
                            finalLeft = getMaxLeft();
                            mStickyBorderSide = RIGHT;
                        }
                    } else {
                        if (releasedChild.getLeft() < (getWidth() - releasedChild.getWidth()) >> 1) {
                            finalLeft = mMinLeft;
                            mStickyBorderSide = LEFT;
                        } else {
                            finalLeft = getMaxLeft();
                            mStickyBorderSide = RIGHT;
                        }
                    }
                    finalTop = releasedChild.getTop();

                    if (Math.abs(yvel) > MAX_SWIPE_VELOCITY) {
                        // Integer divided by float gives a fraction, so a 6800 px/s fling gives 1
                        // - 0.5 = 0.5. With mMaxTop at 1600 that is 0.5 * 800 = 400 px further in
                        // the fling direction, truncated to int by the compound add and then
                        // clamped to the vertical bounds.
                        double yOffset = (double) (1 - MAX_SWIPE_VELOCITY / Math.abs(yvel)) * (mMaxTop >> 1) * (yvel > 0 ? 1 : -1);
                        finalTop += yOffset;
                    }
                    if (finalTop < mMinTop) {
                        finalTop = mMinTop;
                    } else if (finalTop > mMaxTop) {
                        finalTop = mMaxTop;
                    }
                    // The margins are updated so that a later layout pass places the child at its
                    // settled spot rather than at its old one.
                    LayoutParams params = (LayoutParams) mChild.getLayoutParams();
                    params.leftMargin = finalLeft;
                    params.topMargin = finalTop;
                    if (mListener != null) {
                        mListener.onChange(releasedChild, finalLeft, finalTop);
                    }
                    // The listener has already received the target position at this point, before
                    // the settle animation runs.
                    mDragHelper.settleCapturedViewAt(finalLeft, finalTop);
                    invalidate();
                }
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                if (child != mChild) {
                    return left;
                }
                // With border checking, the child stops at the edges. Without it, a step that
                // lands outside the edges is cut by half of dx, which gives resistance: dx = 10
                // moves 5 px. Because of integer division, dx = 1 is not cut at all.
                if (mAllowCheckBorder) {
                    if (left < mMinLeft) {
                        left = mMinLeft;
                    } else if (left > getMaxLeft()) {
                        left = getMaxLeft();
                    }
                } else if (left < mMinLeft || left > getMaxLeft()) {
                    left -= dx / 2;
                }
                // Every accepted position is written to the margins so that a relayout does not
                // jump the child back.
                LayoutParams params = (LayoutParams) mChild.getLayoutParams();
                params.leftMargin = left;
                return left;
            }


            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                if (child != mChild) {
                    return top;
                }
                // Same rules as horizontally, but the lower limit is skipped while mMaxTop is
                // still -1.
                if (mAllowCheckBorder) {
                    if (top < mMinTop) {
                        top = mMinTop;
                    } else if (top > mMaxTop && mMaxTop != -1) {
                        top = mMaxTop;
                    }
                } else if (top < mMinTop || (top > mMaxTop && mMaxTop != -1)) {
                    top -= dy / 2;
                }
                LayoutParams params = (LayoutParams) mChild.getLayoutParams();
                params.topMargin = top;
                return top;
            }


            // A positive range lets the helper start a drag on the child once the touch slop is
            // passed.
            @Override
            public int getViewHorizontalDragRange(View child) {
                return child == mChild ? getWidth() - child.getWidth() : getWidth();
            }


            @Override
            public int getViewVerticalDragRange(View child) {
                return child == mChild ? getHeight() - child.getHeight() : getHeight();
            }


            // Only the idle and dragging states are reported, and settling is not. The side passed
            // is the last one chosen on release, or LEFT before any release.
            @Override
            public void onViewDragStateChanged(int state) {
                if (mChildStateListener != null) {
                    if (state == ViewDragHelper.STATE_IDLE) {
                        mChildStateListener.onMoveFinish(FloatDragLayout.this, mChild, mStickyBorderSide);
                    } else if (state == ViewDragHelper.STATE_DRAGGING) {
                        mChildStateListener.onMoveStart(FloatDragLayout.this, mChild, mStickyBorderSide);
                    }
                }
            }
        });
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getActionMasked();
        // Up and cancel are not passed to shouldInterceptTouchEvent, so the helper only sees them
        // through the cancel() call.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mDragHelper.cancel();
            return false;
        }

        boolean interceptTap = mDragHelper.shouldInterceptTouchEvent(ev);

        return interceptTap;
    }


    /**
     * Exceptions thrown by the helper are dropped, and the method returns false whatever the
     * helper does.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            mDragHelper.processTouchEvent(event);
        } catch (Exception e) {
        }
        return false;
    }


    @Override
    public void computeScroll() {
        super.computeScroll();
        // Each call advances the settle animation by one step, and invalidate asks for the next
        // frame until the helper reports it has finished.
        if (mDragHelper != null && mDragHelper.continueSettling(true)) {
            invalidate();
        }
    }


    /**
     * Draws the child at index childCount - 1 in slot mChildIndex and shifts the rest. With 4
     * children and mChildIndex 1, slots 0, 1, 2 and 3 draw children 0, 3, 1 and 2.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        if (mChildIndex == -1) {
            return super.getChildDrawingOrder(childCount, drawingPosition);
        }

        if (drawingPosition < mChildIndex) {
            return drawingPosition;
        } else if (drawingPosition == mChildIndex) {
            return childCount - 1;
        } else {
            return drawingPosition - 1;
        }
    }

    /**
     * Throws IllegalStateException if a drag child was already added. The child is moved to the
     * front and its index is recorded.
     */
    public void addDragView(SafetyGuardView floatView) {
        validateChildView();
        this.mChild = floatView;
        addView(floatView);
        findChildIndex();
    }

    public void addDragView(SafetyGuardView floatView, ViewGroup.LayoutParams lp) {
        validateChildView();
        this.mChild = floatView;
        addView(floatView, lp);
        findChildIndex();
    }


    /**
     * bringToFront runs before the scan, so the index found is the one after the move. If the
     * child is not found, mChildIndex keeps its previous value.
     */
    private void findChildIndex() {
        if (mChild != null) {
            mChild.bringToFront();
        }
        for (int i = 0; i < getChildCount(); i++) {
            if (mChild == getChildAt(i)) {
                mChildIndex = i;
                break;
            }
        }
    }

    @Override
    public void removeView(View view) {
        super.removeView(view);
        findChildIndex();
    }

    @Override
    public void removeViewAt(int index) {
        super.removeViewAt(index);
        findChildIndex();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findChildIndex();
    }

    private void validateChildView() throws IllegalStateException {
        if (mChild != null) {
            throw new IllegalStateException("The drag child has been added already.");
        }
    }

    public void attachTo(ViewGroup parent) {
        attachTo(parent, 0, 0, 0, 0);
    }

    /**
     * Adds this layout to the parent at match-parent size, with the given margins as insets.
     * Throws IllegalStateException if it already has a parent.
     */
    public void attachTo(ViewGroup parent, int left, int top, int right, int bottom) {
        if (getParent() != null) {
            throw new IllegalStateException("The widget has already been attached to a Layout.");
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        params.leftMargin = left;
        params.topMargin = top;
        params.rightMargin = right;
        params.bottomMargin = bottom;
        parent.addView(this, params);
    }


    public void setAllowCheckBorder(boolean allowCheckBorder) {
        mAllowCheckBorder = allowCheckBorder;
    }


    public void setAllowStickyBorder(boolean allowStickyBorder) {
        mAllowStickyBorder = allowStickyBorder;
    }


    public void setOnChildLocChangeListener(OnLocationChangeListener listener) {
        mListener = listener;
    }


    public void setOnChildStateChangeListener(OnChildStateChangeListener listener) {
        mChildStateListener = listener;
    }

    /**
     * Receives the settle target on release, before the animation starts.
     */
    public interface OnLocationChangeListener {
        void onChange(View child, int left, int top);
    }


    /**
     * The side passed is LEFT (1) or RIGHT (2).
     */
    public interface OnChildStateChangeListener {


        void onMoveStart(ViewGroup parentView, View childView, int side);


        void onMoveFinish(ViewGroup parentView, View childView, int side);
    }
}
