/*
 * Drives a full-screen placeholder for the reserve order list that shows an empty, content,
 * network-error or failure state, or collapses away. Each show method picks an icon, title,
 * message and retry label and passes them to render, which fills the views, expands the root the
 * first time it becomes visible, then calls handleOnShown. hide does the reverse and calls
 * handleOnDismiss. The shown flag is shared by both paths, so layout and visibility change only on
 * a real transition, while the callbacks fire on every call with the caller's notify flag.
 */
package com.zenvinia.driver.orderselector.view.list.pre

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.LifecycleObserver
import com.didi.sdk.tools.widgets.KfTextView
import com.zenvinia.driver.R
import com.zenvinia.driver.orderselector.model.ReserveOrderListResponse
import com.zenvinia.driver.orderselector.view.DimenUtil
import com.zenvinia.driver.util.StringUtils
import com.zenvinia.driver.util.TrackUtil

class ErrorViewHolder(
    view: View,
    private val getViewModel: () -> ReserveOrderListViewModel,
    private val handleOnShown: (Boolean) -> Unit,
    private val handleOnDismiss: (Boolean) -> Unit
) : View.OnClickListener, LifecycleObserver {
    val rootView: View = view

    private val iconView = rootView.findViewById<ImageView>(R.id.iv_error_view_icon)
    private val titleView = rootView.findViewById<KfTextView>(R.id.tv_error_view_title)
    private val msgView = rootView.findViewById<KfTextView>(R.id.tv_error_view_empty_msg)
    private val retryBtn = rootView.findViewById<KfTextView>(R.id.btn_reload)

    /**
     * Tri-state: it is null before any show or hide call, so whichever of render or hide runs
     * first always applies its layout change.
     */
    private var shown: Boolean? = null

    /**
     * Read from the view, so a hidden title keeps the text of the last state that set one, and
     * this returns that text.
     */
    val title: String
        get() = this.titleView.text.toString()
    val message: String
        get() = this.msgView.text.toString()
    /**
     * False both before the first call and after hide.
     */
    val isShown: Boolean
        get() = this.shown == true

    init {
        rootView.findViewById<KfTextView>(R.id.btn_reload).setOnClickListener(this)
        rootView.findViewById<KfTextView>(R.id.btn_reload).setOnClickListener(this)
    }

    /**
     * The message is hidden, and the retry text falls back to the default reload label inside
     * render.
     */
    fun showEmpty(notify: Boolean) {
        render(
            renderIcon = R.drawable.ico_ordergrab_empty,
            renderTitle = DimenUtil.getString(R.string.reserve_order_list_no_result_msg),
            renderMessage = null,
            renderRetryText = null,
            notify = notify
        )
    }

    /**
     * A null or empty title or message hides that view, and a null retryText uses the default
     * reload label.
     */
    fun showContent(
        title: String?,
        message: String?,
        retryText: String?,
        notifyVisibilityChanged: Boolean
    ) {
        render(
            renderIcon = R.drawable.ico_ordergrab_notice,
            renderTitle = title,
            renderMessage = message,
            renderRetryText = retryText,
            notify = notifyVisibilityChanged
        )
    }

    fun showError(
        notifyVisibilityChanged: Boolean = true,
        onlyEmpty: Boolean = false
    ) {
        // Only this method sets the retry button's visibility, so after showError(onlyEmpty =
        // true) it stays gone through later show calls until showError runs again with false.
        retryBtn.visibility = if (onlyEmpty) View.GONE else View.VISIBLE
        // onlyEmpty switches both title and message to the only-reserve-empty pair; otherwise the
        // network-error pair is used.
        render(
            renderIcon = R.drawable.ico_ordergrab_error,
            renderTitle = DimenUtil.getString(
                if (onlyEmpty) R.string.ReserveFound_Only_Reserve_empty_title else R.string.reserve_order_list_network_error_msg
            ),
            renderMessage = DimenUtil.getString(
                if (onlyEmpty) R.string.ReserveFound_Only_Reserve_empty_des else R.string.reserve_order_list_network_error_msg_alt
            ),
            renderRetryText = null,
            notify = notifyVisibilityChanged
        )
    }

    /**
     * Same icon as showError but with the failure strings; the retry button's visibility is left
     * as it was.
     */
    fun showFailure(notify: Boolean) {
        render(
            renderIcon = R.drawable.ico_ordergrab_error,
            renderTitle = DimenUtil.getString(R.string.reserve_order_list_failed_title),
            renderMessage = DimenUtil.getString(R.string.reserve_order_list_failed_msg),
            renderRetryText = null,
            notify = notify
        )
    }

    private fun render(
        renderIcon: Int,
        renderTitle: String?,
        renderMessage: String?,
        renderRetryText: String?,
        notify: Boolean
    ) {
        iconView.setImageResource(renderIcon)
        titleView?.run {
            // When StringUtils.isEmpty reports the title empty, the view is hidden but its old
            // text is not cleared.
            if (!StringUtils.isEmpty(renderTitle)) {
                text = renderTitle
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }
        msgView?.run {
            if (!StringUtils.isEmpty(renderMessage)) {
                text = renderMessage
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }
        // Only null falls back to the reload string; an empty string is set as is.
        retryBtn.text = renderRetryText ?: DimenUtil.getString(R.string.reserve_order_list_reload)
        // Only a transition into the shown state rewrites visibility and height, so repeated
        // render calls just swap content.
        if (shown != true) {
            shown = true
            rootView.visibility = View.VISIBLE
            // Reassigning the mutated params through the setter makes the view request a new
            // layout with MATCH_PARENT height.
            rootView.layoutParams = rootView.layoutParams.apply { height = ViewGroup.LayoutParams.MATCH_PARENT }
        }
        // Called on every render, even when already shown, so the listener must tolerate repeated
        // calls.
        handleOnShown(notify)
    }

    fun hide(notify: Boolean) {
        if (shown != false) {
            shown = false
            rootView.layoutParams = rootView.layoutParams.apply { height = 0 }
            rootView.visibility = View.GONE
        }
        // Called even when the view was already hidden.
        handleOnDismiss(notify)
    }

    override fun onClick(v: View?) {
        // getViewModel is called on each click rather than cached, and the current title and
        // message texts are sent with the event.
        TrackUtil.trackErrorViewClick(getViewModel().getCityId(), 1, title, message)
        // The only view-model effect of the click is turning auto refresh off; nothing here
        // reloads the list.
        getViewModel().setAutoRefresh(false)
    }

    // A list holding only a strived order is shown as the empty/error state.
    fun showOrderList(orderList: List<ReserveOrderListResponse.ReserveOrder>, onlyEmpty: Boolean = false) {
        // Example: a list of exactly one StrivedReserveOrder calls showError(false, onlyEmpty); an
        // empty list or two orders call hide(false), so neither path notifies.
        if (orderList.size == 1 && orderList[0] is ReserveOrderListResponse.StrivedOrderInfo.StrivedReserveOrder) {
            showError(false, onlyEmpty)
        } else {
            hide(false)
        }
    }
}
