/*
 * Shows and hides a full-height overlay for the reserve order list's empty, message, error and
 * network-error states. Each show call goes through render. It sets the icon, the title and
 * message, and the button label. It expands the view only when coming from a hidden or unset
 * state, then reports through handleOnShown. hide collapses the view and reports through
 * handleOnDismiss. The nullable shown flag tracks which of the two ran last. A tap on the retry
 * button logs the visible title and message, then asks the view model returned by getViewModel to
 * reload.
 */
package com.didi.sdk.business.orderselector.view.list.pre

import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ImageView
import androidx.lifecycle.LifecycleObserver
import com.didi.sdk.business.orderselector.OrderSelectorTracking
import com.didi.sdk.business.orderselector.model.ReserveOrderListResponse
import com.didi.sdk.foundation.tools.FragmentHelper
import com.didi.sdk.tools.utils.TextUtil
import com.didi.sdk.tools.widgets.KfTextView

/**
 * The view model is fetched through getViewModel each time the retry button is tapped, not stored
 * once here.
 */
class ErrorViewHolder(val view: View,
                      private var getViewModel: () -> ReserveOrderListViewModel,
                      private val handleOnShown: (contentEmpty: Boolean) -> Unit,
                      private val handleOnDismiss: (contentEmpty: Boolean) -> Unit
) : View.OnClickListener, LifecycleObserver {
    private val iconView = view.findViewById<ImageView>(R.id.put_order_error_img)
    private val titleView = view.findViewById<KfTextView>(R.id.put_order_error_text)
    private val msgView = view.findViewById<KfTextView>(R.id.put_order_error_msg)
    private val retryBtn = view.findViewById<KfTextView>(R.id.put_order_error_btn).apply {
        setOnClickListener(this@ErrorViewHolder)
    }

    /**
     * null means neither render nor hide has run yet, so the first call of either one always
     * applies its layout change.
     */
    private var shown: Boolean? = null

    val title: String
        get() = titleView.text.toString()

    val message: String
        get() = msgView.text.toString()

    init {
        view.findViewById<KfTextView>(R.id.put_order_error_btn).setOnClickListener(this)
    }

    fun showEmptyState(contentEmpty: Boolean) {
        render(R.drawable.selector_filter_empty_order,
            FragmentHelper.getString(R.string.service_orderlist_empty_title), null, null, contentEmpty)
    }

    fun showMessage(title: String?, message: String?, button: String?, contentEmpty: Boolean) {
        render(R.drawable.selector_filter_message_order, title, message, button, contentEmpty)
    }

    /**
     * With isStrived true, the retry button is hidden and the strived title and message are used.
     * isListCacheExist is passed on as the notifyEmpty flag.
     */
    fun showErrorState(isListCacheExist: Boolean = true, isStrived: Boolean = false) {
        retryBtn.visibility = if (isStrived) GONE else VISIBLE
        render(R.drawable.selector_filter_error_order,
            FragmentHelper.getString(if (isStrived) R.string.service_orderlist_strived_error_title else R.string.service_orderlist_error_title),
            FragmentHelper.getString(if (isStrived) R.string.service_orderlist_strived_error_msg else R.string.service_orderlist_error_msg),
            null, isListCacheExist)
    }

    fun showNetworkError(isListCacheExist: Boolean) {
        render(R.drawable.selector_filter_error_order,
            FragmentHelper.getString(R.string.service_orderlist_networkerror_title),
            FragmentHelper.getString(R.string.service_orderlist_networkerror_msg),
            null, isListCacheExist)
    }

    private fun render(iconRes: Int, title: String?, message: String?, button: String?, notifyEmpty: Boolean) {
        iconView.setImageResource(iconRes)

        // An empty or null title only hides the view and leaves its old text, so the title
        // property still returns the previous value.
        titleView?.apply {
            if (!TextUtil.isEmpty(title)) {
                text = title
                visibility = VISIBLE
            } else {
                visibility = GONE
            }
        }

        msgView?.apply {
            if (!TextUtil.isEmpty(message)) {
                text = message
                visibility = VISIBLE
            } else {
                visibility = GONE
            }
        }

        // Only a null button falls back to the default label; an empty string is set as given.
        retryBtn.text = button ?: FragmentHelper.getString(R.string.service_orderlist_error_button)

        // The layout change runs only when moving from unset or hidden to shown, but handleOnShown
        // is called on every render.
        if (shown == null || shown != true) {
            shown = true
            view.visibility = VISIBLE
            val p = view.layoutParams
            p.height = -1  // MATCH_PARENT
            view.layoutParams = p
        }
        handleOnShown(notifyEmpty)
    }

    /**
     * This mirrors render: the view collapses to zero height only when shown is unset or true,
     * while handleOnDismiss runs on every call.
     */
    fun hide(notifyEmpty: Boolean) {
        if (shown == null || shown == true) {
            shown = false
            val p = view.layoutParams
            p.height = 0
            view.layoutParams = p
            view.visibility = GONE
        }
        handleOnDismiss(notifyEmpty)
    }

    val isShown: Boolean
        get() = shown == true

    override fun onClick(v: View?) {
        // The constant 1 and the currently displayed title and message are sent with the session
        // id before reloading.
        OrderSelectorTracking.tracker.trackErrorViewClick(getViewModel().sessionId,
            1, title, message)
        getViewModel().reload()
    }

    fun showOrders(orderList: List<ReserveOrderListResponse.ReserveOrder>, isStrived: Boolean = false) {
        // Only a one-element list holding a StrivedReserveOrder shows the error state, with the
        // cache flag false. An empty list or one normal order both call hide(false).
        if (orderList.size == 1 && orderList[0] is ReserveOrderListResponse.StrivedOrderInfo.StrivedReserveOrder) {
            showErrorState(false, isStrived)
        } else {
            hide(false)
        }
    }
}
