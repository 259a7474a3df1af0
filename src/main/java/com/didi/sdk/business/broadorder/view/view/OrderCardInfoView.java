/*
 * Renders the body of one broadcast-order card: a price row, key-info rows, two comma-reported tag
 * strips, a row of small tag icons and an optional full-screen animation that flies into the icon
 * row. bindOrder is the single entry point; it fills the child areas at once, and unless the price
 * type is 1 it posts a task that adds icons and starts the animation after layout. The
 * VideoAnimView and the highlight view are owned by the caller and are only borrowed through
 * fields set in bindOrder. When the video ends, a value animator moves and shrinks it along a
 * quadratic Bezier curve, then hides it and clears the highlight.
 */
package com.didi.sdk.business.broadorder.view.view;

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

import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.broadorder.BroadOrderTracker;
import com.didi.sdk.business.broadorder.model.BroadOrder;
import com.didi.sdk.business.broadorder.view.BroadOrderAnimManager;
import com.didi.sdk.business.view.BaseRawActivity;
import com.didi.sdk.tools.imageloader.ImageLoader;
import com.didi.sdk.tools.utils.AndroidUtil;
import com.didi.sdk.tools.utils.SpannableUtilsKt;
import com.didi.sdk.tools.widgets.FlowLayout;
import com.didi.sdk.tools.widgets.NetImageView;
import com.didi.sdk.tools.widgets.anim.VideoAnimView;
import com.didichuxing.apollo.sdk.ApolloSwitch;

import java.util.List;

/**
 * 卡片内容区域
 */
public class OrderCardInfoView extends LinearLayout {

