/*
 * Builds an order card: it inflates its own layout, fills the price and key-info areas from a
 * BroadOrder, shows text tags in a flow layout, and then, on a posted task, adds up to two network
 * tag icons. bindOrder is the entry point and stores a caller-owned VideoAnimView and target view
 * that the later video code reads from fields. When the first full-screen tag resolves to a local
 * video, the video plays in animView and marks targetView selected. When the video ends, animView
 * flies along a quadratic Bezier curve while shrinking to nothing, then is hidden and targetView
 * is deselected. Detaching stops a playing video and drops its listeners.
 */
package com.zenvinia.driver.broadorder.view.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

import com.didi.sdk.foundation.logger.Logger;
import com.didi.sdk.tools.imageloader.ImageLoader;
import com.didi.sdk.tools.widgets.FlowLayout;
import com.didi.sdk.tools.widgets.NetImageView;
import com.didi.sdk.tools.widgets.anim.VideoAnimView;
import com.didichuxing.apollo.sdk.Apollo;
import com.zenvinia.driver.R;
import com.zenvinia.driver.anim.resource.AnimUrlResolver;
import com.zenvinia.driver.app.DriverApplication;
import com.zenvinia.driver.broadorder.model.BroadOrder;
import com.zenvinia.driver.pages.base.BaseRawActivity;
import com.zenvinia.driver.util.StringUtil;
import com.zenvinia.driver.util.ActivityUtil;
import com.zenvinia.driver.util.TrackUtil;

import java.util.List;

