/*
 * Seat-change panel for an in-trip order, built as a LinearLayout. Every constructor inflates the
 * layout and binds its views. Taps on the link, the confirm and cancel buttons, and a confirmed
 * slide are forwarded to ChangeSeatPresenter. The presenter writes back through the setters for
 * title, seat number and button enabled state. setPresenter must be called before the user can
 * interact, because the listeners call the presenter without a null check.
 */
package com.zenvinia.driver.pages.tripin.component.changeseat;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvinia.driver.R;
import com.zenvinia.driver.pages.tripin.component.bottombar.view.BottomBarView2;
import com.zenvinia.driver.ui.slider.SliderBottom;
import com.zenvinia.driver.util.StringUtils;
import com.zenvinia.driver.util.anim.SliderAnimator;

public class ChangeSeatView extends LinearLayout implements ChangeSeatBaseView {

    private ChangeSeatPresenter presenter;
    private TextView titleText;
    private TextView linkText;
    private Button confirmButton;
    private Button cancelButton;
    /**
     * Kept so the setters can load strings and colors after construction.
     */
    private Context context;
    private TextView numText;
    private SliderBottom bottomSlider;

    public ChangeSeatView(Context context) {
        super(context);
        initView(context);
    }

    public ChangeSeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChangeSeatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context ctx) {
        context = ctx;
        // Inflating with this view as root adds the layout's children here, which bindViews needs
        // before it can find them.
        inflate(ctx, R.layout.view_trip_in_modify_seats_sing, this);
        bindViews();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new SliderAnimator starts on the slider each time the view is attached.
        SliderAnimator animator = new SliderAnimator(bottomSlider);
        animator.start();
    }

    private void bindViews() {
        titleText = (TextView) findViewById(R.id.tsi_passenger_info);
        linkText = (TextView) findViewById(R.id.duty_change_radio_title2);
        confirmButton = (Button) findViewById(R.id.btn_bottom_submit);
        cancelButton = (Button) findViewById(R.id.btn_bottom_cancel);
        numText = (TextView) findViewById(R.id.duty_change_number);
        bottomSlider = (SliderBottom) findViewById(R.id.convert_bottom_bar);
        // Listeners are attached only after all views are found, since bindListeners dereferences
        // each of them.
        bindListeners();
    }

    private void bindListeners() {
        linkText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onLinkClick();
            }
        });

        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onConfirmClick();
            }
        });

        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onCancelClick();
            }
        });

        // A confirmed slide goes to the presenter just as the confirm button does.
        bottomSlider.setViewListener(new BottomBarView2.BottomBarListener() {
            @Override
            public void onSlideConfirm() {
                presenter.onSlideConfirm();
            }
        });
    }


    public void setPresenter(ChangeSeatPresenter presenter) {
        this.presenter = presenter;
    }

    public void setTitle(String title) {
        // A null title is shown as an empty string.
        this.titleText.setText(StringUtils.nullToEmpty(title));
    }

    public void setPassengerPhoneTitle(String text) {
        if (!StringUtils.isEmpty(text)) {
            String title = context.getResources().getString(R.string.duty_bottom_passenger_phone);
            // The placeholder position is taken from the unformatted template, so the colored span
            // covers the inserted text. Example: for a template "Call %s now" and text "1234",
            // startPos is 5 and endPos is 9, coloring "1234".
            int startPos = title.indexOf("%s");
            int endPos = startPos + text.length();
            title = String.format(title, text);
            SpannableStringBuilder cBuilder = new SpannableStringBuilder(title);
            ForegroundColorSpan ForegroundColor = new ForegroundColorSpan(context.getResources().getColor(R.color.color_105FC6));
            // INCLUSIVE_EXCLUSIVE makes the span's start inclusive and its end exclusive.
            cBuilder.setSpan(ForegroundColor, startPos, endPos, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            titleText.setText(cBuilder);
        } else {
            // Null or empty text shows the default passenger title with no coloring.
            titleText.setText(context.getResources().getString(R.string.duty_bottom_passenger_default));
        }
    }

    public void setNumText(String num) {
        this.numText.setText(num);
    }

    /**
     * Enabled state comes entirely from the presenter; this view never changes it on its own.
     */
    public void setConfirmEnabled(boolean enable) {
        confirmButton.setEnabled(enable);
    }

    public void setCancelEnabled(boolean enable) {
        cancelButton.setEnabled(enable);
    }

    /**
     * Returns this panel itself as the view for ChangeSeatBaseView.
     */
    @Override
    public View getView() {
        return this;
    }
}