    /**
     * Read once from the application context when the class loads, so every card shares the same
     * pixel values regardless of the context it is built with.
     */
    public static final int cardPadding = AppContextProvider.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.card_padding);

    public static final int tagIconSize = AppContextProvider.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.tag_icon_size);
    private OrderPriceInfoAreaView priceArea;
    private OrderKeyInfoAreaView keyInfoArea;
    private FlowLayout tagFlowLayout;
    private FlowLayout rightTagFlowLayout;
    private LinearLayout iconLayout;
    private LinearLayout contentLayout;
    private VideoAnimView videoView;//全屏MX
    /**
     * Caller-supplied view that is marked selected while the full-screen video plays and
     * unselected when the fly-away animation ends; may be null.
     */
    private View targetView;

    public OrderCardInfoView(Context context) {
        super(context);
        initViews(context);
    }

    public OrderCardInfoView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews(context);
    }

    public OrderCardInfoView(Context context, AttributeSet attributeSet, int def) {
        super(context, attributeSet, def);
        initViews(context);
    }

    /**
     * The layout is inflated with this view as root, so all child lookups resolve inside this
     * card; bindOrder depends on every one of these ids being present.
     */
    private void initViews(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.activity_broadorder_card_info, this);
        contentLayout = rootView.findViewById(R.id.ll_card_content);
        priceArea = rootView.findViewById(R.id.llv_price);
        iconLayout = rootView.findViewById(R.id.ll_icon_layout);
        tagFlowLayout = rootView.findViewById(R.id.tag_flow_layout);
        rightTagFlowLayout = rootView.findViewById(R.id.right_tag_flow_layout);
        keyInfoArea = rootView.findViewById(R.id.llv_order_position);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (videoView != null && videoView.isPlaying()) {
            videoView.setOnVideoStartedListener(null);
            videoView.setOnVideoEndedListener(null);
            videoView.stopPlayback();
        }
    }

    /**
     * Mode 1 adds horizontal card padding to the tag strips and content. Price type 1 skips the
     * icon row and the full-screen animation entirely; any other type schedules them through
     * postTagDisplay.
     */
    public void bindOrder(final BroadOrder order, int mode, VideoAnimView videoView, View targetView) {
        this.videoView = videoView;
        this.targetView = targetView;
        priceArea.bindPrice(order.mPriceType, order.mPriceInfo);
        keyInfoArea.bindCards(order.mCardsInfo);

        if (mode == 1) {
            tagFlowLayout.setPadding(cardPadding, 0, cardPadding, 0);
            rightTagFlowLayout.setPadding(cardPadding, 0, cardPadding, 0);
            contentLayout.setPadding(cardPadding, 0, cardPadding, 0);
        }

        bindTags(order);
        bindRightTags(order);
        if (order.mPriceType != 1) {
            postTagDisplay(order);
        }

    }

    //综合标签
    private void bindTags(BroadOrder order) {
        // Tag texts are joined with commas for the report, e.g. texts "a", "b", "c" give "a,b,c";
        // the index check keeps a comma off the end. An empty or null list hides the strip
        // instead.
        if (order.tagInfo != null && order.tagInfo.size() > 0) {
            StringBuilder sb = new StringBuilder();
            int index = 0;
            for (BroadOrder.TagInfo tagInfo : order.tagInfo) {
                sb.append(tagInfo.tagText);
                index++;
                if (index < order.tagInfo.size()) {
                    sb.append(",");
                }
            }
            BroadOrderTracker.reportPriceTrend(order.mOid,sb.toString());

            tagFlowLayout.setVisibility(VISIBLE);
            TagAdapter tagAdapter = new TagAdapter(getContext(), order.tagInfo);
            tagFlowLayout.setAdapter(tagAdapter);
        } else {
            tagFlowLayout.setVisibility(GONE);
        }
    }

    //权益标签
    private void bindRightTags(BroadOrder order) {
        // Same joining as bindTags but over rightInfo and reported through reportRightsSwitch; an
        // empty or null list hides the right-side strip.
        if (order.rightInfo != null && order.rightInfo.size() > 0) {
            StringBuilder sb = new StringBuilder();
            int index = 0;
            for (BroadOrder.TagInfo tagInfo : order.rightInfo) {
                sb.append(tagInfo.tagText);
                index++;
                if (index < order.rightInfo.size()) {
                    sb.append(",");
                }
            }
            BroadOrderTracker.reportRightsSwitch(order.mOid,sb.toString());
            rightTagFlowLayout.setVisibility(VISIBLE);
            TagAdapter tagAdapter = new TagAdapter(getContext(), order.rightInfo);
            rightTagFlowLayout.setAdapter(tagAdapter);
        } else {
            rightTagFlowLayout.setVisibility(GONE);
        }
    }

    // Posted so that the icon row has been measured before icons are added.
    private void postTagDisplay(final BroadOrder order) {
        post(new Runnable() {
            @Override
            public void run() {
                // The top activity is checked rather than this view's context, because the
                // runnable may run after the screen has been torn down.
                if (AndroidUtil.isActivityDestroyed(BaseRawActivity.getTopActivity())) {
                    return;
                }
                showNormalTags(order);
                // iconLayout is passed as the destination, so the video later flies toward the
                // icon row rather than toward the caller's targetView.
                showFullScreenVideo(order, iconLayout);
            }
        });
    }

    private void showNormalTags(BroadOrder order) {
        if (order.orderTagInfo == null) {
            return;
        }
        List<BroadOrder.OrderTagInfo.TagInfo> tagInfos = order.orderTagInfo.normalTagInfo;
        // Only the first columnCount entries are drawn; with three tags and a row that fits two,
        // the third tag is dropped.
        if (tagInfos != null && !tagInfos.isEmpty()) {
            int columnCount = calcTagColumns();
            for (int i = 0; i < tagInfos.size(); i++) {
                final BroadOrder.OrderTagInfo.TagInfo tagInfo = tagInfos.get(i);
                if (i < columnCount) {
                    addTagIcon(tagInfo, order.mOid);
                }
            }
        }
    }

    /**
     * Each icon is a fixed tagIconSize square appended to the icon row before its image loads. A
     * successful load reports the tag type unless it is -1; both listener methods return false.
     */
    private void addTagIcon(final BroadOrder.OrderTagInfo.TagInfo tagInfo, final String oid) {
        Context context = getContext();
        if (context instanceof Activity) {
            if (AndroidUtil.isActivityDestroyed((Activity) context)) {
                return;
            }
        }
        int size = tagIconSize;
        NetImageView iconView = new NetImageView(context);
        iconLayout.addView(iconView, new LinearLayout.LayoutParams(size, size));

        ImageLoader.load(context.getApplicationContext(), iconView, Uri.parse(tagInfo.tagIconUrl), 0, 0, new ImageLoader.LoadListener() {
            @Override
            public boolean onLoadSuccess(Drawable drawable) {
                if (tagInfo.type != -1){
                    BroadOrderTracker.reportAdvantage(oid, tagInfo.type);
                }
                return false;
            }

            @Override
            public boolean onLoadFailed() {
                return false;
            }
        });
    }

    /**
     * 图标行放得下两个图标时返回2，否则返回1
     */
    private int calcTagColumns() {
        // The row must fit two icons plus one gap. Example: icon size 20px and gap 8px give 48px,
        // so a measured width of 40px yields 1 column and 60px yields 2. A width of 0 (not yet
        // measured) always yields 1.
        int columnCount = 2;
        int leftWidth = iconLayout.getMeasuredWidth();
        int iconSpace = getResources().getDimensionPixelSize(R.dimen.tag_text_margin_tag);
        int tagWidth = tagIconSize * 2 + iconSpace;
        if (leftWidth < tagWidth) {
            columnCount = 1;
        }
        return columnCount;

    }


    protected void showFullScreenVideo(BroadOrder order, View targetView) {

        // The remote switch can disable the animation; the early return leaves the video
        // untouched.
        if (!ApolloSwitch.getToggle("kfdriver_broadorder_anim", true).isAllowed()) {
            Logger2.getLogger().info("OrderCardInfoView", "cancel displayMxView.(apollo disallow)");
            return;
        }

        if (order.orderTagInfo == null){
            return;
        }
        List<BroadOrder.OrderTagInfo.TagInfo> tagInfos = order.orderTagInfo.fullScreenTagInfo;
        if (tagInfos==null||tagInfos.isEmpty()){
            return;
        }

        // Only the first full-screen tag is used; its icon URL is mapped to a local animation
        // file, and a blank path means no file is available, so nothing plays.
        BroadOrder.OrderTagInfo.TagInfo tagInfo = tagInfos.get(0);
        if (tagInfo == null){
            return;
        }
        String animPath = BroadOrderAnimManager.getInstance().getAnimPath(tagInfo.tagIconUrl);
        if (SpannableUtilsKt.isBlankText(animPath)) {
            return;
        }

        if (videoView == null){
            return;
        }

        videoView.setOnVideoStartedListener(new VideoAnimView.OnVideoStartedListener() {
            @Override
            public void onVideoStarted() {
                if (OrderCardInfoView.this.targetView != null) {
                    OrderCardInfoView.this.targetView.setSelected(true);
                }
            }
        });

        videoView.setOnVideoEndedListener(new VideoAnimView.OnVideoEndedListener() {
            @Override
            public void onVideoEnded() {
                // Here targetView is the parameter (the icon row) used as the destination, while
                // the field version is the card to unselect at the end.
                animateVideoToTarget(videoView, targetView, OrderCardInfoView.this.targetView);
            }
        });

        videoView.setVideoFromSD(animPath);

    }

    /**
     * 通过贝塞尔曲线移动
     */
    private void animateVideoToTarget(final VideoAnimView video, View sourceView, final View card) {

        // Both positions are window coordinates taken when the video ends. Example: video at (100,
        // 800) and icon row at (500, 300) give start (100, 800), point (500, 800) and point (300,
        // 195).
        int[] sourcePos = new int[2];
        int[] targetPos = new int[2];

        video.getLocationInWindow(sourcePos);
        sourceView.getLocationInWindow(targetPos);

        final PointF firstPoint = new PointF();
        final PointF controlPoint = new PointF();
        final PointF endPoint = new PointF();

        firstPoint.x = sourcePos[0];
        firstPoint.y = sourcePos[1];

        controlPoint.x = targetPos[0] * 0.6f;
        controlPoint.y = targetPos[1] * 0.65f;

        endPoint.x = targetPos[0];
        endPoint.y = firstPoint.y;

        // The evaluator receives endPoint as its Bezier control and the animator runs from
        // firstPoint to controlPoint, so the curve bends through (targetX, startY) and finishes at
        // 60% and 65% of the destination coordinates. At the halfway point of the example the
        // video sits at (350, 648.75).
        ValueAnimator animator = ValueAnimator.ofObject(new BezierEvaluator(endPoint), firstPoint, controlPoint);
        animator.setDuration(1000);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                video.setVisibility(GONE);
                if (card != null) {
                    card.setSelected(false);
                }
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The scale follows the interpolated fraction, so the video shrinks from full size
                // at the start to zero at the end, easing in and out with the motion.
                float scale = animation.getAnimatedFraction();
                video.setScaleX(1 - scale);
                video.setScaleY(1 - scale);
                PointF pointF = (PointF) animation.getAnimatedValue();
                video.setX(pointF.x);
                video.setY(pointF.y);
            }
        });
        animator.start();
    }


    /**
     * Evaluates a quadratic Bezier whose middle point is fixed at construction, while the start
     * and end come from the animator's values.
     */
    public class BezierEvaluator implements TypeEvaluator {

        PointF controlPoint;
        /**
         * The same PointF is returned on every frame and overwritten on the next one, so callers
         * must read its coordinates immediately rather than keep the object.
         */
        PointF tempPoint = new PointF();

        public BezierEvaluator(PointF controlPoint) {
            this.controlPoint = controlPoint;
        }

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            PointF startPoint = (PointF) startValue;
            PointF endPoint = (PointF) endValue;
            return interpolate(fraction, startPoint, endPoint);
        }

        public PointF interpolate(float t, PointF startPoint, PointF endPoint) {
            return quadraticBezier(startPoint, endPoint, controlPoint, t);
        }

        private PointF quadraticBezier(PointF startPoint, PointF endPoint, PointF controlPoint, float t) {
            PointF point = tempPoint;
            float tempT = 1 - t;
            // Standard quadratic form (1-t)²·P0 + 2t(1-t)·P1 + t²·P2; at t=0 it returns the start
            // and at t=1 the end exactly.
            point.x = (tempT * tempT) * startPoint.x + 2 * t * tempT * controlPoint.x + (t * t) * (endPoint.x);
            point.y = (tempT * tempT) * startPoint.y + 2 * t * (1 - t) * controlPoint.y + (t * t) * (endPoint.y);
            return point;
        }
    }
}
