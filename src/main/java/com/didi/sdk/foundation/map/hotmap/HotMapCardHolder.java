/*
 * Drives a hot-map card screen whose layout view is handed in through bind(). bind() looks up the
 * child views, routes clicks to a CardListener and sets the status badge. bindData then fills the
 * detail, label, extra-info and top-banner sections from an XHotMapInfo. bind must run before
 * bindData, bindTopBanner, showEmptyState, setFavoriteState or applyTopMargins, because those read
 * view fields that only initViews assigns. registerCallback hands the stored PoiInfo callback to
 * MapServiceManager, which needs the context to be a FragmentActivity.
 */
package com.didi.sdk.foundation.map.hotmap;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.didi.sdk.business.api.MapServiceProvider;
import com.didi.sdk.business.api.MapServiceManager;
import com.didi.sdk.business.api.PopupManager;
import com.didi.sdk.business.api.OnlineStateManager;
import com.didi.sdk.business.api.AppInfoService;
import com.didi.sdk.foundation.map.hotmap.mode.XHotMapInfoResponse;
import com.didi.sdk.foundation.map.hotmap.util.ColorUtils;
import com.didi.sdk.foundation.map.widgets.LabelGroup;
import com.didi.sdk.keyreport.tools.DensityUtil;
import com.didi.sdk.tools.utils.ScreenUtil;
import com.didi.sdk.tools.utils.SpannableUtilsKt;
import com.didi.sdk.tools.widgets.KfTextView;
import com.didi.sdk.tools.widgets.NetImageView;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.List;

/**
 * HotMapCardHolder: 热力图布局视图控制类
 */
public class HotMapCardHolder implements View.OnClickListener {

    /**
     * Supplies resources and the status-bar height. registerCallback casts it to FragmentActivity,
     * so it must be one whenever a callback is registered.
     */
    private final Context context;

    private ImageView backIcon;
    private ImageView helpIcon;
    private ImageView refreshIcon;

    private RelativeLayout container;
    private View rootView;
    private LinearLayout detailLayout;
    private KfTextView statusText;
    /**
     * Only one of these two is meant to show at a time. dispCenterLayout holds the rich detail
     * (name, ext title, distance, labels, extra infos) and dispNormalLayout holds just a name and
     * an ext title.
     */
    private LinearLayout dispCenterLayout, dispNormalLayout;
    private KfTextView normalNameText, normalExtText;
    private KfTextView nameText, extText, distText;
    private LinearLayout extInfoLayout;
    private LabelGroup labelGroup;

    private FrameLayout frameLayout;

    // 顶部横幅
    private View topBannerLayout;
    private NetImageView topBannerImage;
    private KfTextView topBannerText;

    private CardListener listener;

    /**
     * Set through setCallback and passed to MapServiceManager by registerCallback; while it is
     * null, registerCallback does nothing.
     */
    private MapServiceProvider.PoiInfo callback;
    /**
     * registerCallback skips registration while this is true.
     */
    public boolean requesting = false;

    private final float minSpacing = 5f;
    private final float maxSpacing = 15f;

    public HotMapCardHolder(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Each branch checks for a listener, so clicks that
        // arrive before setListener are ignored.
        int id = v.getId();
        if (id == R.id.img_back) {
            if (listener != null) {
                listener.onBackClick();
            }
        } else if (id == R.id.img_help) {
            if (listener != null) {
                listener.onHelpClick();
            }
        } else if (id == R.id.img_refresh) {
            if (listener != null) {
                listener.onRefreshClick();
            }
        } else if (id == R.id.detail_layout) {
            if (listener != null) {
                listener.onDetailClick();
            }
        } else if (id == R.id.frame) {
            if (listener != null) {
                listener.onFrameClick();
            }
        }
    }

    public void setListener(CardListener listener) {
        this.listener = listener;
    }

