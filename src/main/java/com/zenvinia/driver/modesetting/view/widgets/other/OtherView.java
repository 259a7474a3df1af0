/*
 * Shows one mode-setting section: a title, a description and a container that gets child views
 * appended to it. OtherPresenter is created with this view as its OtherViewCallback, and the
 * presenter fills the section through the callback methods. These can add a SwitchView, a DestView
 * and a LimitDateView. A DestView's own presenter is registered as a child of this section's
 * presenter before its data is set. setupView must have run before any callback, because it looks
 * up the views they write to.
 */
package com.zenvinia.driver.modesetting.view.widgets.other;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.didi.sdk.tools.widgets.KfTextView;
import com.zenvinia.driver.R;
import com.zenvinia.driver.modesetting.model.FiterOrder;
import com.zenvinia.driver.modesetting.model.RealItems;
import com.zenvinia.driver.modesetting.model.Switch;
import com.zenvinia.driver.modesetting.view.base.ModeSettingPresenter;
import com.zenvinia.driver.modesetting.view.base.BaseModeView;
import com.zenvinia.driver.modesetting.view.widgets.DestView;
import com.zenvinia.driver.modesetting.view.widgets.LimitDateView;
import com.zenvinia.driver.modesetting.view.widgets.SwitchView;

import java.util.List;

public class OtherView extends BaseModeView implements OtherViewCallback {

    private KfTextView titleView;
    private KfTextView descView;
    private LinearLayout container;

    /**
     * Builds a new OtherPresenter on every call, while getPresenter builds one only while the
     * presenter field is null and then reuses it.
     */
    @Override
    public ModeSettingPresenter createPresenter(Context context) {
        return init(context);

    }

    public OtherView(Context context) {
        super(context);
    }

    public OtherView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OtherView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public OtherPresenter init(Context context) {
        return new OtherPresenter(context, this);
    }

    public ModeSettingPresenter getPresenter(Context context) {
        if (presenter == null) {
            presenter = init(context);
        }
        return presenter;
    }

    @Override
    public void setupView(Context context) {
        // Attaching to this as the root puts the layout inside the section, so the id lookups
        // search its children.
        View view = inflate(context, R.layout.mode_setting_other_view, this);
        titleView = (KfTextView) view.findViewById(R.id.other_title);
        descView = (KfTextView) view.findViewById(R.id.description);
        container = (LinearLayout) view.findViewById(R.id.container);
    }

    @Override
    public void setRealTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void setRealTitleDesc(String desc) {
        descView.setText(desc);
    }

    @Override
    public void setOtherViewVisibility(int visibility) {
        setVisibility(visibility);
    }

    @Override
    public void addSwitches(List<Switch> switches) {
        // A null or empty list adds nothing. Each non-empty call appends another SwitchView with a
        // top margin, so repeated calls stack several lists.
        if (switches != null && !switches.isEmpty()) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, (int) getResources().getDimension(R.dimen.mode_setting_switches_margin_top), 0, 0);
            SwitchView switchView = new SwitchView(context);
            switchView.setLayoutParams(params);
            container.addView(switchView);
            // The switches are set only after the view is in the container, with the margin params
            // already applied.
            switchView.setSwitches(switches);
        }
    }

    @Override
    public void addDest(RealItems.RealDest dest) {
        // The cast needs presenter to be an OtherPresenter, which is the type init creates. The
        // child presenter is added before setRealDest fills the view.
        if (dest != null) {
            DestView view = new DestView(context);
            container.addView(view);
            ((OtherPresenter) presenter).addChildPresenter(view.getPresenter(context));
            view.setRealDest(dest);
        }
    }

    @Override
    public void addTrafficControl(FiterOrder.TrafficControl uiContentLimit) {
        // Nothing is added unless the traffic control has at least one item.
        if (uiContentLimit != null && uiContentLimit.itemData != null && !uiContentLimit.itemData.isEmpty()) {
            LimitDateView view = new LimitDateView(context);
            container.addView(view);
            view.setItems(uiContentLimit.itemData);
        }
    }

}
