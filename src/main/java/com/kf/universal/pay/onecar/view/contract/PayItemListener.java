/*
 * Callback that receives the position and model of a clicked pay item.
 */
package com.kf.universal.pay.onecar.view.contract;

import com.kf.universal.pay.biz.model.UniversalPayItemModel;

public interface PayItemListener {

    void onItemClick(int postion, UniversalPayItemModel payItemModel);
}
