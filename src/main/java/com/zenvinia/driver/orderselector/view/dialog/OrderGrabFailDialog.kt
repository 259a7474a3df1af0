/*
 * Adapts the shared KfDialogFragment layout to show an order-grab failure message. newInstance
 * puts the KfDialogInfo into the fragment arguments. bindInfo then overrides the header, alignment
 * and countdown fields before the base binding runs, and the header, icon, title, content and
 * button hooks restyle the views the base class fills. One button of type 2 is remembered during
 * binding, and each countdown tick rewrites its label so the remaining time appears under the
 * original text.
 */
package com.zenvinia.driver.orderselector.view.dialog

import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.widget.LinearLayout
import com.didi.sdk.tools.widgets.KfTextView
import com.zenvinia.driver.R
import com.zenvinia.driver.util.StringUtil
import com.zenvinia.driver.widgets.dialog.normal.KfDialogFragment
import com.zenvinia.driver.widgets.dialog.normal.KfDialogInfo
import com.zenvinia.driver.widgets.dialog.normal.KfDialogInfo.KfDialogButtonInfo

class OrderGrabFailDialog : KfDialogFragment() {

    companion object {
        fun newInstance(dialogInfo: KfDialogInfo): KfDialogFragment {
            val dialog = OrderGrabFailDialog()
            val args = Bundle()
            args.putSerializable("intent_intercept_page_info", dialogInfo)
            dialog.arguments = args
            return dialog
        }
    }

    private var container: ViewGroup? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Looked up before super.onViewCreated, so the field is already set if the base binding
        // reaches bindHeader from there; bindHeader dereferences it with !!.
        container = view.findViewById(R.id.header_container)
        super.onViewCreated(view, savedInstanceState)
    }

    //不显示标头
    override fun bindInfo(dialogInfo: KfDialogInfo) {
        // The caller's KfDialogInfo is changed in place, before super.bindInfo, so the base
        // binding sees the overridden values.
        dialogInfo.apply {
            showHeader = 0
            //文字居中
            titleGravity = 1
            contentGravity = 1
            //部分按钮倒计时 6s
            showTime = 6
        }
        super.bindInfo(dialogInfo)
    }

    override fun bindHeader(dialogInfo: KfDialogInfo) {
        //为了居中，隐藏标头，icon要手动调整一下margin
        container!!.visibility = View.GONE
    }

    override fun showIcon(icon: String) {
        super.showIcon(icon)
        // The icon is moved only when the base class left it visible, and it is pushed down by
        // dp_50.
        if (mIcon.visibility == View.VISIBLE) {
            val lp = mIcon.layoutParams as MarginLayoutParams
            lp.topMargin = resources.getDimensionPixelSize(R.dimen.dp_50)
            mIcon.requestLayout()
        }
    }

    override fun bindTitleAndContent(dialogInfo: KfDialogInfo) {
        super.bindTitleAndContent(dialogInfo)
        //标题字号，行间距
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.text_size_22).toFloat())
        // TextView.setLineHeight exists only from API 28, so older versions instead add dp_8 of
        // extra spacing with a multiplier of 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mTitle.lineHeight = resources.getDimensionPixelSize(R.dimen.dp_42)
        } else {
            mTitle.setLineSpacing(resources.getDimensionPixelSize(R.dimen.dp_8).toFloat(), 1f)
        }
        //内容字号，行间距
        mContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.text_size_18).toFloat())
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mContent.lineHeight = resources.getDimensionPixelSize(R.dimen.dp_30)
        } else {
            mContent.setLineSpacing(resources.getDimensionPixelSize(R.dimen.dp_8).toFloat(), 1f)
        }
        //标题和内容向下靠一点
        (mContent.layoutParams as LinearLayout.LayoutParams).topMargin = resources.getDimensionPixelSize(R.dimen.dp_68)
        mContent.requestLayout()
    }

    /**
     * Holds the last type-2 button that was bound; if several match, only that last one gets the
     * countdown.
     */
    private var lastButton: KfTextView? = null

    override fun bindButton(button: KfTextView?, buttonInfo: KfDialogButtonInfo?): Boolean {
        val bindResult = super.bindButton(button, buttonInfo)
        if (buttonInfo != null && buttonInfo.type == 2 && button != null) {
            // Keep the original label so the countdown can be appended to it
            button.tag = button.text
            lastButton = button
            // Made taller and allowed two lines, so the countdown line fits under the label.
            button.layoutParams.height = button.resources.getDimensionPixelSize(R.dimen.dp_88)
            button.setSingleLine(false)
            button.setMaxLines(2)
        }
        return bindResult
    }

    override fun onCountDownTick(timeSeconds: Long) {
        // Nothing happens when no type-2 button was bound.
        val lastButton = this.lastButton ?: return
        val text = lastButton.tag as String
        // The tick value is divided by 1000, so 6000 is shown as 6. The original label kept in the
        // tag is passed as the part to highlight.
        lastButton.text = StringUtil.highlightText(text + "\n" + lastButton.resources.getString(R.string.kf_driver_auto_close, (timeSeconds / 1000).toString()), text, 0.77f)
    }
}
