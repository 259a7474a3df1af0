/*
 * Drives an error layout with an icon, an optional title and a retry button, filling it for the
 * generic, load-failure and network-failure cases. Showing calls LoadingHelper.show with true and
 * rootView, then passes the caller's flag to handleOnShown. Hiding does the same with false and
 * handleOnDismiss. Tapping retry asks the view model to fetch orders again.
 */
package com.zenvinia.driver.register

import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.lifecycle.LifecycleObserver
import com.didi.sdk.tools.widgets.KfTextView
import com.zenvinia.driver.R
import com.zenvinia.driver.util.StringUtils

class ErrorViewHolder(private val rootView: View, private var viewModel: RegisterGuideViewModel?, private val handleOnShown: ((Boolean) -> Unit), private val handleOnDismiss: ((Boolean) -> Unit)) : View.OnClickListener, LifecycleObserver {

    private val imageView: ImageView = rootView.findViewById(R.id.error_view_icon)
    /**
     * Nullable, so a layout without a title view still works and showErrorView then skips the
     * title.
     */
    private val titleText: KfTextView? = rootView.findViewById(R.id.error_view_title)
    private val retryButton: KfTextView = rootView.findViewById(R.id.error_view_button)

    init {
        retryButton.setOnClickListener(this)
    }

    val view: View
        get() = rootView

    /**
     * 展示报错界面的样式及图片级文案
     */

    fun showError(def: Boolean) {
        showErrorView(R.drawable.img_error_smile, DimenUtils.getString(R.string.driver_guide_error), null, def)
    }

    fun showLoadFailure(def: Boolean) {
        showErrorView(R.drawable.img_timeout, DimenUtils.getString(R.string.driver_guide_error_time_out), null, def)
    }

    /**
     * Uses the same icon and text as showLoadFailure.
     */
    fun showNetworkFailure(def: Boolean) {
        showErrorView(R.drawable.img_timeout, DimenUtils.getString(R.string.driver_guide_error_time_out), null, def)
    }

    /**
     * 展示错误视图, 根据入参配置对应文案
     */

    private fun showErrorView(@DrawableRes icon: Int, title: String?, result: String?, def: Boolean): Unit {
        imageView.setImageResource(icon)
        // 标题
        if (titleText != null) {
            // A null or empty title sets the title to GONE, so it takes no space.
            if (!StringUtils.isEmpty(title)) {
                titleText.setText(title)
                titleText.visibility = View.VISIBLE
            } else {
                titleText.visibility = View.GONE
            }
        }

        // 按钮
        retryButton.setText(result ?: DimenUtils.getString(R.string.dd_reserve_order_empty_retry))

        LoadingHelper.show(true, rootView)
        handleOnShown(def)
    }


    /**
     * Mirrors showErrorView: passes false to LoadingHelper.show, then reports def to
     * handleOnDismiss.
     */
    fun hideError(def: Boolean): Unit {
        LoadingHelper.show(false, rootView)
        handleOnDismiss(def)
    }

    override fun onClick(v: View?) {
        // Passes false to fetchOrders, and a null view model makes the tap do nothing.
        viewModel?.fetchOrders(false)
    }
}
