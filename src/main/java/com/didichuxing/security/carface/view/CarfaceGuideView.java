/*
 * Drives the guide page shown before detection. It binds the start layout's title, description,
 * tip, banner and buttons, and sends next, close and back taps to the presenter inherited from
 * GuideBaseView. The presenter then fills these widgets through the setters. The close button
 * doubles as the check control, whose visibility and selected image the presenter toggles. Empty
 * text and empty URLs leave the current content in place, and the bottom-text and small-text
 * setters do nothing on this page.
 */
package com.didichuxing.security.carface.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.safety.onesdk.business.guide.GuideBaseView;
import com.didi.safety.onesdk.business.guide.GuideViewConfig;
import com.didi.safety.onesdk.business.model.GuideResponseResult;
import com.didi.safety.onesdk.util.ColorUtils;
import com.didichuxing.dfbasesdk.utils.SdkUtils;
import com.didichuxing.saimageloader.SaImageLoader;
import com.didichuxing.security.carface.R;

public class CarfaceGuideView extends GuideBaseView implements View.OnClickListener {
    private SdkUtils utils;
    private TextView descText;
    private TextView tipText;
    private TextView titleText;
    private ImageView bannerImage;
    private TextView nextButton;
    private ImageView backButton;
    private ImageView closeButton;

    @Override
    public void onClick(View v) {
        // Each button id maps to one presenter callback, and other ids are ignored.
        int id = v.getId();
        if (id == R.id.oc_guide_btn_next) {
            presenter.onNextClick();
        } else if (id == R.id.oc_guide_btn_close) {
            presenter.onCloseClick();
        } else if (id == R.id.oc_guide_btn_back) {
            presenter.onBackClick();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.oc_fragment_start;
    }

    @Override
    public void setBottomText(String bottomText) {
        // The bottom text value is dropped here.
        return;
    }

    @Override
    public void initViews(Activity activity, GuideViewConfig config) {
        super.initViews(activity, config);
        utils = SdkUtils.getInstance();
        nextButton = (TextView) findView(R.id.oc_guide_btn_next);
        nextButton.setOnClickListener(this);

        bannerImage = (ImageView) findView(R.id.oc_guide_iv_banner);

        backButton = (ImageView) findView(R.id.oc_guide_btn_back);
        backButton.setOnClickListener(this);

        closeButton = (ImageView) findView(R.id.oc_guide_btn_close);
        closeButton.setOnClickListener(this);

        titleText = (TextView) findView(R.id.oc_guide_tv_title);
        descText = (TextView) findView(R.id.oc_guide_tv_desc);
        tipText = (TextView) findView(R.id.oc_guide_tv_tip);
    }

    @Override
    public void applyColor(GuideResponseResult.ViewColor viewColor) {
        // Only the next button takes the theme, as a gradient between the two given colours.
        nextButton.setBackground(ColorUtils.gradientBackground(viewColor.gradientStartColor, viewColor.gradientEndColor));
    }

    @Override
    public void setSmallText(String smallText) {
        return;
    }

    @Override
    public void setTitle(String title) {
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    @Override
    public void setCheckVisible(boolean visible) {
        // The check control here is the close button; the null check lets calls arrive before
        // initViews without failing.
        if (closeButton != null) {
            if (visible) {
                closeButton.setVisibility(View.VISIBLE);
            } else {
                closeButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setCheckSelected(boolean selected) {
        if (closeButton != null) {
            // No selection state is stored here, and only the drawable reflects it.
            if (selected) {
                closeButton.setImageResource(R.drawable.oc_check_selected);
            } else {
                closeButton.setImageResource(R.drawable.oc_check_normal);
            }
        }
    }

    @Override
    public boolean isCheckVisible() {
        // Returns false before initViews, because the button is still null then.
        return closeButton != null && closeButton.getVisibility() == View.VISIBLE;
    }

    @Override
    public void loadBannerImage(String url) {

        // Null or empty URLs skip loading, so the banner keeps whatever it already shows.
        if (bannerImage != null && !TextUtils.isEmpty(url)){
            SaImageLoader.with(activity)
                    .load(url)
                    .into(bannerImage);
        }
    }

    @Override
    public void setDescText(String descText) {
        // Empty text is not applied, so an earlier description stays visible; tip text below
        // follows the same rule.
        if (!TextUtils.isEmpty(descText) && this.descText != null) {
            this.descText.setText(descText);
        }
    }

    @Override
    public void setTipText(String tipText) {
        if (!TextUtils.isEmpty(tipText) && this.tipText != null) {
            this.tipText.setText(tipText);
        }
    }

}