    /**
     * Must receive the inflated card layout, since every lookup assumes these ids exist; click
     * handling is wired to five views.
     */
    private void initViews(View view) {
        rootView = view;
        backIcon = rootView.findViewById(R.id.img_back);
        helpIcon = rootView.findViewById(R.id.img_help);
        refreshIcon = rootView.findViewById(R.id.img_refresh);

        detailLayout = view.findViewById(R.id.detail_layout);
        statusText = view.findViewById(R.id.tv_status);

        // detail part
        dispCenterLayout = rootView.findViewById(R.id.detail_layout_2);
        dispNormalLayout = rootView.findViewById(R.id.detail_layout_1);
        normalNameText = rootView.findViewById(R.id.tv_name_normal);
        normalExtText = rootView.findViewById(R.id.tv_ext_normal);
        distText = rootView.findViewById(R.id.tv_dist);
        nameText = rootView.findViewById(R.id.tv_name);
        extText = rootView.findViewById(R.id.tv_sub_name);
        extInfoLayout = rootView.findViewById(R.id.ext_info_layout);
        labelGroup = rootView.findViewById(R.id.label_group);

        frameLayout = rootView.findViewById(R.id.frame);

        topBannerLayout = rootView.findViewById(R.id.ll_top_banner);
        topBannerImage = rootView.findViewById(R.id.img_top_banner);
        topBannerText = rootView.findViewById(R.id.tv_top_banner);

        backIcon.setOnClickListener(this);
        helpIcon.setOnClickListener(this);
        refreshIcon.setOnClickListener(this);
        detailLayout.setOnClickListener(this);
        frameLayout.setOnClickListener(this);

        // Runs after the lookups because both calls read statusText and frameLayout.
        applyTopMargins();
        updateStatusText();
    }

    /**
     * Returns early with no effect until bind has set statusText.
     */
    public void updateStatusText() {
        if (statusText == null || context == null) {
            return;
        }
        // Three outcomes: online with a non-blank current popup title shows the gs text, online
        // otherwise shows the online text, and offline uses the offline background with the a034
        // colour.
        if (OnlineStateManager.getInstance().isOnline()) {
            if (!SpannableUtilsKt.isBlankText(PopupManager.getInstance().getCurrent().getTitle())) {
                statusText.setText(context.getResources().getString(R.string.hot_map_status_gs));
            } else {
                statusText.setText(context.getResources().getString(R.string.hot_map_status_online));
            }
            statusText.setBackground(context.getResources().getDrawable(R.drawable.bg_hot_card_status_online));
            statusText.setTextColor(AppInfoService.getInstance().getTextColor());
        } else {
            statusText.setText(context.getResources().getString(R.string.hot_map_status_offline));
            statusText.setBackground(context.getResources().getDrawable(R.drawable.bg_hot_card_status_offline));
            statusText.setTextColor(context.getResources().getColor(R.color.a034));
        }
    }

