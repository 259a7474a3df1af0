/*
 * Renders a guide page before detection, with a next button, a back button and an agree toggle
 * whose clicks go to the presenter. init binds the widgets, and the setters then fill in the
 * title, description, subtitle, icon image and button colour. Visibility and check state of the
 * agree toggle are set from outside, and isAgreeVisible lets callers query it back. Most setters
 * check their view for null first, so calling them before init does nothing instead of throwing.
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
import com.didi.safety.onesdk.utils.ColorUtils;
import com.didichuxing.dfbasesdk.utils.SdkHelper;
import com.didichuxing.saimageloader.SaImageLoader;

public class CarfaceGuideView2 extends GuideBaseView implements View.OnClickListener {
    private TextView nextButton;
    private ImageView iconImage;
    private TextView titleView;
    private TextView descView;
    private TextView subtitleView;
    private ImageView toggleIcon;
    private ImageView backButton;
    private SdkHelper helper;

    @Override
    public int getLayoutId() {
        return R.layout.view_carface_guide_origin;
    }

    @Override
    public void init(Activity activity, GuideViewConfig viewConfig) {
        super.init(activity, viewConfig);

        helper = SdkHelper.getInstance();

        nextButton = (TextView) findView(R.id.bc_tv_next_carface);
        nextButton.setOnClickListener(this);

        iconImage = (ImageView) findView(R.id.bc_iv_icon_carface);

        backButton = (ImageView) findView(R.id.bc_ll_back_carface);
        backButton.setOnClickListener(this);

        toggleIcon = (ImageView) findView(R.id.iv_agree_select);
        toggleIcon.setOnClickListener(this);

        titleView = (TextView) findView(R.id.tv_title_page);
        descView = (TextView) findView(R.id.tv_desc);
        subtitleView = (TextView) findView(R.id.tv_mode_guide);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bc_tv_next_carface) {
           // Each click only notifies the presenter; the view keeps no state of its own about
           // navigation or agreement.
           presenter.onNextClick();

        } else if (id == R.id.iv_agree_select) {
            presenter.onAgreeClick();

        } else if (id == R.id.bc_ll_back_carface) {
            presenter.onBackClick();
        }
    }

    @Override
    public void setViewColor(GuideResponseResult.ViewColor viewColor) {
        // Only the next button is themed; the gradient comes from the start and end colours.
        nextButton.setBackground(ColorUtils.createGradientBackground(viewColor.gradientStartColor, viewColor.gradientEndColor));
    }

    @Override
    public void setErrorCode(String code) {
    }

    @Override
    public void setTitle(String text) {
        // Unlike setDescription and setSubtitle, this writes even null or empty text.
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    @Override
    public void setAgreeVisible(boolean visibility) {
        if (toggleIcon != null) {
            if (visibility) {
                toggleIcon.setVisibility(View.VISIBLE);
            } else {
                toggleIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setAgreeChecked(boolean checked) {
        if (toggleIcon != null) {
            if (checked) {
                // Only the icon image changes here; whether the box counts as agreed is left to
                // the presenter.
                toggleIcon.setImageResource(R.drawable.detect_read_me_select);
            } else {
                toggleIcon.setImageResource(R.drawable.detect_read_me_unselect);
            }
        }
    }

    @Override
    public boolean isAgreeVisible() {
        // False both before init and when the toggle is hidden with GONE.
        return toggleIcon != null && toggleIcon.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setIconUrl(String url) {
        // An empty URL leaves the icon from the layout in place.
        if (iconImage != null && !TextUtils.isEmpty(url)) {
            SaImageLoader.with(activity).load(url).into(iconImage);
        }
    }

    @Override
    public void setDescription(String desc) {
        // A null or empty description is ignored, so the previous text stays.
        if (!TextUtils.isEmpty(desc) && descView != null) {
            descView.setText(desc);
        }
    }

    @Override
    public void setExtraText(String text) {
    }

    @Override
    public void setSubtitle(String desc) {
        // Same rule as setDescription: empty text keeps the existing subtitle.
        if (!TextUtils.isEmpty(desc) && subtitleView != null) {
            subtitleView.setText(desc);
        }
    }
}
