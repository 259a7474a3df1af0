/*
 * Shows one statistic cell of the service label area. setSubInfoViewData unpacks a SubInfo, and
 * renderSubInfo decides visibility, font size and a partly scaled value text. An empty value hides
 * the whole cell and a later non-empty value shows it again, so the same view can be refilled
 * across refreshes.
 */
package com.zenvinia.driver.pages.homepage.component.servicelabelcomp.itemview;

import android.content.Context;
import android.text.Spannable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.didi.sdk.tools.widgets.KfTextView;
import com.zenvinia.driver.R;
import com.zenvinia.driver.pages.base.BaseLayout;
import com.zenvinia.driver.pages.homepage.model.NIndexMenuResponse;
import com.zenvinia.driver.util.StringUtil;

public class ServiceLabelItemView extends BaseLayout {
    private RelativeLayout container;
    private KfTextView valueView;
    private KfTextView unitView;
    private KfTextView titleView;

    public ServiceLabelItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ServiceLabelItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ServiceLabelItemView(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        container = findViewById(R.id.service_label_container_sub_item_parent);
        valueView = findViewById(R.id.service_label_container_sub_item_value);
        unitView = findViewById(R.id.service_label_container_sub_item_unit);
        titleView = findViewById(R.id.service_label_container_sub_item_title);
    }

    public void setSubInfoViewData(NIndexMenuResponse.IndexMenuData.SubInfo subInfo) {
        if (subInfo == null) {
            return;
        }
        renderSubInfo(subInfo.value, subInfo.unit, subInfo.title, subInfo.is_recovery);
    }

    private void renderSubInfo(String value, String unit, String title, int isRecovery) {
        if (StringUtil.isEmpty(value)) {
            // Only the container is hidden here; the value, unit and title views keep their old
            // text until a non-empty value arrives.
            container.setVisibility(GONE);
        } else {
            // An is_recovery of 1 selects the smaller 19 size; any other number, including 0, uses
            // 30.
            if (isRecovery == 1) {
                valueView.setTextSize(19.0f);
            } else {
                valueView.setTextSize(30.0f);
            }
            // Tries the "." separator first with factor 0.53, then "%" when that helper returns
            // null, and finally falls back to the raw string. Exactly one of the three forms ends
            // up in valueView.
            Spannable spannable = StringUtil.scaleTextAfter(value, ".", 0.53f);
            if (spannable == null) {
                spannable = StringUtil.scaleTextFrom(value, "%", 0.53f);
            }
            valueView.setText(spannable != null ? spannable : value);
            // A null or empty unit and title become empty strings, so stale text from an earlier
            // item is cleared.
            unitView.setText(StringUtil.isEmpty(unit) ? "" : unit);
            titleView.setText(StringUtil.isEmpty(title) ? "" : title);
            container.setVisibility(VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.service_label_container_sub_item_type;
    }
}
