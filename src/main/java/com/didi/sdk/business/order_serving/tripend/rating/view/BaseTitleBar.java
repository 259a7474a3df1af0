/*
 * A title bar view that inflates its own layout into itself and exposes setters for the centre
 * title, left icon, left text and left-area click. Every constructor routes to initView, so the
 * child references are set before any setter can run. Each content setter makes its child visible
 * when called; until then, visibility is whatever the layout defines.
 */
package com.didi.sdk.business.order_serving.tripend.rating.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.didi.sdk.tools.widgets.KfTextView;

public class BaseTitleBar extends RelativeLayout {
    RelativeLayout leftContainer;
    ImageView leftImage;
    KfTextView leftText;
    KfTextView centerText;

    public BaseTitleBar(Context context) {
        super(context);
        initView(context);
    }

    public BaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BaseTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as the root attaches the inflated children to this RelativeLayout, so view
        // is this bar and the lookups search its children.
        final View view = LayoutInflater.from(context).inflate(R.layout.one_rating_view_rating_title_bar, this);
        leftContainer = (RelativeLayout) view.findViewById(R.id.bili_fragment_container_left);
        leftImage = (ImageView) view.findViewById(R.id.left_image);
        leftText = (KfTextView) view.findViewById(R.id.left_text);
        centerText = (KfTextView) view.findViewById(R.id.center_text);
        // Fake bold is applied through the paint, so the title renders bold whatever typeface the
        // layout gives it.
        centerText.getPaint().setFakeBoldText(true);
    }

    public void setTitleCenterText(CharSequence titleText) {
        if (centerText != null) {
            centerText.setText(titleText);
            centerText.setVisibility(VISIBLE);
        }
    }

    public void setTitleLeftImage(int resId) {
        if (leftImage != null) {
            leftImage.setImageResource(resId);
            leftImage.setVisibility(VISIBLE);
        }
    }

    public void setTitleLeftText(CharSequence leftText) {
        if (this.leftText != null) {
            this.leftText.setText(leftText);
            this.leftText.setVisibility(VISIBLE);
        }
    }

    /**
     * The listener goes on the left container, so the whole left area responds to taps, not just
     * the icon or text.
     */
    public void setLeftClick(OnClickListener listener) {
        if (leftContainer != null) {
            leftContainer.setOnClickListener(listener);
        }
    }
}
