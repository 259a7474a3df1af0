/*
 * Title bar view that inflates its own layout. It has setters for a centered title, a left icon,
 * left text and a click handler on the left area. All three constructors run initView, which binds
 * the four child views and makes the center text fake-bold. Each setter then fills in its view and
 * makes it visible.
 */
package com.zenvinia.driver.rating.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.didi.sdk.tools.widgets.KfTextView;
import com.zenvinia.driver.R;

public class BaseTitleBar extends RelativeLayout {
    KfTextView titleCenterText;
    ImageView titleLeftImage;
    KfTextView titleLeftText;
    RelativeLayout leftContainer;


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
        // A non-null parent attaches the inflated layout to this bar. That means root is the bar
        // itself, and the lookups below search its new children.
        View root = LayoutInflater.from(context).inflate(R.layout.rating_base_title_view, this);
        leftContainer = (RelativeLayout) root.findViewById(R.id.left_container);
        titleLeftImage = (ImageView) root.findViewById(R.id.title_left_image);
        titleLeftText = (KfTextView) root.findViewById(R.id.title_left_text);
        titleCenterText = (KfTextView) root.findViewById(R.id.title_center_text);
        // Fake bold draws thicker strokes on the current typeface instead of switching to a bold
        // font.
        titleCenterText.getPaint().setFakeBoldText(true);
    }

    public void setTitleCenterText(CharSequence titleContent) {
        if (titleCenterText != null) {
            this.titleCenterText.setText(titleContent);
            this.titleCenterText.setVisibility(View.VISIBLE);
        }
    }

    public void setTitleLeftImage(int resId) {
        if (titleLeftImage != null) {
            this.titleLeftImage.setImageResource(resId);
            this.titleLeftImage.setVisibility(View.VISIBLE);
        }
    }

    public void setTitleLeftText(CharSequence label) {
        if (titleLeftText != null) {
            this.titleLeftText.setText(label);
            this.titleLeftText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The listener is attached to the whole left container, so the click covers the area that
     * holds both the icon and the text.
     */
    public void setLeftClick(View.OnClickListener onClickListener) {
        if (leftContainer != null) {
            leftContainer.setOnClickListener(onClickListener);
        }
    }


}
