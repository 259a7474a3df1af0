/*
 * Builds the passenger safety panel's normal content from a dashboard response. setData hides the
 * error stub, shows either a single top image or an auto-playing carousel, rebuilds the tool rows,
 * and wires the share, alarm and close clicks to the listener. fail swaps to the error layout and
 * wires only close. The listener stored by setData is shared with the banner and tool-row click
 * handlers, which check it before calling.
 */
package com.dalterio.sdk.safetyguard.ui.passenger.normal;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.dalterio.sdk.safetyguard.R;
import com.dalterio.sdk.safetyguard.model.NormalBoardBannerMo;
import com.dalterio.sdk.safetyguard.net.ToolsBean;
import com.dalterio.sdk.safetyguard.net.passenger.respone.PsgDashboardResponse;
import com.dalterio.sdk.safetyguard.ui.passenger.IPsgPanelEventListener;
import com.dalterio.sdk.safetyguard.ui.view.banner.KFBanner;
import com.dalterio.sdk.safetyguard.ui.view.banner.core.IBindAdapter;
import com.dalterio.sdk.safetyguard.ui.view.banner.core.KFBannerAdapter;
import com.dalterio.sdk.safetyguard.ui.view.banner.core.KFBannerMo;
import com.dalterio.sdk.safetyguard.ui.view.banner.indicator.KFCircleIndicator;
import com.dalterio.sdk.safetyguard.util.TextColorSizeHelper;
import com.dalterio.sdk.safetyguard.util.UiUtil;

import java.util.ArrayList;
import java.util.List;

public class PsgSafePanelNormalView extends FrameLayout {
	private final ViewGroup mBoardBottomButton;
	private final View mClose;
	private final View mErrorLayoutStub;
	private final LinearLayout mButtonAlarm;
	private final LinearLayout mButtonShare;
	private TextView mButtonShareTip;
	private final LinearLayout mContentListLayout;
	private final ImageView mBoardBanner;
	private final ScrollView mContentWrapper;
	private final KFBanner mTopBanner;
	private IPsgPanelEventListener mEventListener;//接口回调

	public PsgSafePanelNormalView(@NonNull Context context) {
		this(context, null);
	}

	public PsgSafePanelNormalView(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PsgSafePanelNormalView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// The layout is attached to this view, so root is this and every lookup below finds a
		// child that stays for the view's lifetime.
		View root = inflate(context, R.layout.rds_safe_layout_passenger_panel_normal, this);
		mBoardBanner = root.findViewById(R.id.iv_board_banner);
		mClose = root.findViewById(R.id.iv_close);
		mContentWrapper = root.findViewById(R.id.scrollView);
		mContentWrapper.setVisibility(View.VISIBLE);
		mErrorLayoutStub = root.findViewById(R.id.stub_error_tip);
		mContentListLayout = root.findViewById(R.id.llt_tool_list);
		mButtonAlarm = root.findViewById(R.id.llt_passenger_alarm);
		mButtonShare = root.findViewById(R.id.llt_passenger_sharetrip);
		mButtonShareTip = root.findViewById(R.id.tv_passenger_sharetrip);
		mBoardBottomButton = root.findViewById(R.id.rl_bottom_wrapper);
		mTopBanner = root.findViewById(R.id.kf_top_banner);
	}