    /**
     * Adds the status-bar height to the margins already present, so the result compounds. With a
     * 10px margin and a 24px bar, one call gives 34px and a second gives 58px; bind already calls
     * this once. Both views must sit in a RelativeLayout, or the casts throw ClassCastException.
     */
    public void applyTopMargins() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) statusText.getLayoutParams();
        params.topMargin += ScreenUtil.getStatusBarHeight(context);

        RelativeLayout.LayoutParams frameParams = (RelativeLayout.LayoutParams) frameLayout.getLayoutParams();
        frameParams.topMargin += ScreenUtil.getStatusBarHeight(context);
    }

    public void bind(View view) {
        // Fixed order: the pre hook, then the view lookup, then the post hook; both hooks are
        // currently empty.
        onPreBind();
        initViews(view);
        onPostBind();
    }

    private void onPreBind() {

    }

    private void onPostBind() {

    }

    public void onResume() {
        // Reports this holder to OmegaSDK as a resumed fragment; the other lifecycle methods have
        // no effect.
        OmegaSDK.fireFragmentResumed(this);
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void setContainerVisibility(int visibility) {
        // Only GONE and VISIBLE are applied. INVISIBLE or any other value, or a null container,
        // leaves the visibility unchanged.
        if (container != null && View.GONE == visibility) {
            container.setVisibility(visibility);
        } else if (container != null && View.VISIBLE == visibility) {
            container.setVisibility(View.VISIBLE);
        }
    }

    public void bindData(XHotMapInfoResponse.XHotMapInfo hotMapInfo) {
        // Without a dispCenter the plain layout shows whatever text it last held; the top banner
        // is still bound at the end.
        if (hotMapInfo.dispCenter == null || rootView == null) {
            // 未获取到有效数据
            dispCenterLayout.setVisibility(View.GONE);
            dispNormalLayout.setVisibility(View.VISIBLE);
        } else {
            dispCenterLayout.setVisibility(View.VISIBLE);
            dispNormalLayout.setVisibility(View.GONE);

            XHotMapInfoResponse.XHotMapInfo.DispCenter dispCenter = hotMapInfo.dispCenter;
            // Type 1 selects the rich layout, where each text view is shown only if its field is
            // non-blank. For example, a blank distDesc hides distText while the name still shows.
            if (dispCenter.type == 1) {
                // 以disp_center信息为主
                dispCenterLayout.setVisibility(View.VISIBLE);

                if (!SpannableUtilsKt.isBlankText(dispCenter.name)) {
                    nameText.setVisibility(View.VISIBLE);
                    nameText.setText(dispCenter.name);
                } else {
                    nameText.setVisibility(View.GONE);
                }

                if (!SpannableUtilsKt.isBlankText(dispCenter.extTile)) {
                    extText.setVisibility(View.VISIBLE);
                    // Wraps extTile in HTML carrying the app highlight colour, then parses it with
                    // Html.fromHtml so the colour is rendered.
                    String htmlStr = SpannableUtilsKt.toColorHtml(dispCenter.extTile, AppInfoService.getInstance().getHighlightColor());
                    extText.setText(Html.fromHtml(htmlStr));
                } else {
                    extText.setVisibility(View.GONE);
                }

                if (!SpannableUtilsKt.isBlankText(dispCenter.distDesc)) {
                    distText.setVisibility(View.VISIBLE);
                    distText.setText(dispCenter.distDesc);
                } else {
                    distText.setVisibility(View.GONE);
                }

                // dispCenter带有标签和拓展信息
                bindLabels(labelGroup, dispCenter.labels);
                bindExtInfos(extInfoLayout, dispCenter.extInfos);

            } else {
                // Any other type uses the plain layout. A blank name or ext title keeps the
                // previous text rather than clearing it.
                dispCenterLayout.setVisibility(View.GONE);
                dispNormalLayout.setVisibility(View.VISIBLE);

                if (!SpannableUtilsKt.isBlankText(dispCenter.name)) {
                    normalNameText.setText(dispCenter.name);
                }

                if (!SpannableUtilsKt.isBlankText(dispCenter.extTile)) {
                    normalExtText.setText(dispCenter.extTile);
                }
            }
        }

        // 绑定横幅信息
        bindTopBanner(hotMapInfo);
    }

    public void bindTopBanner(XHotMapInfoResponse.XHotMapInfo hotMapInfo) {
        // The title is required: with no banner or a blank title, the whole banner is hidden and
        // nothing else is touched.
        XHotMapInfoResponse.XHotMapInfo.TopBanner topBanner = hotMapInfo.topBanner;
        if (topBanner == null || SpannableUtilsKt.isBlankText(topBanner.title)) {
            // title是必须的
            topBannerLayout.setVisibility(View.GONE);
            return;
        }

        topBannerLayout.setVisibility(View.VISIBLE);

        // 背景色补充
        if (!SpannableUtilsKt.isBlankText(topBanner.backgroundColor) && !SpannableUtilsKt.isBlankText(topBanner.backgroundColorEnd)) {
            // withAlpha at 1.0f makes both ends opaque; the colours run left to right with 13dp
            // rounded corners.
            int[] colors = new int[]{ColorUtils.withAlpha(topBanner.backgroundColor, 1.0f),
                    ColorUtils.withAlpha(topBanner.backgroundColorEnd, 1.0f)};
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
            gradientDrawable.setCornerRadius(DensityUtil.dip2px(topBannerLayout.getContext(), 13.0f));
            topBannerLayout.setBackground(gradientDrawable);
        }

        // icon补充和绑定
        if (!SpannableUtilsKt.isBlankText(topBanner.icon)) {
            // Glide shows the default icon while loading and on failure; with no icon URL the
            // default is set directly.
            RequestBuilder<Drawable> requestBuilder = Glide.with(topBannerImage)
                    .load(topBanner.icon)
                    .placeholder(R.drawable.public_default_35_icon);
            requestBuilder.error(R.drawable.public_default_35_icon).into(topBannerImage);
        } else {
            topBannerImage.setImageResource(R.drawable.public_default_35_icon);
        }

        // title文本补充和绑定
        String titleHtmlStr = SpannableUtilsKt.toColorHtml(topBanner.title, AppInfoService.getInstance().getHighlightColor());
        topBannerText.setText(Html.fromHtml(titleHtmlStr));
    }

    /**
     * 初始化标签内容
     * @param labelLayout 标签的容器
     * @param labels 标签的集合
     */
    public void bindLabels(ViewGroup labelLayout, List<XHotMapInfoResponse.XHotMapInfo.Label> labels) {
        if (labelLayout == null) {
            return;
        }
        // 初始化前清空子元素
        labelLayout.removeAllViews();
        // The old children are removed before this check, so a null or empty list leaves an empty,
        // hidden group.
        if (labels == null || labels.size() <= 0) {
            labelLayout.setVisibility(View.GONE);
            return;
        }
        labelLayout.setVisibility(View.VISIBLE);

        for (XHotMapInfoResponse.XHotMapInfo.Label label : labels) {
            View labelView = LayoutInflater.from(labelLayout.getContext()).inflate(R.layout.hot_card_label, labelLayout, false);
            ImageView icon = labelView.findViewById(R.id.label_icon);
            KfTextView labelText = labelView.findViewById(R.id.label_desc);
            // A label with a blank desc is skipped entirely and its inflated view is never added.
            // Three labels with one blank desc produce two views.
            if (SpannableUtilsKt.isBlankText(label.desc)) {
                labelText.setVisibility(View.GONE);
                continue;
            }
            labelText.setVisibility(View.VISIBLE);
            labelText.setText(label.desc);
            if (!SpannableUtilsKt.isBlankText(label.icon)) {
                icon.setVisibility(View.VISIBLE);
                // Glide is bound to the container's context here, whereas the banner icon is bound
                // to the view itself.
                Glide.with(labelLayout.getContext()).load(label.icon).into(icon);
            } else {
                icon.setVisibility(View.GONE);
            }
            // The label background becomes a gradient only when both colour ends are given;
            // otherwise the layout's own background stays.
            if (!SpannableUtilsKt.isBlankText(label.colorStart) && !SpannableUtilsKt.isBlankText(label.colorEnd)) {
                int[] colors = new int[] {ColorUtils.withAlpha(label.colorStart, 1.0f),
                        ColorUtils.withAlpha(label.colorEnd, 1.0f)};
                GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
                gradientDrawable.setCornerRadius(DensityUtil.dip2px(labelView.getContext(), 13.0f));
                labelView.setBackground(gradientDrawable);
            }
            labelLayout.addView(labelView);
        }
    }

    public void bindExtInfos(ViewGroup extInfoLayout, List<XHotMapInfoResponse.XHotMapInfo.ExtInfo> extInfos) {
        // Clears the container, then hides it when the list is empty.
        if (extInfoLayout == null) {
            return;
        }
        // 初始化前清空子元素
        extInfoLayout.removeAllViews();
        if (extInfos == null || extInfos.size() <= 0) {
            extInfoLayout.setVisibility(View.GONE);
            return;
        }
        extInfoLayout.setVisibility(View.VISIBLE);

        // Unlike labels, every entry adds a view, even when desc and num are blank. In that case
        // the row keeps the text from the layout resource.
        for (XHotMapInfoResponse.XHotMapInfo.ExtInfo extInfo : extInfos) {
            View extInfoView = LayoutInflater.from(extInfoLayout.getContext()).inflate(R.layout.hot_card_ext_info, extInfoLayout, false);
            KfTextView extInfoName = extInfoView.findViewById(R.id.ext_info_name);
            KfTextView extInfoNumber = extInfoView.findViewById(R.id.ext_info_number);
            if (!SpannableUtilsKt.isBlankText(extInfo.desc)) {
                extInfoName.setText(extInfo.desc);
            }
            if (!SpannableUtilsKt.isBlankText(extInfo.num)) {
                extInfoNumber.setText(extInfo.num);
            }
            extInfoLayout.addView(extInfoView);
        }
    }

    public void registerCallback() {
        // Registers only when not requesting and both callback and context exist; the flag is left
        // false afterwards.
        if (!requesting && callback != null && context != null) {
            MapServiceManager.getInstance().register((FragmentActivity) context, callback);
            requesting = false;
        }
    }

    public void setFavoriteState(Boolean favorite) {
        // Swaps the image on the img_back view between liked and unliked. A null Boolean throws
        // NullPointerException on unboxing.
        if (favorite) {
            backIcon.setImageResource(R.drawable.icon_estimate_like);
        } else {
            backIcon.setImageResource(R.drawable.icon_estimate_unlike);
        }
    }

    public void showEmptyState() {
        // Does nothing before bind. Afterwards it switches to the plain layout and fills it with
        // the example-area name and the empty-state ext title.
        if (rootView != null) {
            dispCenterLayout.setVisibility(View.GONE);
            dispNormalLayout.setVisibility(View.VISIBLE);
            normalNameText.setText(rootView.getContext().getResources().getString(R.string.hot_map_card_area_example));
            normalExtText.setText(rootView.getContext().getResources().getString(R.string.hot_map_card_empty_ext_title));
        }
    }

    /**
     * One method per clickable view; onClick invokes them after bind wires the listeners.
     */
    public interface CardListener {

        void onBackClick();

        void onHelpClick();

        void onRefreshClick();

        void onDetailClick();

        void onFrameClick();
    }

    public void setCallback(MapServiceProvider.PoiInfo callback) {
        this.callback = callback;
    }
}
