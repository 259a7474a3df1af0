/*
 * Inflates the change-seat layout into this LinearLayout and forwards user input to a
 * ChangeSeatPresenter. The passenger line calls notifyConfirm, the two buttons call decrease and
 * increase, and finishing the slider calls submit. The presenter pushes state back through
 * setNumText and the enable setters, while setTitle and setPassengerPhoneTitle format the header
 * texts. setPresenter must run before any of these inputs fires, since each handler calls the
 * presenter directly.
 */
package com.didi.sdk.business.order_serving.serving.component.changeseat;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.sdk.business.api.AppInfoService;
import com.didi.sdk.business.view.siderbutton.BgRefreshHelper;
import com.didi.sdk.business.view.siderbutton.SliderBottom;
import com.didi.sdk.business.view.siderbutton.SliderListeners;
import com.didi.sdk.tools.utils.SpannableUtilsKt;

public class ChangeSeatView extends LinearLayout implements ChangeSeatViewApi {

    private TextView titleView;
    private TextView passengerView;
    private Button decreaseButton;
    private Button increaseButton;
    private TextView numText;
    private SliderBottom sliderBottom;
    private ChangeSeatPresenter presenter;
    /**
     * Kept from init so later setters can read string and colour resources.
     */
    private Context context;

    public ChangeSeatView(Context context) {
        super(context);
        init(context);
    }

    public ChangeSeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChangeSeatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors end here; the layout must be inflated before bindViews, because
     * findViewById only finds the inflated children.
     */
    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.ontrip_change_seat_layout, this);
        bindViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        new BgRefreshHelper(sliderBottom).start();
    }

    private void bindViews() {
        titleView = findViewById(R.id.title_view);
        passengerView = findViewById(R.id.passenger_count);
        decreaseButton = findViewById(R.id.decrease_seat_number);
        increaseButton = findViewById(R.id.increase_seat_number);
        numText = findViewById(R.id.seat_number);
        sliderBottom = findViewById(R.id.change_seat_slider);
        bindListeners();
    }

    /**
     * The handlers read the presenter field when clicked, not when registered, so a presenter set
     * after this still receives the events.
     */
    private void bindListeners() {
        passengerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.notifyConfirm();

            }
        });
        decreaseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.decrease();
            }
        });
        increaseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.increase();
            }
        });
        sliderBottom.setViewListener(new SliderListeners.ViewListener() {
            @Override
            public void onSlideComplete() {
                presenter.submit();
            }
        });
    }

    public void setPresenter(ChangeSeatPresenter presenter) {
        this.presenter = presenter;
    }

    public void setTitle(String text) {
        // The title text is parsed as HTML, braces in the highlight colour.
        titleView.setText(SpannableUtilsKt.toHtml(text, AppInfoService.getInstance().getHighlightColor()));
    }

    /**
     * A blank phone shows the no-passenger string instead of the confirm template.
     */
    public void setPassengerPhoneTitle(String phone) {
        if (SpannableUtilsKt.isBlankText(phone)) {
            passengerView.setText(context.getResources().getString(R.string.ontrip_seat_no_passenger));
            return;
        }
        String template = context.getResources().getString(R.string.ontrip_service_confirm_passenger);
        // The phone's position is taken from where %s sits in the unformatted template, which
        // holds while no text before it changes length during formatting: for a template "Confirm
        // %s" and phone "1234", st is 8 and ed is 12, covering exactly the inserted digits.
        int st = template.indexOf("%s");
        int ed = st + phone.length();
        String newStr = String.format(template, phone);
        SpannableStringBuilder style = new SpannableStringBuilder(newStr);
        // SPAN_INCLUSIVE_EXCLUSIVE extends the colour to text later inserted at the span's start
        // but not at its end.
        style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.ontrip_one_text_minor_color)), st, ed,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        passengerView.setText(style);
    }

    public void setNumText(String text) {
        numText.setText(text);
    }

    public void setDecreaseEnabled(boolean enable) {
        decreaseButton.setEnabled(enable);
    }

    public void setIncreaseEnabled(boolean enable) {
        increaseButton.setEnabled(enable);
    }

    /**
     * Returns the layout itself as the component's view.
     */
    @Override
    public View getView() {
        return this;
    }
}
