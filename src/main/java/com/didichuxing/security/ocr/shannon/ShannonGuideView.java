/*
 * Renders the guide screen shown before capture. attach binds the next, toggle and back controls
 * and sends their clicks to the presenter, along with the example image and three text views. The
 * presenter then fills them through setters. The title and description setters ignore empty input,
 * so earlier text stays in place, and the pose-image and capture-method setters do nothing here.
 * Colour theming only affects the next button's gradient.
 */
package com.didichuxing.security.ocr.shannon;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.safety.onesdk.business.guide.BaseGuideView;
import com.didi.safety.onesdk.business.guide.GuideViewConfig;
import com.didi.safety.onesdk.business.model.GuideResponseResult;
import com.didi.safety.onesdk.util.ColorUtils;
import com.didi.safety.onesdk.util.TextFormatter;
import com.didichuxing.saimageloader.SaImageLoader;

public class ShannonGuideView extends BaseGuideView implements View.OnClickListener {

    private TextView actionButton;
    private ImageView guideImage;
    private ImageView backButton;
    private ImageView toggleIcon;
    private TextView titleText;
    private TextView subtitleText;
    private TextView descText;

    /**
     * Only the three controls registered in attach are handled. Any other id falls through without
     * a call.
     */
    @Override
    public void onClick(final View view) {
        int id = view.getId();
        if (id == R.id.btn_guide_next) {
            presenter.onNextClick();
        } else if (id == R.id.iv_toggle) {
            presenter.onToggleClick();
        } else if (id == R.id.iv_guide_back) {
            presenter.onBackClick();
        }
    }

    @Override
    public void attach(Activity activity, GuideViewConfig config) {
        super.attach(activity, config);

        actionButton = (TextView) findView(R.id.btn_guide_next);
        actionButton.setOnClickListener(this);
        guideImage = (ImageView) findView(R.id.iv_sc_example);
        backButton = (ImageView) findView(R.id.iv_guide_back);
        backButton.setOnClickListener(this);
        toggleIcon = (ImageView) findView(R.id.iv_toggle);
        toggleIcon.setOnClickListener(this);
        titleText = (TextView) findView(R.id.tv_tips);
        subtitleText = (TextView) findView(R.id.title_guide);
        descText = (TextView) findView(R.id.guide_desc);


    }

    @Override
    public void applyViewColor(GuideResponseResult.ViewColor viewColor) {
        actionButton.setBackground(ColorUtils.gradientBackground(viewColor.gradientStartColor,
                viewColor.gradientEndColor));
    }

    @Override
    public void setTips(String text) {
        // The null check covers calls made before attach has bound the view.
        if (titleText != null) {
            titleText.setText(text);
        }
    }

    @Override
    public void showToggle(boolean show) {
        if (null == toggleIcon) {
            return;
        }

        if (show) {
            toggleIcon.setVisibility(View.VISIBLE);
        } else {
            toggleIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void setToggleChecked(boolean close) {
        if (null == toggleIcon) {
            return;
        }

        // The icon shows the checked state only. The toggle state itself is kept by the presenter,
        // which reads isToggleShown and calls this method.
        if (close) {
            toggleIcon.setImageResource(2131232558);
        } else {
            toggleIcon.setImageResource(2131232557);
        }
    }

    @Override
    public boolean isToggleShown() {
        // Counts as shown only when the view is bound and VISIBLE. INVISIBLE and GONE both return
        // false.
        return (toggleIcon != null && toggleIcon.getVisibility() == View.VISIBLE);
    }

    @Override
    public void loadExampleImage(String image) {
        if (guideImage != null && !TextUtils.isEmpty(image)) {
            SaImageLoader.with(activity).load(image).into(guideImage);
        }
    }

    @Override
    public void setPoseImage(String poseImage) {
        // Nothing-to-do
    }

    @Override
    public void setCaptureMethod(String method) {
        // Nothing-to-do
    }


    @Override
    public void setGuideTitle(String desc) {
        // An empty or null title is skipped, so any text already in the view stays.
        if (!TextUtils.isEmpty(desc) && subtitleText != null) {
            subtitleText.setText(desc);
        }
    }

    @Override
    public void setGuideDesc(String appendix) {
        if (!TextUtils.isEmpty(appendix) && descText != null) {
            // The description is formatted before display, and an empty value is skipped in the
            // same way as the title.
            descText.setText(TextFormatter.format(appendix));
        }
    }


    @Override
    public int getLayoutId() {
        return 2131493539;
    }

}
