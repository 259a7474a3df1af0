/*
 * Renders one reward-introduction entry of the service label area. setIntroduceInfoViewData fills
 * an icon, a title and an HTML description from an IntroduceRewardInfo. The three view fields stay
 * null until initViews has bound them, so data must be set only after that.
 */
package com.zenvinia.driver.pages.homepage.component.servicelabelcomp.itemview;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;

import com.didi.sdk.tools.widgets.KfTextView;
import com.didi.sdk.tools.widgets.NetImageView;
import com.zenvinia.driver.R;
import com.zenvinia.driver.pages.base.BaseLayout;
import com.zenvinia.driver.pages.homepage.model.NIndexMenuResponse;
import com.zenvinia.driver.util.ActivityUtil;
import com.zenvinia.driver.util.StringUtil;

public class ServiceLabelIntroduceItemView extends BaseLayout {
    private NetImageView iconView;
    private KfTextView titleView;
    private KfTextView descView;

    public ServiceLabelIntroduceItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ServiceLabelIntroduceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ServiceLabelIntroduceItemView(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        iconView = findViewById(R.id.service_label_container_item_icon);
        titleView = findViewById(R.id.service_label_container_item_title);
        descView = findViewById(R.id.service_label_container_item_desc);
    }

    public void setIntroduceInfoViewData(NIndexMenuResponse.IndexMenuData.IntroduceRewardInfo info) {
        // The context is cast to Activity, so this view must be created with an Activity context.
        // A null info or an invalid activity returns early and leaves the previous content
        // untouched.
        if (info == null || ActivityUtil.isActivityInvalid((Activity) getContext())) {
            return;
        }
        // The bundled drawable is passed along with the URL as the default image for this slot.
        iconView.loadImage(info.iconUrl, R.drawable.service_label_container_introduce_default_bg_icon);
        if (StringUtil.isEmpty(info.title)) {
            // With no title a fixed label is still set but colored 0, which is fully transparent
            // ARGB. It keeps its space without showing, and the 0xFF000000 branch restores opaque
            // black when the view is reused.
            titleView.setText("推荐");
            titleView.setTextColor(0);
        } else {
            titleView.setText(info.title);
            titleView.setTextColor(0xFF000000);
        }
        // An empty desc clears the text rather than keeping the previous entry's description;
        // otherwise the string goes through formatHtml before Html.fromHtml parses it.
        descView.setText(StringUtil.isEmpty(info.desc) ? "" : Html.fromHtml(StringUtil.formatHtml(info.desc)));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.service_label_container_item_introduce_type;
    }
}
