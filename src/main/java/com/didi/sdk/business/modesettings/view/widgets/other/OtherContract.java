/*
 * What OtherPresenter uses to fill and show or hide the "other settings" section of the mode
 * settings screen; it adds the title texts, the switch rows, the destination entry and the
 * traffic-control entry through the view.
 */
package com.didi.sdk.business.modesettings.view.widgets.other;

import com.didi.sdk.business.modesettings.model.FiterOrder;
import com.didi.sdk.business.modesettings.model.RealItems;
import com.didi.sdk.business.modesettings.model.Switch;
import com.didi.sdk.business.modesettings.view.base.ModeView;

import java.util.List;

/**
 * The "other settings" section of the mode settings (OtherView), as OtherPresenter drives it.
 */
public interface OtherContract extends ModeView<OtherPresenter> {
    void setRealTitle(String title);

    void setRealTitleDesc(String desc);

    void setOtherViewVisibility(int visibility);

    void addSwitches(List<Switch> switches);

    void addDest(RealItems.RealDest realDest);

    void addTrafficControl(FiterOrder.TrafficControl trafficControl);
}
