/*
 * Contract for a bill section: setup gives it a title view and container, bindModel supplies a
 * BillDetail, then refresh and release follow.
 */
package com.kf.universal.pay.onecar.view.contract;

import android.view.ViewGroup;
import android.widget.TextView;

import com.kf.universal.pay.biz.ui.IUniversalBaseView;
import com.kf.universal.pay.sdk.method.model.BillDetail;

public interface BillView extends IUniversalBaseView {

    void setup(TextView tvTitle, ViewGroup container);

    void bindModel(BillDetail billDetail);

    void refresh();

    void release();
}
