/*
 * Drives an error panel: each show call sets an icon and message, relabels the retry button, makes
 * the panel visible and reports through handleOnShown. hideError hides the panel and reports
 * through handleOnDismiss, and the fromUser flag is passed unchanged to both callbacks. Tapping
 * the retry button asks the view model to reload orders.
 */
package com.didi.sdk.business.register_guide

import android.view.View
import android.widget.ImageView

import androidx.lifecycle.LifecycleObserver

import com.didi.sdk.foundation.tools.ResourceUtil
import com.didi.sdk.tools.utils.StringUtils
import com.didi.sdk.tools.widgets.KfTextView

class ErrorViewHolder(
    private val view: View,
    private val viewModel: RegisterGuideViewModel?,
    private val handleOnShown: (fromUser: Boolean) -> Unit,
    private val handleOnDismiss: (fromUser: Boolean) -> Unit
) : View.OnClickListener, LifecycleObserver {

    private val iconView: ImageView = view.findViewById<ImageView>(R.id.error_icon)!!
    /**
     * The holder is registered as the button's click listener, so retry taps arrive in onClick
     * below.
     */
    private val retryBtn: KfTextView = (view.findViewById(R.id.error_action) as KfTextView).apply {
        setOnClickListener(this@ErrorViewHolder)
    }
    /**
     * errorText may be null when the layout lacks that view, in which case renderError skips the
     * message step.
     */
    private val errorText: KfTextView? = view.findViewById(R.id.error_text) as KfTextView?

    fun getView(): View {
        return view
    }

    fun showNoNetwork(fromUser: Boolean) {
        renderError(R.drawable.ic_order_wifi, ResourceUtil.getString(R.string.no_network), null, fromUser)
    }

    fun showServiceError(fromUser: Boolean) {
        renderError(R.drawable.ic_order_icon_fail, ResourceUtil.getString(R.string.get_order_failure), null, fromUser)
    }

    fun showDataError(fromUser: Boolean) {
        renderError(R.drawable.ic_order_icon_fail, ResourceUtil.getString(R.string.get_order_failure), null, fromUser)
    }

    private fun renderError(iconRes: Int, message: String, action: String?, fromUser: Boolean) {
        iconView.setImageResource(iconRes)
        errorText?.let { textView ->
            if (!StringUtils.isEmpty(message)) {
                textView.text = message
                textView.visibility = View.VISIBLE
            } else {
                textView.visibility = View.GONE
            }
        }
        // A null action falls back to the refresh label, and every caller here passes null.
        retryBtn.text = action ?: ResourceUtil.getString(R.string.refresh)
        view.visibility = View.VISIBLE
        handleOnShown(fromUser)
    }

    fun hideError(fromUser: Boolean) {
        view.visibility = View.GONE
        handleOnDismiss(fromUser)
    }

    override fun onClick(v: View?) {
        viewModel?.reloadOrders(false)
    }
}
