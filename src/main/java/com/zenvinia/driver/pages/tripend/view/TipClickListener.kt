/*
 * Shows the address tip as a TipsPopup anchored on the address text view when clicked, with
 * TOP|START gravity, a 300dp maximum width and dismissal on an outside touch.
 */
package com.zenvinia.driver.pages.tripend.view

import android.view.Gravity
import android.view.View
import com.didi.sdk.tools.widgets.KfTextView
import com.didi.sdk.tools.widgets.TipsPopup
import com.zenvinia.driver.R
import com.zenvinia.driver.util.DimenUtils

internal class TipClickListener(private val anchor: KfTextView, private val tip: String) : View.OnClickListener {
    override fun onClick(view: View) {
        // The triangle offset is the anchor width minus 41dp; for example, a 300px anchor at
        // density 2 gives 300 − 82 = 218px.
        val trianglePadding: Int = anchor.width - DimenUtils.dpToPx(41.0f)
        val builder =
            TipsPopup.Builder().setText(tip).setGravity(Gravity.TOP or Gravity.START).setTrianglePadding(
                trianglePadding
            ).setMaxWidth(DimenUtils.dpToPx(300.0f))
                .setTextSize(DimenUtils.spToPx(12.0f))
                .setHorizontalPadding(
                    view.context.resources
                        .getDimensionPixelOffset(R.dimen.tooltip_edge_padding)
                )
                .setVerticalPadding(
                    view.context.resources
                        .getDimensionPixelOffset(R.dimen.tooltip_edge_padding)
                )
                .setCancelOnTouchOutside(true)
                .build(view.context)
        // Shown at the anchor with no x offset and a y offset of one line_width dimension.
        builder.show(
            anchor,
            0,
            view.context.resources.getDimensionPixelOffset(R.dimen.line_width)
        )
    }

}
