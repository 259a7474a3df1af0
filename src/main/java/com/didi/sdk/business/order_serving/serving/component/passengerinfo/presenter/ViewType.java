/*
 * Two display modes picked by setNavMode's flag: normal or navigation.
 */
package com.didi.sdk.business.order_serving.serving.component.passengerinfo.presenter;

public enum ViewType {

    /**
     * 正常页面
     */
    NOMAl_VIEW,

    /**
     * 导航页面
     */
    NAV_VIEW
}
