/*
 * Renders the "other" settings section as a title, a description and a vertical container that
 * gets one new child widget per add call. initView must inflate the layout before any setter runs,
 * because every setter uses the fields it assigns. The presenter drives these setters. Nothing
 * clears the container, so a repeated add call stacks a second widget instead of replacing the
 * first. addDest also registers the destination widget's presenter as a listener on this view's
 * presenter.
 */
package com.didi.sdk.business.modesettings.view.widgets.other;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.didi.sdk.business.modesettings.dest.DestView;
import com.didi.sdk.business.modesettings.model.FiterOrder;
import com.didi.sdk.business.modesettings.model.RealItems;
import com.didi.sdk.business.modesettings.model.Switch;
import com.didi.sdk.business.modesettings.view.base.BaseModeView;
import com.didi.sdk.business.modesettings.view.base.ModePresenter;
import com.didi.sdk.business.modesettings.view.widgets.LimitDateView;
import com.didi.sdk.business.modesettings.view.widgets.SwitchView;
import com.didi.sdk.tools.utils.SpannableUtilsKt;
import com.didi.sdk.tools.widgets.KfTextView;

import java.util.List;

public class OtherView extends BaseModeView implements OtherContract {

    private KfTextView titleView;
    private KfTextView titleDescView;
    private LinearLayout container;

    public OtherView(Context context) {
        super(context);
    }

    public OtherView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OtherView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public ModePresenter createPresenter(Context context) {
        return newPresenter(context);
    }

    public OtherPresenter newPresenter(Context context) {
        return new OtherPresenter(context, this);
    }

    /**
     * Creates the presenter lazily on the first call and returns the stored one afterwards,
     * whereas createPresenter always builds a new instance.
     */
    public ModePresenter getPresenter(Context context) {
        if (presenter == null) {
            presenter = newPresenter(context);
        }
        return presenter;
    }

    @Override
    public void initView(Context context) {
        View.inflate(context, R.layout.listen_other_layout, this);
        titleView = findViewById(R.id.other_title);
        titleDescView = findViewById(R.id.other_title_desc);
        container = findViewById(R.id.other_container);
    }

    @Override
    public void setRealTitle(String title) {
        // A blank title hides the text view rather than showing an empty line. A non-blank one
        // sets the text and restores visibility if an earlier call had hidden it; setRealTitleDesc
        // below follows the same rule.
        if (SpannableUtilsKt.isBlankText(title)) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setText(title);
            titleView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void setRealTitleDesc(String desc) {
        if (SpannableUtilsKt.isBlankText(desc)) {
            titleDescView.setVisibility(GONE);
        } else {
            titleDescView.setText(desc);
            titleDescView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void setOtherViewVisibility(int visibility) {
        this.setVisibility(visibility);
    }

    @Override
    public void addSwitches(List<Switch> switches) {
        // A null or empty list adds nothing; otherwise a single full-width SwitchView holding
        // every switch is appended.
        if (switches != null && !switches.isEmpty()) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            SwitchView switchView = new SwitchView(context);
            switchView.setLayoutParams(lp);
            container.addView(switchView);
            switchView.setSwitches(switches);
        }
    }

    @Override
    public void addDest(RealItems.RealDest realDest) {
        if (realDest != null) {
            DestView destView = new DestView(context);
            container.addView(destView);
            ((OtherPresenter) presenter).addListener(destView.getPresenter(context));
            destView.bindRealDest(realDest);
        }
    }

    @Override
    public void addTrafficControl(FiterOrder.TrafficControl trafficControl) {
        // Added only when there is at least one item. Unlike addSwitches, no layout params are
        // set, so the container's defaults apply.
        if (trafficControl != null && trafficControl.itemData != null && !trafficControl.itemData.isEmpty()) {
            LimitDateView limitDateView = new LimitDateView(context);
            container.addView(limitDateView);
            limitDateView.setItems(trafficControl.itemData);
        }
    }
}
