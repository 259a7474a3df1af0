/*
 * Shows one horizontal menu entry, made of an icon, a title and an HTML description taken from a
 * reward-info item, and opens the item's jump target when tapped. onInit binds the three child
 * views from the layout, so setIntroduceInfoViewData must run after it. That method stores the
 * item, which onClick later reads for the URL and for tracking. Binding an item equal to the
 * current one does nothing, so the show event is tracked once for each distinct item.
 */
package com.zenvinia.driver.home.component.mainview.widgets.header;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;

import com.didi.sdk.business.api.JumpService;
import com.didi.sdk.business.api.AppInfo;
import com.didi.sdk.business.view.base.BaseLayout;
import com.didi.sdk.tools.utils.FastClickUtils;
import com.didi.sdk.tools.utils.StringUtils;
import com.didi.sdk.tools.widgets.KfTextView;
import com.didi.sdk.tools.widgets.NetImageView;
import com.zenvinia.driver.R;
import com.zenvinia.driver.home.model.NIndexMenuResponse;
import com.zenvinia.driver.util.TrackUtils;

import java.util.Objects;

public class HomeJingGangItemViewHorizontal extends BaseLayout implements View.OnClickListener {

    private NetImageView iconView;
    private NIndexMenuResponse.IndexMenuData.IntroduceRewardInfo item;

    private KfTextView titleView;

    private KfTextView descView;


    public HomeJingGangItemViewHorizontal(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HomeJingGangItemViewHorizontal(Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeJingGangItemViewHorizontal(Context context) {
        super(context);
    }

    @Override
    protected int onInitLayoutResId() {
        return R.layout.home_jinggang_horizontal_layout_v1;
    }

    @Override
    protected void onInit() {
        iconView = findViewById(R.id.img_icon);
        titleView = findViewById(R.id.txt_title);
        descView = findViewById(R.id.txt_desc);
    }

    public void setIntroduceInfoViewData(NIndexMenuResponse.IndexMenuData.IntroduceRewardInfo item) {
        // Equality comes from the model's equals. An equal item leaves the views, the click
        // listener and the show tracking untouched.
        if (Objects.equals(this.item, item)) {
            return;
        }
        this.item = item;
        iconView.load(this.item.iconUrl, R.drawable.home_unuse_order);

        if (StringUtils.isEmpty(this.item.title)) {
            titleView.setText("");
            // An empty title is cleared and also drawn in a transparent color.
            titleView.setTextColor(Color.TRANSPARENT);
        } else {
            titleView.setText(this.item.title);
            titleView.setTextColor(Color.BLACK);
        }

        // The description is passed through highlight with the app's highlight color and then
        // parsed as HTML, so any markup becomes styled text. An empty description clears the text.
        descView.setText(StringUtils.isEmpty(this.item.desc) ? "" : Html.fromHtml(StringUtils.highlight(this.item.desc, AppInfo.getInstance().getHighlightColor())));

        // The tag gives code that holds only this view access to the bound item.
        this.setTag(item);
        this.setOnClickListener(this);

        TrackUtils.trackJingGangShow(item.title);
    }

    @Override
    public void onClick(View v) {
        // Taps that FastClickUtils judges too close to the previous one are dropped, which avoids
        // duplicate jumps and duplicate click events.
        if (FastClickUtils.isFastClick()) {
            return;
        }

        // Reads the item stored by setIntroduceInfoViewData. The jump type code is taken from the
        // item itself.
        JumpService.getInstance().jump(item.jumpUrl, item.getJumpUrlTypeCode(), "");
        TrackUtils.trackJingGangClick(item.title);
    }
}
