/*
 * Shows the tip text in a bubble popup with an arrow, below and aligned to the anchor text view.
 * PassengerCardView attaches this listener only when the tip is non-empty.
 */
package com.didi.sdk.business.order_serving.tripend.view

import android.view.Gravity
import android.view.View
import com.didi.sdk.tools.utils.DimenUtil
import com.didi.sdk.tools.widgets.BubblePopup
import com.didi.sdk.tools.widgets.KfTextView

internal class TipClickListener(
    private val anchor: KfTextView,
    private val tip: String?
) : View.OnClickListener {

    override fun onClick(v: View) {
        // The horizontal offset is the anchor's width minus DimenUtil.dp(41f), so a wider anchor
        // shifts the bubble right by the same amount.
        val margin = anchor.width - DimenUtil.dp(41f)
        val bubblePopup: BubblePopup = BubblePopup.Builder()
            .text(tip)
            .gravity(Gravity.START or Gravity.TOP)
            .offsetX(margin)
            .maxWidth(DimenUtil.dp(300f))
            .textSize(DimenUtil.sp(12f))
            .paddingLeft(v.context.resources.getDimensionPixelOffset(R.dimen.dimen_12dp))
            .paddingRight(v.context.resources.getDimensionPixelOffset(R.dimen.dimen_12dp))
            .showArrow(true)
            .build(v.context)
        bubblePopup.show(anchor, 0, v.context.resources.getDimensionPixelOffset(R.dimen.dimen_16dp))
    }

}
