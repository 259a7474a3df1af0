/*
 * Renders the guide screen's content, title, subtitle, start and close controls, and centers the
 * marker image horizontally from the screen width. The presenter fills it through setTitleText,
 * setSubtitleText, setViewColor and setPreviewUrl, and hides it through setContentVisible. Clicks
 * go back to the config's onStartClick or onCloseClick.
 */
package com.didichuxing.security.ocr.eid;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.safety.onesdk.business.guide.GuideBaseView;
import com.didi.safety.onesdk.business.guide.GuideViewConfig;
import com.didi.safety.onesdk.business.model.GuideResponseResult;
import com.didi.safety.onesdk.utils.ColorUtils;
import com.didichuxing.saimageloader.SaImageLoader;
import com.zenvinia.driver.R;

public class EidGuideView extends GuideBaseView implements View.OnClickListener {
    private TextView titleText, subtitleText;
    private Button actionButton;
    private View contentView;
    private ImageView previewImage;
    private float screenWidth, marginDimen;
    private float centerOffset;

    @Override
    public void initView(Activity activity, GuideViewConfig guideViewConfig) {
        super.initView(activity, guideViewConfig);

        contentView = findView(R.id.content_view);
        titleText = findView(R.id.commonTitleTv);
        subtitleText = findView(R.id.subtitleTv);

        findView(R.id.closeIv).setOnClickListener(this);

        actionButton = findView(R.id.guideActionBtn);
        actionButton.setOnClickListener(this);
        actionButton.setVisibility(View.VISIBLE);

        // The marker view also receives the preview image loaded by setPreviewUrl.
        previewImage = findView(R.id.eid_marker);
        previewImage.setVisibility(View.VISIBLE);

        // Centers the marker: with a 1080 px screen and a 400 px dimension, centerOffset is 340.
        // Adding 0.5 rounds rather than truncates, and any Throwable leaves the layout's margin
        // unchanged.
        try {
            screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
            marginDimen = activity.getResources().getDimension(R.dimen.didi_eid_reading_marker_center_width);
            centerOffset = (screenWidth - marginDimen) / 2;

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) previewImage.getLayoutParams();
            lp.rightMargin = (int) (centerOffset + 0.5f);
            previewImage.setLayoutParams(lp);
        } catch (Throwable e) {}
    }

    public void setContentVisible(boolean show) {
        contentView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setViewColor(GuideResponseResult.ViewColor viewColor) {
        // The button background becomes a gradient between the card's two gradient colors.
        actionButton.setBackground(ColorUtils.createGradient(viewColor.gradientStartColor, viewColor.gradientEndColor));
    }

    @Override
    public void setDescText(String content) {

    }

    @Override
    public void setSubtitleText(String content) {
        // An empty or null subtitle falls back to the common protocol tip string.
        subtitleText.setText(TextUtils.isEmpty(content) ? activity.getResources().getString(R.string.didi_eid_protocol_common_tip) : content);
    }

    @Override
    public void setTitleText(String content) {
        titleText.setText(TextUtils.isEmpty(content) ?
                activity.getResources().getString(R.string.didi_eid_scan_title) : content);
    }

    @Override
    public void setBottomTitle(String title) {

    }

    @Override
    public void setPreviewUrl(String imgUrl) {
        SaImageLoader.with(activity)
                .load(imgUrl)
                .into(previewImage);
    }

    @Override
    public boolean hasProtocol() {
        // Returning false leads the presenter to track read status 0.
        return false;
    }

    @Override
    public void setAlphaSupported(boolean isAlphaSuppport) {

    }

    @Override
    public void setButtonEnabled(boolean enabled) {

    }

    @Override
    public void setTipText(String content) {

    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (R.id.guideActionBtn == id) {
            config.onStartClick();
        } else if (R.id.closeIv == id) {
            config.onCloseClick();
        }
    }

    @Override
    public int getLayoutId() {
        // Shares its layout with EidDetectView, which is why marker and title ids match.
        return R.layout.didi_eid_detect_fragment;
    }
}
