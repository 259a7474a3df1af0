/*
 * Drives a list state panel with an icon, an optional title and message, and a retry button, for
 * default, retry, no-data or caller-supplied states. Every show variant goes through updateView,
 * which first calls handleOnShown, makes the root visible and hides the title or message view when
 * its text is blank. hide reverses the visibility and then calls handleOnDismiss. Taps on the
 * retry button reach retryCallback through onClick.
 */
package com.didi.sdk.business.orderselector.view.list.selector

import android.view.View
import android.widget.ImageView

import androidx.lifecycle.LifecycleObserver

import com.didi.sdk.foundation.tools.FragmentHelper
import com.didi.sdk.tools.utils.TextUtil
import com.didi.sdk.tools.widgets.KfTextView

class ErrorViewHolder(
    view: View,
    private val retryCallback: View.OnClickListener,
    private val handleOnDismiss: () -> Unit,
    private val handleOnShown: () -> Unit
) : View.OnClickListener, LifecycleObserver {
    private val view: View = view
    private val imageView: ImageView = view.findViewById(R.id.list_state_icon)
    private val titleView = view.findViewById<KfTextView>(R.id.list_state_title)
    private val msgView = view.findViewById<KfTextView>(R.id.list_state_msg)
    private val retryBtn: KfTextView = view.findViewById(R.id.list_state_retry_btn)

    init {
        // Registers this holder as the button's listener so that onClick can forward taps to
        // retryCallback.
        view.findViewById<KfTextView>(R.id.list_state_retry_btn).setOnClickListener(this)
    }

    /**
     * Reads back whatever text the view holds, which can be left over from an earlier state while
     * the title is hidden.
     */
    val title: String get() = titleView.text.toString()

    val msg: String get() = msgView.text.toString()

    fun showDefaultError() {
        updateView(R.drawable.ic_net_error, FragmentHelper.getString(R.string.broad_error_default_title))
    }

    /**
     * Blank title or msg hides that view; a null btnText falls back to the default retry label.
     */
    fun showMessage(title: String?, msg: String?, btnText: String?) {
        updateView(R.drawable.ic_empty_order, title, msg, btnText)
    }

    fun showRetryError() {
        updateView(R.drawable.ic_reconnect, FragmentHelper.getString(R.string.broad_error_retry_title), FragmentHelper.getString(R.string.broad_error_retry_msg))
    }

    fun showNoDataError() {
        updateView(R.drawable.ic_reconnect, FragmentHelper.getString(R.string.broad_error_no_data_title), FragmentHelper.getString(R.string.broad_error_no_data_msg))
    }

    private fun updateView(
        imgResId: Int,
        title: String?,
        msg: String? = null,
        btnText: String? = null
    ) {
        // Runs before any view changes, on every call, including when the panel is already
        // showing.
        handleOnShown()
        view.visibility = View.VISIBLE
        imageView.setImageResource(imgResId)
        if (titleView != null) {
            if (!TextUtil.isBlankText(title)) {
                titleView.text = title
                titleView.visibility = View.VISIBLE
            } else {
                titleView.visibility = View.GONE
            }
        }

        if (msgView != null) {
            if (!TextUtil.isBlankText(msg)) {
                msgView.text = msg
                msgView.visibility = View.VISIBLE
            } else {
                msgView.visibility = View.GONE
            }
        }
        // The label is set on every call, so a custom text from showMessage does not carry over to
        // later states.
        retryBtn.text = btnText ?: FragmentHelper.getString(R.string.broad_error_retry_btn)
    }

    fun hide() {
        view.visibility = View.GONE
        // Called after hiding, even when the panel was already gone.
        handleOnDismiss()
    }

    fun isShowing(): Boolean = view.visibility == View.VISIBLE

    override fun onClick(v: View?) {
        retryCallback.onClick(v)
    }
}
