/*
 * Drives a full-area state view that shows an empty list, a load error, a timeout or a custom
 * error. Each public show method picks an image and strings and then calls showState. showState
 * calls handleOnShown, makes the view visible, hides the title or message when it is empty and
 * labels the retry button. hide does the reverse and then calls handleOnDismiss. Retry taps are
 * passed straight to retryCallback.
 */
package com.zenvinia.driver.orderselector.view.list.instant

import android.view.View
import android.widget.ImageView
import androidx.lifecycle.LifecycleObserver
import com.didi.sdk.tools.widgets.KfTextView
import com.zenvinia.driver.R
import com.zenvinia.driver.orderselector.view.getStringRes
import com.zenvinia.driver.util.StringUtils

class ErrorViewHolder(private val view: View,
    private val retryCallback: View.OnClickListener,
    private val handleOnDismiss: () -> Unit,
    private val handleOnShown: () -> Unit) : View.OnClickListener, LifecycleObserver {

    private val imgCover = view.findViewById<ImageView>(R.id.img_cover)
    private val titleView = view.findViewById<KfTextView>(R.id.tv_title)
    private val msgView = view.findViewById<KfTextView>(R.id.tv_des)
    private val retryBtn = view.findViewById<KfTextView>(R.id.tv_retry)

    init {
        view.findViewById<KfTextView>(R.id.tv_retry).setOnClickListener(this)
    }

    fun getTitle(): String {
        return titleView.text.toString()
    }

    fun getMessage(): String {
        return msgView.text.toString()
    }

    /**
     * Show empty state
     */
    fun showEmptyState() {
        // Because the message is null, the description line is hidden and the button shows the
        // default refresh label.
        showState(R.drawable.orderselector_pic_goto_grog_farm_national_day,
            getStringRes(R.string.orderselector_state_empty_title), null, null)
    }

    /**
     * Show error state
     */
    fun showError(title: String?, message: String?, button: String?) {
        showState(R.drawable.orderselector_pic_network_completely_disconnected,
            title, message, button
        )
    }

    fun showLoadError() {
        showState(
            R.drawable.orderselector_pic_network_disconnected,
            getStringRes(R.string.orderselector_state_load_error_title),
            getStringRes(R.string.orderselector_state_load_error_des),
            null
        )
    }

    fun showTimeoutError() {
        showState(
            R.drawable.orderselector_pic_network_disconnected,
            getStringRes(R.string.orderselector_state_network_timeout_title),
            getStringRes(R.string.orderselector_state_network_timeout_des),
            null
        )
    }

    /**
     * handleOnShown runs before the view becomes visible. The title and message collapse to GONE
     * when empty, so stale text from an earlier state is never shown.
     */
    private fun showState(imgRes: Int, title: String?, message: String? = null, button: String? = null) {
        handleOnShown()
        view.visibility = View.VISIBLE
        imgCover.setImageResource(imgRes)
        if (StringUtils.isEmpty(title)) {
            titleView?.visibility = View.GONE
        } else {
            titleView?.text = title
            titleView?.visibility = View.VISIBLE
        }

        if (StringUtils.isEmpty(message)) {
            msgView?.visibility = View.GONE
        } else {
            msgView?.text = message
            msgView?.visibility = View.VISIBLE
        }

        // A null button falls back to the refresh string. Non-null text is used as given.
        retryBtn.text = button ?: getStringRes(R.string.orderselector_state_button_refresh)
    }

    /**
     * The view is hidden before handleOnDismiss is called, so the callback sees it as not showing.
     */
    fun hide() {
        view.visibility = View.GONE
        handleOnDismiss()
    }

    /**
     * Only this view's own visibility is checked. Being inside a hidden parent does not change the
     * result.
     */
    fun isShowing(): Boolean {
        return view.visibility == View.VISIBLE
    }

    override fun onClick(v: View?) {
        retryCallback.onClick(v)
    }
}
