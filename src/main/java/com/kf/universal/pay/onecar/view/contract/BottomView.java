/*
 * Contract for a bottom pay area that takes pay parameters and button text and can be shown.
 */
package com.kf.universal.pay.onecar.view.contract;

import com.kf.universal.open.param.UniversalPayParams;
import com.kf.universal.pay.biz.ui.IUniversalPayView;

public interface BottomView extends IUniversalPayView {
    void show();

    void setPayParams(UniversalPayParams payParams);

    void setPayBtn(String payBtn);
}
