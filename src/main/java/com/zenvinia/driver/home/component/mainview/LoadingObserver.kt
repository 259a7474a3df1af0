/*
 * Shows the fragment's loading dialog on true and hides it on false after a delay, keeping its
 * state in the fragment's fields. A true value cancels any pending dismiss and opens a dialog only
 * when none is showing.
 */
package com.zenvinia.driver.home.component.mainview

import androidx.lifecycle.Observer
import com.didi.sdk.business.api.DialogManager
import com.didi.sdk.foundation.tools.FragmentHelper
import com.didi.sdk.tools.utils.ThreadUtils
import com.zenvinia.driver.R
import com.zenvinia.driver.home.HomePageViewModel

/**
 * 控制加载对话框显示与延迟隐藏的观察者
 */
internal class LoadingObserver(private val viewModel: HomePageViewModel, private val fragment: HomeFragment) : Observer<Boolean> {

    override fun onChanged(showLoading: Boolean) {
        onLoadingChanged(showLoading)
    }

    private fun onLoadingChanged(showLoading: Boolean) {
        if (showLoading) {
            ThreadUtils.removeMainCallbacks(fragment.dismissLoadingTask)
            if (fragment.loadingDialog?.isShowing != true) {
                fragment.loadingDialog = DialogManager.getInstance().showLoading(fragment.activity, FragmentHelper.getString(R.string.livingu_loading))
            }
        } else {
            // For example, false and then true within 1_000 cancels the dismiss, so the same
            // dialog stays open.
            ThreadUtils.postMainDelayed(fragment.dismissLoadingTask, 1_000)
        }
    }

}
