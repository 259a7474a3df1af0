/*
 * Contract for a card that shows one GoodsInfo and reports taps through SelectListener.
 */
package com.kf.universal.pay.onecar.view.onecar

import com.kf.universal.pay.sdk.method.model.GoodsInfo

interface PayCardView {
    fun bind(info: GoodsInfo?)
    fun setListener(listener: SelectListener)
    interface SelectListener {
        fun onSelected(goodsId: String?, type: Int)
    }
}
