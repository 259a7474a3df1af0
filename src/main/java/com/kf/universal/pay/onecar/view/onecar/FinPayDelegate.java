package com.kf.universal.pay.onecar.view.onecar;

/**
 * The finance card channel (182) inside a channel list: its delegate token for the pay account,
 * and the callback that hears the card's pre-pay step.
 */
public interface FinPayDelegate {
    String getDelegateToken();

    void setCallback(PayCardController.PayCallback callback);

    void setCallback(PayCardController.FinPayCallback callback);
}
