/*
 * Binds one home-menu entry to a horizontal item layout: an icon, a title and an HTML-formatted
 * description. initViews looks up the child views, and it must run before
 * setIntroduceInfoViewData, which reads them. setIntroduceInfoViewData stores the item, fills the
 * views, registers this view as its own click listener and records a show event. onClick later
 * reads the stored item to open its jump target and record a click, so clicks only work once data
 * has been bound.
 */
package com.zenvinia.driver.pages.homepage.component.mainview.widgets.header;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;

import com.didi.sdk.tools.widgets.KfTextView;
import com.didi.sdk.tools.widgets.NetImageView;
import com.zenvinia.driver.R;
import com.zenvinia.driver.pages.PageJumper;
import com.zenvinia.driver.pages.base.BaseLayout;
import com.zenvinia.driver.pages.homepage.model.NIndexMenuResponse;
import com.zenvinia.driver.util.ClickUtil;
import com.zenvinia.driver.util.StringUtils;
import com.zenvinia.driver.util.TrackUtil;

import java.util.Objects;

public class HomeJingGangItemViewHorizontal extends BaseLayout implements View.OnClickListener {
    private NetImageView iconView;
    private KfTextView titleView, descView;
    /**
     * Last item bound to the view; onClick reads it. It is set only by setIntroduceInfoViewData,
     * which is also where the click listener gets registered.
     */
    private NIndexMenuResponse.MenuData.MenuItem menuItem;

    public HomeJingGangItemViewHorizontal(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HomeJingGangItemViewHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeJingGangItemViewHorizontal(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        iconView = (NetImageView) findViewById(R.id.driverphone_t_iv);
        titleView = (KfTextView) findViewById(R.id.title_tv);
        descView = (KfTextView) findViewById(R.id.describe_tv);
    }

    public void setIntroduceInfoViewData(NIndexMenuResponse.MenuData.MenuItem item) {
        // Per MenuItem's equals, an equal item returns here with nothing reloaded and no second
        // show event. A null first call also returns here, because Objects.equals(null, null) is
        // true.
        if (Objects.equals(menuItem, item)) {
            return;
        }
        menuItem = item;
        iconView.loadImage(item.iconUrl, R.drawable.book_table);
        if (StringUtils.isEmpty(item.title)) {
            // With no title, a placeholder string is still set but drawn transparent. The title
            // line keeps its text height, so rows line up whether or not a title exists.
            titleView.setText(titleView.getContext().getString(R.string.home_nearby));
            titleView.setTextColor(Color.TRANSPARENT);
        } else {
            titleView.setText(item.title);
            titleView.setTextColor(Color.BLACK);
        }
        // An empty desc clears the text so no old description stays on the view. A non-empty desc
        // is passed through StringUtils.formatHtml and then rendered as HTML spans.
        descView.setText(StringUtils.isEmpty(item.desc) ? "" : Html.fromHtml(StringUtils.formatHtml(item.desc)));

        setTag(item);
        setOnClickListener(this);

        TrackUtil.trackMenuItemShow(item.title);
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickUtil reports as a fast repeat are ignored, so one quick double tap cannot
        // open the target twice or log two clicks.
        if (!ClickUtil.isFastDoubleClick()) {
            PageJumper.getInstance().jump(v.getContext(), menuItem.jumpUrlType, menuItem.jumpUrl, "");
            TrackUtil.trackMenuItemClick(menuItem.title);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_view_jinggang_horizontal;
    }
}
