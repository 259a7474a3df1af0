/*
 * Swaps one image and one text between a running spinner and a success mark. The current State is
 * kept so that setText can decide whether an empty text brings back the loading wording.
 */
package com.kf.universal.pay.onecar.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvinia.driver.R;

/** The pay panel's state picture: a spinner while loading, a check mark once paid. */
public class UniversalLoadingStateView extends LinearLayout {

    public enum State {
        LOADING_STATE, SUCCESS_STATE
    }

    private final ImageView image;
    private final TextView text;
    private State state = State.LOADING_STATE;

    public UniversalLoadingStateView(Context context) {
        this(context, null);
    }

    public UniversalLoadingStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.universal_pay_state_loading, this);
        image = findViewById(R.id.u_pay_state_image);
        text = findViewById(R.id.u_pay_state_text);
        // Called here so the spinner drawable is set, and started if animated, as soon as the view
        // exists.
        setState(State.LOADING_STATE);
    }

    public void setState(State state) {
        this.state = state;
        if (state == State.SUCCESS_STATE) {
            image.setImageResource(R.drawable.u_pay_state_success);
            text.setText(R.string.universal_pay_success);
        } else {
            image.setImageResource(R.drawable.universal_pay_loading_bar);
            Drawable d = image.getDrawable();
            // Only an AnimationDrawable can be started; any other drawable is shown still.
            if (d instanceof AnimationDrawable) {
                ((AnimationDrawable) d).start();
            }
        }
    }

    /**
     * Sets the state before making the view visible, so it never appears showing the previous
     * picture.
     */
    public void showState(State state) {
        setState(state);
        setVisibility(VISIBLE);
    }

    public State getState() {
        return state;
    }

    /** An empty text keeps the state's own text. */
    public void setText(CharSequence s) {
        if (s != null && s.length() > 0) {
            text.setText(s);
        } else if (state == State.LOADING_STATE) {
            text.setText(R.string.finpay_loading_please_wait);
        }
    }
}
