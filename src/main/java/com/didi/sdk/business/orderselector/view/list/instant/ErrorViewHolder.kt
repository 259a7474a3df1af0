/*
 * Controls a placeholder view that shows a network error, a generic error, an error with WeChat
 * info, or an empty list. Every show method goes through updateView, which calls handleOnShown,
 * makes the view visible, sets the icon, hides the title or message when blank, and sets the retry
 * label. After that, the WeChat label is updated, and only showWechatError passes it real info.
 * hide makes the view gone and then calls handleOnDismiss. Taps on the retry button are forwarded
 * to retryCallback.
 */
package com.didi.sdk.business.orderselector.view.list.instant

import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.lifecycle.LifecycleObserver
import com.didi.sdk.business.orderselector.model.WechatInfo
import com.didi.sdk.business.orderselector.view.list.widgets.OrderSelectorWechatLabelView
import com.didi.sdk.foundation.tools.FragmentHelper
import com.didi.sdk.tools.utils.StringUtil
import com.didi.sdk.tools.widgets.KfTextView

internal class ErrorViewHolder(
    private val view: View,
    private val retryCallback: View.OnClickListener,
    private val handleOnDismiss: () -> Unit,
    private val handleOnShown: () -> Unit
) : View.OnClickListener, LifecycleObserver {
    private val iconView = view.findViewById<ImageView>(R.id.img_empty)
    private val titleView = view.findViewById<KfTextView>(R.id.tv_title)
    private val msgView = view.findViewById<KfTextView>(R.id.tv_message)
    private val retryBtn = view.findViewById<KfTextView>(R.id.tv_retry)
    private val wechatLabel = view.findViewById<OrderSelectorWechatLabelView>(R.id.wechat_label)

    init {
        retryBtn.setOnClickListener(this)
    }

    val title: String
        get() = titleView.text.toString()
    val message: String
        get() = msgView.text.toString()

    /**
     * True only for VISIBLE, so INVISIBLE and GONE both count as not showing.
     */
    val isShowing: Boolean
        get() = view.visibility == View.VISIBLE

    fun showNetworkError() {
        updateView(
            R.drawable.bga_order_empty_not_network_icon,
            FragmentHelper.getString(R.string.order_selector_net_error),
            null, null
        )
        // Passes null info, unlike showWechatError, so this state's label does not reuse that
        // error's info.
        wechatLabel.update(null, 0)
    }

    fun showError(title: String?, message: String?, retryText: String?) {
        updateView(R.drawable.bga_order_empty_icon, title, message, retryText)
        wechatLabel.update(null, 0)
    }

    fun showWechatError(wechatInfo: WechatInfo?) {
        updateView(
            R.drawable.bga_order_empty_line_break_icon,
            FragmentHelper.getString(R.string.order_selector_net_error),
            FragmentHelper.getString(R.string.order_selector_net_error_msg),
            null
        )
        wechatLabel.update(wechatInfo, 0)
    }

    fun showEmptyState() {
        updateView(
            R.drawable.bga_order_empty_line_break_icon,
            FragmentHelper.getString(R.string.order_selector_empty_title),
            FragmentHelper.getString(R.string.order_selector_empty_message),
            null
        )
        wechatLabel.update(null, 0)
    }

    private fun updateView(
        @DrawableRes resId: Int,
        title: String?,
        message: String?,
        retryText: String?
    ) {
        // handleOnShown runs before the view becomes visible, and it runs on every show call, even
        // when the view is already showing.
        handleOnShown()
        view.visibility = View.VISIBLE
        iconView.setImageResource(resId)

        if (titleView != null) {
            // A null or blank title hides the row instead of showing empty text. For example,
            // showNetworkError passes a null message, so only its title and icon appear.
            if (StringUtil.isBlankText(title)) {
                titleView.visibility = View.GONE
            } else {
                titleView.text = title
                titleView.visibility = View.VISIBLE
            }
        }

        if (msgView != null) {
            if (StringUtil.isBlankText(message)) {
                msgView.visibility = View.GONE
            } else {
                msgView.text = message
                msgView.visibility = View.VISIBLE
            }
        }
        // A null retryText falls back to the default retry string, so the button never keeps the
        // label from an earlier call.
        retryBtn.text = retryText ?: FragmentHelper.getString(R.string.order_selector_retry)
    }

    /**
     * The dismiss callback runs after the view is gone, which is the reverse of updateView's
     * order.
     */
    fun hide() {
        view.visibility = View.GONE
        handleOnDismiss()
    }

    override fun onClick(v: View?) {
        retryCallback.onClick(v)
    }
}
