/*
 * Shows the driver sidebar: a header with the name and an info line, a vertical list of tool
 * entries and an image banner. Creating the view builds the widgets and asks the presenter for
 * both the driver info and the banner data, and the presenter pushes the results back through
 * updateHeader, setTools and appendBanners. The header views and the tool rows share onClick,
 * which tells them apart by view id and reads the target from the view tag. Showing the fragment
 * again refreshes only the driver info, while hiding it cancels both pending requests.
 */
package com.zenvinia.driver.home.component.personalcenter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.SchemeManager;
import com.didi.sdk.business.api.WebNavigator;
import com.didi.sdk.business.view.base.BaseFragment;
import com.didi.sdk.business.view.base.PresenterGroup;
import com.didi.sdk.tools.imageloader.ImageLoader;
import com.didi.sdk.tools.utils.ClickThrottle;
import com.didi.sdk.tools.utils.DimenUtil;
import com.didi.sdk.tools.utils.StringUtil;
import com.didi.sdk.tools.widgets.KfTextView;
import com.zenvinia.driver.R;
import com.zenvinia.driver.home.component.personalcenter.model.DInfoNewInfo;
import com.zenvinia.driver.home.model.HomeRewardInfo;
import com.zenvinia.driver.splash.api.ExposureReporter;
import com.zenvinia.driver.util.AnalyticsTracker;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import java.util.ArrayList;
import java.util.List;

public class SideBarFragment extends BaseFragment implements  View.OnClickListener {

    private View mRootView;
    private KfTextView mDriverNameView;
    private KfTextView mDriverInfoView;
    private PersonalCenterToolAdapter toolAdapter;
    private Banner<HomeRewardInfo.RewardData.Banner2, SideBannerAdapter> banner;
    /**
     * Backing list handed to the banner adapter in setupBanner; appendBanners adds to this same
     * list, so entries build up across calls and are never cleared here.
     */
    private List<HomeRewardInfo.RewardData.Banner2> bannerList = new ArrayList<>();
    @Override
    protected PresenterGroup createPresenter() {
        return createSideBarPresenter();
    }
    public static SideBarFragment newInstance() {
        return new SideBarFragment();
    }

