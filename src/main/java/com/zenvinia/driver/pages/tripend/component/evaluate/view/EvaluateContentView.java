/*
 * Compound row that shows an evaluation icon and title from its own layout. DialogEvaluateFragment
 * fills it through setStateIcon, setTitle and setTitleColor.
 */
package com.zenvinia.driver.pages.tripend.component.evaluate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.didi.sdk.tools.widgets.KfTextView;
import com.didi.sdk.tools.widgets.NetImageView;
import com.zenvinia.driver.R;

public class EvaluateContentView extends LinearLayout{

    private View rootView;
    private NetImageView iconView;
    private KfTextView titleView;

    public EvaluateContentView(Context context) {
        super(context);
        initView(context);
    }

    public EvaluateContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EvaluateContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflating with this view as root attaches the layout's children directly to this
     * LinearLayout, so findViewById on the result finds them.
     */
    private void initView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.evaluate_content_view_layout, this);
        iconView = rootView.findViewById(R.id.evaluate_icon_view);
        titleView = rootView.findViewById(R.id.evaluate_title_view);
    }

    /**
     * State 1 picks the positive drawable, 3 the negative one, and any other state 0. That id is
     * passed along with the icon URL to loadImage.
     */
    public void setStateIcon(int state, String unselectIcon) {
        int defaceIcon = 0;
        switch (state) {
            case 1:
                defaceIcon = R.drawable.evaluate_positive_icon;
                break;

            case 3:
                defaceIcon = R.drawable.evaluate_negative_icon;
                break;
        }

        iconView.loadImage(unselectIcon, defaceIcon);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Takes a color resource id, not a color value, and resolves it through the view's resources.
     */
    public void setTitleColor(int colorId) {
        titleView.setTextColor(getResources().getColor(colorId));
    }
}