	/**
	 * dashboardData is dereferenced at once and must be non-null. The share, alarm and close
	 * handlers call listener directly, so a null listener fails only when clicked.
	 */
	public void setData(final PsgDashboardResponse dashboardData, final IPsgPanelEventListener listener) {
		// Stored before initTop runs, because the single-image branch checks mEventListener while
		// wiring its click.
		mEventListener = listener;
		mErrorLayoutStub.setVisibility(View.GONE);
		mContentWrapper.setVisibility(View.VISIBLE);
		// A null or empty board list skips initTop, so both banner views keep the visibility the
		// layout or an earlier call gave them.
		if(dashboardData.topBoardList != null && !dashboardData.topBoardList.isEmpty()){
			initTop(dashboardData.topBoardList,dashboardData.topBoardShowDuration);
		}

		mBoardBottomButton.setVisibility(View.VISIBLE);

		refreshGridlayout(dashboardData.tools);

		mButtonShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClickShare(0);
			}
		});

		mButtonAlarm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick110(0);
			}
		});

		mClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClose();
			}
		});

		// Only the value 1 changes the tip; any other value leaves its current visibility.
		if (dashboardData.driverGuardTravelAuthorization == 1) {
			mButtonShareTip.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * Exactly one board shows the static image. Two or more boards, for example three, go to the
	 * carousel with three indicator dots.
	 */
	private void initTop(List<PsgDashboardResponse.TopBoard> boardList, int showDuration) {
		if(boardList.size()==1){
			mTopBanner.setVisibility(GONE);
			mBoardBanner.setVisibility(VISIBLE);
			String url = boardList.get(0).background;
			// When the url is null, no load is started and the image keeps whatever the layout
			// set. Otherwise Glide shows the default banner while loading and on error.
			if(getContext() !=null && url != null){
				((Glide.with(getContext()).load(url).error(R.drawable.dr_safety_platform_safe_banner_default)).placeholder(R.drawable.dr_safety_platform_safe_banner_default)).into(mBoardBanner);
			}
			// Checked once at wiring time: an empty link or a missing listener leaves the image
			// without a click handler.
			if(!TextUtils.isEmpty(boardList.get(0).link)&&mEventListener!=null){
				mBoardBanner.setOnClickListener(v -> mEventListener.onOpenWeb(boardList.get(0).link,""));
			}
		}else{
			initBanner(boardList,showDuration);
		}

	}
	/**
	 * Wraps each board in a NormalBoardBannerMo and sizes the circle indicator to the item count
	 * before handing both to the carousel.
	 */
	private void initBanner(List<PsgDashboardResponse.TopBoard> boardList, int showDuration){
		List<NormalBoardBannerMo> mosList = new ArrayList();
		for(PsgDashboardResponse.TopBoard topBoard:boardList){
			NormalBoardBannerMo mo = new NormalBoardBannerMo(topBoard);
			mosList.add(mo);
		}
		KFCircleIndicator circleIndicator = new KFCircleIndicator(getContext());
		circleIndicator.onInflate(mosList.size());

		mBoardBanner.setVisibility(GONE);
		mTopBanner.setVisibility(VISIBLE);

		mTopBanner.setKFIndicator(circleIndicator);//底部选中态指示器
		mTopBanner.setAutoPlay(true);
		mTopBanner.setBannerData(R.layout.rds_safe_view_banner_normal_board_item, mosList);//加载布局以及数据

		// The duration is in seconds and is converted to milliseconds, so 5 becomes 5000. Zero or
		// negative keeps the carousel's own interval.
		if(showDuration>0){
			mTopBanner.setIntervalTime(showDuration*1000);
		}
		mTopBanner.setBindAdapter(new IBindAdapter() {
			@Override
			public void onBind(KFBannerAdapter.KFBannerViewHolder holder, KFBannerMo mo, int position) {
				// The cast holds because the carousel was given only NormalBoardBannerMo items
				// above.
				NormalBoardBannerMo data = (NormalBoardBannerMo) mo;
				bindView(holder, data);
			}
		});
	}
	/**
	 * Binds one carousel page: the iv_board_banner view in the item layout is cast to
	 * RoundImageView, loaded like the single image, and given a click handler.
	 */
	private void bindView(KFBannerAdapter.KFBannerViewHolder helper, NormalBoardBannerMo data) {
		RoundImageView bgImage = (RoundImageView) helper.findViewById(R.id.iv_board_banner);
		if(getContext() !=null && data.getBackground() != null){
			((Glide.with(getContext()).load(data.getBackground()).error(R.drawable.dr_safety_platform_safe_banner_default)).placeholder(R.drawable.dr_safety_platform_safe_banner_default)).into(bgImage);
		}
		final String link = data.getLink();
		// Unlike the single-image case, link and listener are checked at click time, so every page
		// gets a handler and an empty link makes the click do nothing.
		bgImage.setOnClickListener(v -> {
			if (!TextUtils.isEmpty(link) && mEventListener != null) {
				mEventListener.onOpenWeb(link,"");
			}
		});
	}




	/**
	 * Only close is rewired here. Share and alarm keep any handlers from an earlier setData.
	 */
	public void fail(final IPsgPanelEventListener listener) {
		mErrorLayoutStub.setVisibility(View.VISIBLE);
		mContentWrapper.setVisibility(View.GONE);
		mBoardBottomButton.setVisibility(View.VISIBLE);
		mClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClose();
			}
		});
	}

	/**
	 * A null or empty list returns early and leaves the existing rows in place rather than
	 * clearing them.
	 */
	public void refreshGridlayout(List<ToolsBean> mDataList) {
		if(mDataList == null || mDataList.isEmpty()){
			return ;
		}

		if(mContentListLayout == null){
			return ;
		}

		// Old rows are removed first so repeated calls replace the list instead of appending to
		// it.
		if(mContentListLayout.getChildCount() > 0){
			mContentListLayout.removeAllViews();
		}
		for (int i = 0; i < mDataList.size(); i++) {
			RelativeLayout mLayoutItem  = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.rds_safe_layout_psg_normal_tools_item,mContentListLayout,false);
			TextView mTitle = mLayoutItem.findViewById(R.id.tv_title);
			TextView mUndertitle = mLayoutItem.findViewById(R.id.tv_undertitle);
			View mUnderline = mLayoutItem.findViewById(R.id.view_underline);
			TextView mActionDesc = mLayoutItem.findViewById(R.id.tv_action_desc);
			ImageView mActionIcon = mLayoutItem.findViewById(R.id.iv_action_icon);

			final ToolsBean mToolsBean = mDataList.get(i);
			// Null entries and entries with an empty title produce no row. For example, [A,
			// untitled, B] yields two rows.
			if (mToolsBean != null) {
				if(TextUtils.isEmpty(mToolsBean.title)){
					continue;
				}
				mTitle.setText(mToolsBean.title);
				// The underline and gradient subtitle appear only when a subtitle is present.
				if(!TextUtils.isEmpty(mToolsBean.subtitle)){
					mUnderline.setVisibility(View.VISIBLE);
					mUndertitle.setText(mToolsBean.subtitle);
					TextColorSizeHelper.setGradientColor(mUndertitle, ContextCompat.getColor(getContext(), R.color.rds_safe_event_time_tv_end),
							ContextCompat.getColor(getContext(), R.color.rds_safe_event_time_tv_start));
				}

				mActionDesc.setVisibility(TextUtils.isEmpty(mToolsBean.actionDesc) ? GONE : VISIBLE);
				mActionDesc.setText(mToolsBean.actionDesc);
				// The bean's color value and a fallback color resource are passed to
				// UiUtil.transformColor.
				mActionDesc.setTextColor(UiUtil.transformColor(getContext(),mToolsBean.actionDescColor,R.color.rds_safe_bottomsheet_text_color));

				// The arrow icon tracks whether a link exists, but the row click below passes the
				// link to onOpenWeb whatever its value.
				mActionIcon.setVisibility(TextUtils.isEmpty(mToolsBean.link) ? GONE : VISIBLE);

				mContentListLayout.addView(mLayoutItem);

				mLayoutItem.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mEventListener!=null){
							mEventListener.onOpenWeb(mToolsBean.link,mToolsBean.title);
						}
					}
				});
			}
		}
	}

}
