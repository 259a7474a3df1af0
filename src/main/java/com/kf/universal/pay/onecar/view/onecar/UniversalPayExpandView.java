/*
 * A horizontal, centred row that inflates a title and an image and passes a tap anywhere on the
 * row to one OnClickMoreListener. Callers set the title text and colour, the image resource and
 * the listener; none of these get a default here.
 */
package com.kf.universal.pay.onecar.view.onecar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvinia.driver.R;

/** A "show more" row: its title, an arrow, and the tap that asks for the rest. */
public class UniversalPayExpandView extends LinearLayout {

    public interface OnClickMoreListener {
        void onClickMore();
    }

    private final TextView title;
    private final ImageView image;
    /**
     * Read when the tap happens, so the listener may be set or replaced after construction; while
     * it is null, taps do nothing.
     */
    private OnClickMoreListener listener;

    public UniversalPayExpandView(Context context) {
        this(context, null);
    }

    public UniversalPayExpandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.universal_pay_expand_view, this);
        title = findViewById(R.id.u_pay_expand_title);
        image = findViewById(R.id.u_pay_expand_image);
        // The click handler sits on the whole row, not on the title or image, so a tap anywhere on
        // it asks for more.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickMore();
                }
            }
        });
    }

    public void setTitle(String text, int color) {
        title.setText(text);
        title.setTextColor(color);
    }

    public void setImage(int resId) {
        image.setImageResource(resId);
    }

    public void setClickMoreListener(OnClickMoreListener listener) {
        this.listener = listener;
    }
}