    protected SideBarPresenter createSideBarPresenter() {
        return new SideBarPresenter(getContext(), null);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.sidebar_fragment_layout, container, false);
        // The views must exist before the requests start, since the presenter callbacks write into
        // them.
        initViews();
        ((SideBarPresenter) presenter).requestSideBar();
        ((SideBarPresenter) presenter).requestFlowActs();
        AnalyticsTracker.trackSidebarPageSwitch(AnalyticsTracker.getFragmentPageName(this));
        return mRootView;
    }

    /**
     * 显示时刷新侧边栏信息，隐藏时取消请求
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            ((SideBarPresenter) presenter).requestSideBar();
            AnalyticsTracker.trackSidebarPageSwitch(AnalyticsTracker.getFragmentPageName(this));
        } else {
            ((SideBarPresenter) presenter).cancelRequests();
        }
    }

    private void initViews() {
        banner = mRootView.findViewById(R.id.rewards_banner);
        mDriverNameView = mRootView.findViewById(R.id.driver_name_view);
        mDriverInfoView = mRootView.findViewById(R.id.driver_info_view);
        RecyclerView recyclerView = mRootView.findViewById(R.id.recycle_view_function_list);
        toolAdapter = new PersonalCenterToolAdapter();
        toolAdapter.setClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(toolAdapter);
        setupBanner(banner);
    }

    /**
     * The name view stays visible if either a name or a modify URL is given; with a URL but no
     * name, for example, it shows the driver_info_no_remark string instead of the name.
     */
    public void updateHeader(String driverInfo, String modifyInfoUrl, String driverName) {
        mDriverNameView.setVisibility(View.VISIBLE);
        String driverNameText = driverName;
        if (TextUtils.isEmpty(driverName) && TextUtils.isEmpty(modifyInfoUrl)) {
            mDriverNameView.setVisibility(View.GONE);
        } else {
            driverNameText = TextUtils.isEmpty(driverName) ? AppContextProvider.getInstance().getContext().getResources().getString(R.string.driver_info_no_remark) : driverName;
        }

        // Without a URL both header views lose the arrow and all click handling; with one, a 14 by
        // 15 dp right arrow is drawn and both views send clicks to onClick.
        if (TextUtils.isEmpty(modifyInfoUrl)) {
            mDriverNameView.setCompoundDrawables(null, null, null, null);
            mDriverInfoView.setOnClickListener(null);
            mDriverNameView.setOnClickListener(null);
        } else {
            Drawable right = AppContextProvider.getInstance().getContext().getResources().getDrawable(R.drawable.d_right_arrow);
            right.setBounds(0, 0, DimenUtil.dp2px(14.0F), DimenUtil.dp2px(15.0F));
            mDriverNameView.setCompoundDrawables(null, null, right, null);
            mDriverInfoView.setOnClickListener(this);
            mDriverNameView.setOnClickListener(this);
        }
        mDriverNameView.setText(driverNameText);
        // The URL is stored as the tag of both header views so onClick can read it back from
        // whichever one was tapped.
        mDriverNameView.setTag(modifyInfoUrl);
        mDriverInfoView.setVisibility(TextUtils.isEmpty(driverInfo) ? View.GONE : View.VISIBLE);
        mDriverInfoView.setText(driverInfo);
        mDriverInfoView.setTag(modifyInfoUrl);
    }

    public void setTools(List<DInfoNewInfo.ToolItem> tools) {
        toolAdapter.setData(tools);
    }

    @Override
    public void onClick(View v) {
        // Any view other than the two header views is treated as a tool row whose tag holds its
        // ToolItem.
        if (v.getId() == R.id.driver_info_view || v.getId() == R.id.driver_name_view) {
            WebNavigator.getInstance().open(v.getContext(), (String) v.getTag());
        } else {
            DInfoNewInfo.ToolItem toolItem = (DInfoNewInfo.ToolItem) v.getTag();
            int id = -1;
            // A non-numeric or null tool type leaves the id at -1, so "12" gives 12 while "abc"
            // gives -1, and the jump still happens either way.
            try {
                id = Integer.valueOf(toolItem.mToolType);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            SchemeManager.getInstance().jump(toolItem.mToolUrl, id, toolItem.mToolH5Name);
            AnalyticsTracker.trackSidebarItemClick(AnalyticsTracker.getFragmentPageName(this), toolItem.mToolName);
        }
    }

    /**
     * The adapter wraps bannerList itself, so later additions only need a change notification; the
     * observer ties the banner to the activity's lifecycle.
     */
    public void setupBanner(Banner banner) {
        banner.addBannerLifecycleObserver(getActivity());
        SideBannerAdapter adapter = new SideBannerAdapter(bannerList);
        banner.setAdapter(adapter);
    }

    /**
     * Does nothing before initViews has set the banner, and a null list still triggers a refresh
     * of the current items.
     */
    public void appendBanners(List<HomeRewardInfo.RewardData.Banner2> data) {
        if (banner != null) {
            if (data != null) {
                bannerList.addAll(data);
            }
            banner.getAdapter().notifyDataSetChanged();
        }
    }

    static class SideBannerAdapter extends BannerImageAdapter<HomeRewardInfo.RewardData.Banner2> {
        public SideBannerAdapter(List<HomeRewardInfo.RewardData.Banner2> mDatas) {
            super(mDatas);
        }

        @Override
        public void onBindView(BannerImageHolder holder, HomeRewardInfo.RewardData.Banner2 data, int position, int size) {
            bindBanner(holder, data, position, size);
        }

        public void bindBanner(BannerImageHolder holder, HomeRewardInfo.RewardData.Banner2 data, int position, int size) {
            // Images are stretched to fill the slot, with the same placeholder shown while loading
            // and on failure.
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoader.load(holder.imageView.getContext(), holder.imageView, data.imgUrl, R.drawable.reward_banner_placeholder, R.drawable.reward_banner_placeholder, new ImageLoader.LoadListener() {
                @Override
                public boolean onLoadSuccess(Drawable drawable) {
                    return false;
                }

                @Override
                public boolean onLoadFailed() {
                    return false;
                }
            });

            // Holders are reused for other positions, so the listener is cleared for items without
            // a link to drop one left from an earlier binding.
            if (!StringUtil.isBlankText(data.jumpUrl)) {
                holder.imageView.setOnClickListener(view -> {
                    onBannerClick(data, view);
                });
            } else {
                holder.imageView.setOnClickListener(null);
            }
        }

        private void onBannerClick(HomeRewardInfo.RewardData.Banner2 item, View v) {
            // Taps that ClickThrottle reports as rapid are ignored, so a quick burst opens the
            // page once.
            if (!ClickThrottle.isRapidTap()) {
                trackAndJump(v.getContext(), item, item.jumpUrl);
            }
        }
        /**
         * Reports the click with the item's log data and sends its click-tracking URLs before
         * opening the link.
         */
        private void trackAndJump(Context context, HomeRewardInfo.RewardData.Banner2 item, String info) {
            AnalyticsTracker.trackSidebarItemClick("home_side_page", item.logData);
            ExposureReporter.INSTANCE.trackUrls(item.clickTracks);
            WebNavigator.getInstance().open(context, info);
        }
    }


}
