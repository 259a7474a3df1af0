/*
 * Common fields for the destination-change request and result popups; the popup is brought forward
 * by default.
 */
package com.didi.sdk.business.order_serving.modifydestination.model;

public class ModifyDestinationBaseModel {
    public String oid;
    public String tts;
    public String showTitle;
    public String showContent;
    public int showTime;

    /**
     * 是否将订单信息页置前
     */
    public boolean bringToFront = true;
}
