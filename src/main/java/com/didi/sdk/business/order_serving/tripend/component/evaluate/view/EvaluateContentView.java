/*
 * A LinearLayout that inflates its own layout into itself and shows an evaluation icon with an
 * explanation line. Callers set the icon either from a URL with a state-based fallback, or from a
 * fixed drawable chosen by a pair of states. They also set the explanation text and its colour.
 */
package com.didi.sdk.business.order_serving.tripend.component.evaluate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.didi.sdk.business.order_serving.ServingTracker;
import com.didi.sdk.tools.widgets.KfTextView;
import com.didi.sdk.tools.widgets.NetImageView;

/**
 * 评价组件标注 主内容view
 */
public class EvaluateContentView extends LinearLayout {

    private View contentRoot;

    private NetImageView iconView;
    private KfTextView explainView;
    private String oid;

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

    private void initView(Context context) {
        // Inflating with this view as the parent attaches the layout's views directly under it.
        contentRoot = LayoutInflater.from(context).inflate(2131493299, this);
        iconView = contentRoot.findViewById(2131297562);
        explainView = contentRoot.findViewById(2131299126);
    }

    /**
     * 设置评价图标
     * @param evaluateState {@link com.didi.sdk.business.order_serving.tripend.component.evaluate.model.ContentEvaluate#stateEvaluate}
     */
    public void setIcon(int evaluateState, String defaultUrl) {
        // 0 means no fallback drawable; only states 1 and 3 get one.
        int defaultResId = 0;
        switch (evaluateState) {
            case 1:
                defaultResId = 2131231453;
                break;

            case 3:
                defaultResId = 2131231452;
                break;
            default:
                break;
        }
        // The URL and the fallback resource id are passed together to NetImageView.
        iconView.loadImage(defaultUrl, defaultResId);
    }

    public void setStateIcon(int evaluateState, int chooseState, String eTaskId, String level) {
        // -1 marks a state pair that matches none of the branches, and then the current icon is
        // left unchanged.
        int drawableId = -1;
        if (evaluateState == 1 && chooseState == 1) {
            drawableId = 2131231840;
            // Tracking fires only when evaluateState is 1. It reads oid, so setOid should be
            // called first; otherwise null is passed.
            ServingTracker.trackTripFinishMaskAnswer(oid, chooseState, eTaskId, level, chooseState);
        } else if (evaluateState == 1 && chooseState == 3) {
            drawableId = 2131231838;
            ServingTracker.trackTripFinishMaskAnswer(oid, chooseState, eTaskId, level, chooseState);
        } else if (evaluateState == 0 && chooseState == 1) {
            drawableId = 2131231839;
        } else if (evaluateState == 0 && chooseState == 3) {
            drawableId = 2131231841;
        }

        if (drawableId != -1) {
            iconView.setImageDrawable(getResources().getDrawable(drawableId));
        }
    }

    /**
     * 设置评价引导语
     * @param explainText 引导语
     */
    public void setExplainText(String explainText) {
        explainView.setText(explainText);
    }

    /**
     * 设置评价引导文字颜色
     * @param colorId 颜色
     */
    public void setExplainTextColor(int colorId) {
        // Takes a colour resource id, not an ARGB value. Resources.getColor resolves it and throws
        // if the id is not found.
        explainView.setTextColor(getResources().getColor(colorId));
    }

    public void setOid(String oid) {
        this.oid = oid;
    }
}
