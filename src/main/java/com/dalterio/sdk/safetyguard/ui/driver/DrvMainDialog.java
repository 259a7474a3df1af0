/*
 * Driver-side safety panel dialog: it inflates its layout, lets DrvDialogPresenter load the
 * dashboard and renders the result. On success it hides the error layout, shows the content, loads
 * the top banner through Glide, rebuilds the tool grid from the response's tool list and tells the
 * event listener the panel is shown. On failure it swaps to the error layout. Clicks on the close,
 * alarm and share buttons, the banner and each grid item go to the scene event listener, and
 * banner show and click events are reported through OmegaUtil.track.
 */
package com.dalterio.sdk.safetyguard.ui.driver;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalterio.sdk.safetyguard.R;
import com.dalterio.sdk.safetyguard.net.ToolsBean;
import com.dalterio.sdk.safetyguard.net.driver.respone.DrvDashboardResponse;
import com.dalterio.sdk.safetyguard.ui.base.BaseDialogFragment;
import com.dalterio.sdk.safetyguard.ui.base.BaseDialogInterface;
import com.dalterio.sdk.safetyguard.util.OmegaUtil;
import com.dalterio.sdk.safetyguard.util.SgLog;
import com.dalterio.sdk.safetyguard.util.UiUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DrvMainDialog extends BaseDialogFragment<DrvDashboardResponse> implements View.OnClickListener {
    private View mClose;
    private GridLayout mGridLayout;
    private ImageView mBanner;
    private LinearLayout mButtonAlarm;
    private LinearLayout mButtonShare;

    private View mErrorLayoutStub;
    private View mContentLayoutStub;

    @Override
    protected void initView(View view) {
        mClose = view.findViewById(R.id.act_opd_close);
        mErrorLayoutStub = view.findViewById(R.id.act_opd_requesterrorlayout_stub);
        mContentLayoutStub = view.findViewById(R.id.act_opd_contentlayout_stub);
        mBanner = view.findViewById(R.id.item_dashboard_image_banner);
        mGridLayout = view.findViewById(R.id.grid_layout);
        mButtonAlarm = view.findViewById(R.id.button_alarm_to_police);
        mButtonShare = view.findViewById(R.id.button_share_trip);
        mButtonAlarm.setOnClickListener(this);
        mButtonShare.setOnClickListener(this);
        mClose.setOnClickListener(this);
        // Enlarges the close button's touch area by the given amounts, so the small icon is easier
        // to hit.
        UiUtil.expandViewTouchDelegate(mActivity, mClose, 10, 10, 20, 20);
        setMainBGColor(R.color.bg_card);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setWindowAnimations(R.style.ActionDialogAnimation);
        return dialog;
    }

    @Override
    protected boolean onBackPressed() {
        // Returning true marks the back press as consumed after the dialog is dismissed.
        this.dismiss();
        return true;
    }

    @Override
    protected ViewGroup.LayoutParams getContentLayoutParams() {
        ViewGroup.LayoutParams layoutParams = super.getContentLayoutParams();
        // Stretches the content to the full parent height, overriding the height chosen by the
        // base class while keeping its other parameters.
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        return layoutParams;
    }

    @Override
    protected void onSuccess(DrvDashboardResponse response) {
        SgLog.e("", "  onSuccess() **************");

        mErrorLayoutStub.setVisibility(View.GONE);
        mContentLayoutStub.setVisibility(View.VISIBLE);

        String bannerUrl = response.topBoardBanner;
        // The banner is loaded, and its show event tracked, only when a URL exists and the
        // fragment still has a context. The same placeholder drawable is used while loading and on
        // error.
        if (!TextUtils.isEmpty(bannerUrl) && getContext() != null) {
            Glide.with(getContext()).load(bannerUrl).placeholder(R.drawable.skin_banner_bg).error(R.drawable.skin_banner_bg).into(mBanner);
            track("kf_safe_banner_sw", bannerUrl, response.topBoardBannerLink);
        }
        // This listener is installed independently of the image check, so a link without a banner
        // URL still makes the banner view clickable. The click opens the link with an empty title.
        if (!TextUtils.isEmpty(response.topBoardBannerLink) && mSafetyEventListener != null) {
            mBanner.setOnClickListener(v -> {
                mSafetyEventListener.onOpenWebView(response.topBoardBannerLink, "", false);
                track("kf_safe_banner_ck", bannerUrl, response.topBoardBannerLink);
            });
        }
        // A null or empty tool list returns early and leaves any previously built grid as it was.
        refreshGridlayout(response.tools);
        if (mSafetyEventListener != null) {
            mSafetyEventListener.onSafetyPanelDialogShow(0);
        }
    }

    public void refreshGridlayout(List<ToolsBean> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        if (mGridLayout == null) {
            return;
        }
        // Rebuilds from scratch, so repeated successes do not stack duplicate items.
        if (mGridLayout.getChildCount() > 0) {
            mGridLayout.removeAllViews();
        }

        for (int i = 0; i < list.size(); i++) {
            // Inflating with attachToRoot false gives the item GridLayout layout params without
            // adding it yet; it is added only after it passes the title check.
            RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(mActivity).inflate(R.layout.layout_grid_item, mGridLayout, false);
            TextView title = relativeLayout.findViewById(R.id.item_title_tv);
            TextView tips = relativeLayout.findViewById(R.id.item_tips_tv);
            ImageView arrow = relativeLayout.findViewById(R.id.item_arrow_iv);
            ToolsBean tool = list.get(i);
            // Null items and items without a title are skipped, so the grid can have fewer cells
            // than the list has entries.
            if (tool == null || TextUtils.isEmpty(tool.title))
                continue;
            title.setText(tool.title);

            tips.setVisibility(TextUtils.isEmpty(tool.actionDesc) ? View.GONE : View.VISIBLE);

            tips.setText(tool.actionDesc);
            // R.color.item_tips is passed as the fallback color for the server-supplied one.
            tips.setTextColor(UiUtil.transformColor(mActivity, tool.actionDescColor, R.color.item_tips));

            // The arrow shows only for items with a link, but the click handler is attached either
            // way, so an item without a link still forwards its empty link when tapped.
            arrow.setVisibility(TextUtils.isEmpty(tool.link) ? View.GONE : View.VISIBLE);
            handleClickEvent(tool.title, relativeLayout, tool.link);
            mGridLayout.addView(relativeLayout);
        }
    }


    @Override
    protected void onFailure() {
        mErrorLayoutStub.setVisibility(View.VISIBLE);
        mContentLayoutStub.setVisibility(View.GONE);
    }

    /**
     * Forwards the item's link and title to onOpenWebView; nothing happens when no event listener
     * was supplied.
     */
    private void handleClickEvent(final String title, View view, final String link) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSafetyEventListener != null) {
                    mSafetyEventListener.onOpenWebView(link, title, false);
                }
            }
        });
    }

    @Override
    protected int getContentRes() {
        return R.layout.dialog_layout_drv_main;
    }

    @Override
    protected int getDirection() {
        return 2;
    }

    @Override
    public void onClick(View v) {
        // All three buttons, close included, do nothing unless both the listener and the scene
        // parameters are available.
        if (mSafetyEventListener == null || mSceneParametersCallback == null) {
            return;
        }
        if (v == mClose) {
            this.dismiss();
        } else if (v == mButtonAlarm) {
            mSafetyEventListener.onAlarmClick(0);
        } else if (v == mButtonShare) {
            mSafetyEventListener.onShareClick(mSceneParametersCallback.getOrderId(), 0);
        }
    }

    @Override
    protected BaseDialogInterface.Presenter createPresenter() {
        // The presenter reads the scene parameters from this dialog in its constructor, so they
        // must be set before the presenter is created.
        return new DrvDialogPresenter(this);
    }

    /**
     * The picture URL is always recorded under "link", and "linking" is added only when a target
     * URL is present. For example, a banner without a click target is tracked with a single
     * parameter.
     */
    public void track(String omegaKey, String pic, String url) {
        Map<String, Object> params = new HashMap<>();
        params.put("link", pic);
        if (!TextUtils.isEmpty(url)) {
            params.put("linking", url);
        }
        OmegaUtil.track(omegaKey, params);
    }
}