public class OrderCardInfoView extends LinearLayout {
    /**
     * These sizes are read from the application resources when the class is initialised, so
     * DriverApplication.getInstance() must already return a ready instance before this class is
     * first touched.
     */
    public static final int TAG_SPACING = DriverApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.bo_margin_normal);
    public static final int HORIZONTAL_PADDING = DriverApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.bo_title_paddingHorizontal);
    public static final int TAG_ICON_SIZE = DriverApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.bo_tag_icon_size);
    private LinearLayout contentLayout;
    private OrderPriceInfoAreaView priceInfoArea;
    private LinearLayout tagIconContainer;
    private FlowLayout tagFlowLayout;
    private LinearLayout backgroundLayout;
    private OrderKeyInfoAreaView keyInfoArea;
    /**
     * animView and targetView come from the caller through bindOrder and are not part of this
     * view's layout; they stay null until bindOrder runs, and the video code skips or guards on
     * null.
     */
    private VideoAnimView animView;
    private View targetView;

    public OrderCardInfoView(Context context) {
        super(context);
        initViews(context);
    }

    public OrderCardInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public OrderCardInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * The layout is inflated with this as the attached root, so the returned view is this and
     * every lookup below finds a child of this card; all three constructors call this.
     */
    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_order_card_info, this);
        contentLayout = view.findViewById(R.id.content_layout);
        priceInfoArea = view.findViewById(R.id.price_info_area);
        tagIconContainer = view.findViewById(R.id.tagIconContainer);
        tagFlowLayout = view.findViewById(R.id.tag_flow_layout);
        backgroundLayout = view.findViewById(R.id.background_layout);
        keyInfoArea = view.findViewById(R.id.key_info_area);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Listeners are cleared before stop, so the ended callback can no longer start the fly-out
        // animation on a view that has left the window; a video that is not playing is left
        // untouched.
        if (animView != null && animView.isPlaying()) {
            animView.setOnVideoStartedListener(null);
            animView.setOnVideoEndedListener(null);
            animView.stop();
        }
    }

    /**
     * order must be non-null. sceneType 1 adds horizontal padding to the tags and content and uses
     * the solid background; any other value keeps the layout defaults. Each call appends price and
     * key-info rows and tag icons, because none of those containers are cleared here.
     */
    public void bindOrder(final BroadOrder order, int sceneType, VideoAnimView animView, View targetView) {
        this.animView = animView;
        this.targetView = targetView;
        priceInfoArea.showPriceInfo(order.mPriceInfo);
        keyInfoArea.addCardsInfo(order.mCardsInfo);
        if (sceneType == 1) {
            tagFlowLayout.setPadding(HORIZONTAL_PADDING, 0, HORIZONTAL_PADDING, 0);
            contentLayout.setPadding(HORIZONTAL_PADDING, 0, HORIZONTAL_PADDING, 0);
            backgroundLayout.setBackgroundResource(R.drawable.shape_bo_card_info_bg_solid);
        }
        showTags(order);
        postTagIcons(order);
    }

    private void showTags(BroadOrder order) {
        // A null or empty tag list hides the flow layout and sends no tracking event.
        if (order.tagInfo != null && order.tagInfo.size() > 0) {
            StringBuilder tagString = new StringBuilder("");
            int index = 0;
            for (BroadOrder.TagInfo tag : order.tagInfo) {
                tagString.append(tag.tagText);
                // index is pre-incremented so the separator goes only between tags: for "A", "B",
                // "C" the tracked string is "A,B,C", with no trailing comma.
                if (++index < order.tagInfo.size()) {
                    tagString.append(",");
                }
            }
            TrackUtil.trackOrderTags(order.mOid, tagString.toString());
            tagFlowLayout.setVisibility(VISIBLE);
            FlowTagAdapter flowTagAdapter = new FlowTagAdapter(getContext(), order.tagInfo);
            tagFlowLayout.setAdapter(flowTagAdapter);
        } else {
            tagFlowLayout.setVisibility(GONE);
        }
    }

    private void postTagIcons(final BroadOrder order) {
        // Runs on a later main-thread message rather than now. getMaxTagIconCount reads the
        // container's measured width, which is 0 before measurement and then allows only one icon.
        post(new Runnable() {
            @Override
            public void run() {
                // Validity is checked on the top activity, not on this view's own context;
                // addTagIcon also checks the view's context.
                if (!ActivityUtil.isInvalid(BaseRawActivity.getTopActivity())) {
                    addNormalTagIcons(order);
                    playFullScreenVideo(order, tagIconContainer);
                }
            }
        });
    }

    private void addNormalTagIcons(final BroadOrder order) {
        if (order.orderTagInfo == null) { //没有返回orderTagInfo，直接返回
            return;
        }
        List<BroadOrder.OrderTagInfo.TagInfo> normalTags = order.orderTagInfo.normalTagInfo;
        // Icons are added for the first min(list size, max count) tags: with three tags and a max
        // of 2, tags 0 and 1 are added and the loop breaks at i = 2.
        if (normalTags != null && !normalTags.isEmpty()) {
            int maxTagIconCount = getMaxTagIconCount();
            for (int i = 0; i < normalTags.size(); i++) {
                final BroadOrder.OrderTagInfo.TagInfo tagInfo = normalTags.get(i);
                if (i < maxTagIconCount) {
                    addTagIcon(tagInfo, order.mOid);
                } else {
                    break;
                }
            }
        }
    }

    private void addTagIcon(final BroadOrder.OrderTagInfo.TagInfo tagInfo, final String orderId) {
        Context context = getContext();
        // Only an Activity context is checked; any other context goes straight on to create the
        // icon.
        if (context instanceof Activity) {
            if (ActivityUtil.isInvalid((Activity) context)) {
                return;
            }
        }
        NetImageView iconView = new NetImageView(context);
        // Each icon is a fixed TAG_ICON_SIZE square, added to the container before its image
        // loads, so the slot exists even if loading fails.
        tagIconContainer.addView(iconView, new LayoutParams(TAG_ICON_SIZE, TAG_ICON_SIZE));
        // The show event is tracked only after a successful load and only for a type other than
        // -1; both callbacks return false.
        ImageLoader.load(DriverApplication.getInstance(), iconView, Uri.parse(tagInfo.tagIconUrl), 0, 0, new ImageLoader.LoadListener() {
            @Override
            public boolean onLoadSuccess(Drawable resource) {
                //重要展示日志
                if (tagInfo.type != -1) {
                    TrackUtil.trackTagIconShown(orderId, tagInfo.type);
                }
                return false;
            }
            @Override
            public boolean onLoadFailed() {
                return false;
            }
        });
    }

    private int getMaxTagIconCount() {
        // Below the width of two icons plus spacing only one icon fits
        int twoIconsNeedWidth = TAG_ICON_SIZE * 2 + TAG_SPACING;
        // Worked case: with an icon size of 40 and spacing of 10, two icons need 90, so a width of
        // 80 gives 1 and a width of 90 gives 2. No width yields more than 2.
        int tagContainerWidth = tagIconContainer.getMeasuredWidth();
        if (tagContainerWidth < twoIconsNeedWidth) {
            return 1;
        }
        return 2;
    }
    /**
     * Each guard returns silently except the toggle check, which logs. Only the first full-screen
     * tag is used, and its icon URL must resolve to a non-empty local path. broadOrderView is
     * later passed to the fly-out as the view whose window position shapes the path.
     */
    protected void playFullScreenVideo(final BroadOrder order, final View broadOrderView) {
        if (!Apollo.getToggle("kfdriver_broadorder_anim", true).allow()) {
            Logger.getInstance().e("OrderCardInfoView", "cancel displayMxView.(apollo disallow)");
            return;
        }
        if (order.orderTagInfo == null) { //没有返回orderTagInfo，直接返回
            return;
        }
        List<BroadOrder.OrderTagInfo.TagInfo> fullScreenTags = order.orderTagInfo.fullScreenTagInfo;
        if (fullScreenTags == null || fullScreenTags.isEmpty()) {
            return;
        }
        BroadOrder.OrderTagInfo.TagInfo fullScreenTag = fullScreenTags.get(0);
        if (fullScreenTag == null) {
            return;
        }
        String videoPath = AnimUrlResolver.INSTANCE.resolveLocalPath(fullScreenTag.tagIconUrl);
        if (StringUtil.isEmpty(videoPath)) {
            return;
        }
        // Inside both listeners, animView and targetView are the fields as they stand when the
        // callback fires, not when it was registered.
        if (animView != null) {
            animView.setOnVideoStartedListener(new VideoAnimView.OnVideoStartedListener() {
                @Override
                public void onVideoStarted() {
                    if (targetView != null) {
                        targetView.setSelected(true);
                    }
                }
            });
            animView.setOnVideoEndedListener(new VideoAnimView.OnVideoEndedListener() {
                @Override
                public void onVideoEnded() {
                    //播放完成后飞入按钮
                    animateVideoToTarget(animView, broadOrderView, targetView);
                }
            });
            animView.setVideoFromSD(videoPath);
        }
    }


    /**
     * startView's window position goes into targetLoc. The path starts at animView's position and
     * ends at (targetLoc.x × 0.6, targetLoc.y × 0.65), bending through (targetLoc.x, start.y).
     * Example: animView at (0, 800) and the container at (500, 1000) give an end of (300, 650) and
     * a control point of (500, 800).
     */
    private void animateVideoToTarget(final VideoAnimView animView, final View startView, final View targetView) {
        int[] startLoc = new int[2];
        int[] targetLoc = new int[2];
        animView.getLocationInWindow(startLoc);
        startView.getLocationInWindow(targetLoc);
        final PointF startPoint = new PointF();
        final PointF endPoint = new PointF();
        final PointF controlPoint = new PointF();
        startPoint.x = startLoc[0];
        startPoint.y = startLoc[1];

        float scaleRatio = 0.6f;
        float offsetRatio = 0.65f;
        endPoint.x = targetLoc[0] * scaleRatio;
        endPoint.y = targetLoc[1] * offsetRatio;
        controlPoint.x = targetLoc[0];
        controlPoint.y = startPoint.y;
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new PathEvaluator(controlPoint), startPoint, endPoint);
        valueAnimator.setDuration(1000);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        // On end, animView is hidden and the targetView captured by this call is deselected,
        // undoing the selection made when the video started.
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animView.setVisibility(GONE);
                if (targetView != null) {
                    targetView.setSelected(false);
                }
            }
        });
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated fraction goes from 0 to 1 over the 1000 ms, so the scale shrinks
                // from full size to 0 as the view moves along the curve.
                float animatedValue = animation.getAnimatedFraction();
                animView.setScaleX(1 - animatedValue);
                animView.setScaleY(1 - animatedValue);
                PointF pointF = (PointF) animation.getAnimatedValue();
                animView.setX(pointF.x);
                animView.setY(pointF.y);
            }
        });
        valueAnimator.start();
    }

    /**
     * Evaluates a quadratic Bezier (1−t)²·P0 + 2t(1−t)·C + t²·P1: t = 0 gives the start and t = 1
     * gives the end. With the example points, t = 0.5 gives x = 0.25·0 + 0.5·500 + 0.25·300 = 325
     * and y = 0.25·800 + 0.5·800 + 0.25·650 = 762.5.
     */
    public class PathEvaluator implements TypeEvaluator {
        PointF controlPoint;
        /**
         * One PointF is reused for every result, so each evaluation overwrites the last; the
         * update listener reads x and y right away, before the next frame.
         */
        PointF resultPoint = new PointF();
        public PathEvaluator(PointF controlPoint) {
            this.controlPoint = controlPoint;
        }

        @Override
        public Object evaluate(float t, Object startValue, Object endValue) {
            return interpolate(t, (PointF) startValue, (PointF) endValue);
        }

        public PointF interpolate(float t, PointF startPoint, PointF endPoint) {
            return quadraticBezier(startPoint, endPoint, controlPoint, t);
        }

        private PointF quadraticBezier(PointF startValue, PointF endValue, PointF controlValue,
                                       float t) {
            resultPoint.x = (1 - t) * (1 - t) * startValue.x + 2 * t * (1 - t) * controlValue.x + t * t * endValue.x;
            resultPoint.y = (1 - t) * (1 - t) * startValue.y + 2 * t * (1 - t) * controlValue.y + t * t * endValue.y;
            return resultPoint;
        }
    }
}
