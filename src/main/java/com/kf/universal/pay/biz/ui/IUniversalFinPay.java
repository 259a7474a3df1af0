package com.kf.universal.pay.biz.ui;

import com.kf.universal.pay.onecar.view.onecar.FinPayDelegate;

/** A view that shows the finance card channel: its delegate carries the card's pre-pay result. */
public interface IUniversalFinPay {
    FinPayDelegate getFinPayDelegate();
}
