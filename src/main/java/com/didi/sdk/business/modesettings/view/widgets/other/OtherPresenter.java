/*
 * Fills the "other" settings section from a listen-mode response. When the filter block and its
 * setting items are present, the presenter pushes title, description, switch list, an optional
 * destination and traffic control to its view, in that order. Otherwise it hides the whole section
 * and records a page-view event.
 */
package com.didi.sdk.business.modesettings.view.widgets.other;

import android.content.Context;
import android.view.View;

import com.didi.sdk.business.modesettings.ModeSettingsKt;
import com.didi.sdk.business.modesettings.model.FiterOrder;
import com.didi.sdk.business.modesettings.model.ListenModeResponse;
import com.didi.sdk.business.modesettings.model.RealOrder;
import com.didi.sdk.business.modesettings.view.base.BaseModePresenter;

public class OtherPresenter extends BaseModePresenter<OtherContract> {

    protected OtherPresenter(Context context, OtherContract view) {
        super(context, view);
    }

    @Override
    public void onResponse(ListenModeResponse response) {
        if (response != null && response.data != null
                && response.data.fiterOrder != null && response.data.fiterOrder.settingItems != null) {
            FiterOrder fiterOrder = response.data.fiterOrder;
            view.setRealTitle(fiterOrder.title);
            view.setRealTitleDesc(fiterOrder.titleDesc);

            view.addSwitches(fiterOrder.settingItems.buttonList);
            // The destination is optional on its own: a missing realOrder or items only skips it,
            // and switches and traffic control still render.
            RealOrder realOrder = response.data.realOrder;
            if (realOrder != null && realOrder.items != null) {
                view.addDest(realOrder.items.realDest);
            }

            view.addTrafficControl(fiterOrder.settingItems.trafficControl);
        } else {
            view.setOtherViewVisibility(View.GONE);
            ModeSettingsKt.trackPageView("OtherPresenter:fiter data is null,view gone!");
        }

    }
}
