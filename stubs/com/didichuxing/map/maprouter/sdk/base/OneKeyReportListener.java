// Stand-in for the maker's map-router SDK (com.didichuxing.map.maprouter), which the tree lacks: a navigator that reports the route it was given.
package com.didichuxing.map.maprouter.sdk.base;

import android.app.Activity;

import com.didi.sdk.keyreport.reportparameter.input.FixInfo;

/** What the one-key traffic report asks the app for. */
public interface OneKeyReportListener {
    Activity getActivity();

    FixInfo getFixInfo();

    String getLanguage();

    String getOrderId();

    int getOrderStatus();

    String getTravelId();
}
