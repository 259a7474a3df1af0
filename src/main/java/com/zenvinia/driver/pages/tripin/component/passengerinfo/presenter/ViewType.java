package com.zenvinia.driver.pages.tripin.component.passengerinfo.presenter;

/**
 * The two display modes that PassengerInfoView.switchViewType chooses between.
 */
public enum ViewType {
    NOMAl_VIEW,
    NAV_VIEW,
}
