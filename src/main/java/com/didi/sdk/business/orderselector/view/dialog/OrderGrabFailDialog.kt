/*
 * Adapts the shared KfDialogFragment to show an order-grab failure. The header is hidden, and
 * title and content are centred and restyled. The type-2 action button gets room for a second
 * line, where each countdown tick writes the remaining seconds under its original label. The
 * companion builds the fragment by moving the callbacks from DialogInfo onto the fragment and
 * passing the rest in the arguments Bundle.
 */
package com.didi.sdk.business.orderselector.view.dialog

import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.didi.sdk.business.api.DialogServiceProvider.DialogInfo
import com.didi.sdk.business.api.DialogServiceProvider.DialogInfo.DialogButtonInfo
import com.didi.sdk.business.view.dialog.normal.KfDialogFragment
import com.didi.sdk.tools.utils.SpanHelper
import com.didi.sdk.tools.widgets.KfTextView

class OrderGrabFailDialog : KfDialogFragment() {

    /**
     * Stays null until bindButton sees a type-2 button, so countdown ticks before that change
     * nothing.
     */
    private var actionButton: KfTextView? = null

    /**
     * The layout fields are set before the base binding runs, so that binding uses them.
     */
    override fun bindDialogInfo(dialogInfo: DialogInfo) {
        dialogInfo.showHeader = 0
        dialogInfo.titleGravity = Gravity.CENTER_HORIZONTAL
        dialogInfo.contentGravity = Gravity.CENTER_HORIZONTAL
        // In seconds, as KfDialogFragment's countdown counts it; onCountdownTick gets milliseconds.
        dialogInfo.showTime = 6

        super.bindDialogInfo(dialogInfo)
    }

    /**
     * The header is hidden by collapsing its container instead of binding it; the container must
     * already exist, or the !! throws.
     */
    override fun bindHeader(dialogInfo: DialogInfo) {
        container!!.visibility = View.GONE
    }

    /**
     * Adds a top margin only when the base load left the image visible.
     */
    override fun loadImage(url: String?) {
        super.loadImage(url)
        if (image.visibility == View.VISIBLE) {
            val layoutParams = image.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.topMargin = resources.getDimensionPixelSize(R.dimen.dimen_25dp)
            image.requestLayout()
        }
    }

    /**
     * The base sets the texts first; sizes and spacing are overridden afterwards. lineHeight is
     * only available from API 28 (P), so older versions add extra spacing with a multiplier of 1
     * instead.
     */
    override fun bindTitleAndContent(dialogInfo: DialogInfo) {
        super.bindTitleAndContent(dialogInfo)

        titleView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            resources.getDimensionPixelSize(R.dimen.dimen_13dp).toFloat()
        )
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            titleView.lineHeight = resources.getDimensionPixelSize(R.dimen.ddrf_dimen_17)
        } else {
            titleView.setLineSpacing(resources.getDimensionPixelSize(R.dimen.ddrf_dimen_0_4).toFloat(), 1f)
        }

        contentView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            resources.getDimensionPixelSize(R.dimen.ddrf_dimen_10).toFloat()
        )
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            contentView.lineHeight = resources.getDimensionPixelSize(R.dimen.dimen_21dp)
        } else {
            contentView.setLineSpacing(resources.getDimensionPixelSize(R.dimen.ddrf_dimen_0_4).toFloat(), 1f)
        }
        // The cast requires the content view to sit in a LinearLayout.
        val contentViewLayoutParams = contentView.layoutParams as LinearLayout.LayoutParams
        contentViewLayoutParams.topMargin = resources.getDimensionPixelSize(2131165824)
        contentView.requestLayout()
    }

    override fun bindButton(view: KfTextView?, buttonInfo: DialogButtonInfo?): Boolean {
        val result = super.bindButton(view, buttonInfo)

        // The original label is kept in the tag, so each tick rebuilds the text from it instead of
        // appending to text that was already changed. The height is fixed and two lines are
        // allowed, leaving room for the label plus the countdown line.
        if (buttonInfo != null && buttonInfo.type == 2 && view != null) {
            view.tag = view.text
            actionButton = view
            view.layoutParams.height = view.resources.getDimensionPixelSize(R.dimen.dimen_38dp)
            view.isSingleLine = false
            view.maxLines = 2
        }

        return result
    }

    override fun onCountdownTick(remain: Long) {
        actionButton?.let {
            val originText = it.tag as String
            // remain is in milliseconds and integer division truncates it to seconds, so 4500
            // shows "4".
            val sourceText = originText + "\n" + it.resources.getString(R.string.oc_order_filter_countdown, (remain / 1000).toString())
            // Only the original-label part of the text is passed for highlighting, together with
            // the button's current colour.
            it.text = SpanHelper.highlightColor(sourceText, originText, it.currentTextColor, 0.77f)
        }
    }

    companion object {
        /**
         * The callbacks are moved to the fragment and then cleared on dialogInfo before it is
         * serialized into the Bundle, so the stored copy carries none. The caller's DialogInfo
         * loses them too.
         */
        fun createInstance(dialogInfo: DialogInfo): KfDialogFragment {
            val dialog = OrderGrabFailDialog()
            dialog.setCloseCallback(dialogInfo.closeClickCallBack)
            dialog.setResultListener(dialogInfo.btnClickCallback)
            dialogInfo.closeClickCallBack = null
            dialogInfo.btnClickCallback = null

            val args = Bundle()
            args.putSerializable("intent_intercept_page_info", dialogInfo)
            dialog.arguments = args
            return dialog
        }
    }
}
