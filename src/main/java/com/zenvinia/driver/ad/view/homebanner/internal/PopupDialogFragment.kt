/*
 * Shows a full-screen, translucent dialog that steps through popup banners one page at a time in a
 * pager that cannot be swiped. show stores the list, and onViewCreated later builds the adapter
 * from it, so the list must be set before the view exists. The adapter callback and the back key
 * both move forward. On the last page the dialog closes and the dismiss listener is notified.
 */
package com.zenvinia.driver.ad.view.homebanner.internal

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.didi.sdk.foundation.logger.Logger
import com.zenvinia.driver.R
import com.zenvinia.driver.ad.model.PopupBannerItem

/**
 * PopupBanner容器
 */
class PopupDialogFragment : DialogFragment() {
    private lateinit var mBannerViewPager: HomePopupViewPager
    private var adapter: PopupBannerAdapter? = null
    private var dismissListener: OnDismissListener? = null
    private var cache: HashMap<*, *>? = null
    private var banners: List<PopupBannerItem> = emptyList()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_dialog_popup, container, false)
    }

    override fun onDestroyView() {
        dialog?.setOnCancelListener(null)
        super.onDestroyView()
        clearCache()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mBannerViewPager = view.findViewById(R.id.view_pager)
        // The callback closes the whole dialog when it receives true and moves to the next banner
        // when it receives false.
        adapter = PopupBannerAdapter(childFragmentManager, banners) { isDestroyed ->
            if (isDestroyed) {
                dismissBanner()
            } else {
                showNextBanner()
            }
        }
        mBannerViewPager.adapter = adapter

        // Back is handled on key release and consumed, so it advances like the callback and never
        // cancels the dialog directly.
        dialog?.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                showNextBanner()
                true
            } else {
                false
            }
        }
    }

    /**
     * 展示Dialog
     */
    fun show(fragmentManager: FragmentManager, data: List<PopupBannerItem>) {
        // An empty list is ignored, and any earlier banners are kept.
        if (data.isEmpty()) return
        banners = data
        // While the dialog is already showing, only the stored field changes; the adapter keeps
        // the list it was given in onViewCreated.
        if (!isShowing) {
            try {
                // commit throws once the host has saved its state. The exception is only logged,
                // so in that case no banner appears.
                fragmentManager.beginTransaction()
                    .add(this@PopupDialogFragment, "PopupFragment")
                    .commit()
            } catch (e: Exception) {
                Logger.getInstance().error("crash","Failed to show PopupBanner!!!")
            }
        }
    }

    /**
     * 关闭
     */
    fun dismissBanner() {
        // The listener is cleared after it is called, so a repeated dismissBanner does not notify
        // it twice.
        dismissAllowingStateLoss()
        dismissListener?.onDismiss()
        dismissListener = null
    }

    /**
     * 判断是否可见
     */
    val isShowing: Boolean
        get() = dialog?.isShowing == true && isAdded

    /**
     * 关闭监听
     */
    fun setOnDismissListener(listener: OnDismissListener?): PopupDialogFragment {
        dismissListener = listener
        return this
    }

    /**
     * 展示下张图片
     */
    private fun showNextBanner() {
        val pagerAdapter = adapter ?: return
        // Example: with three banners, pages 0 and 1 step forward without animation, and on page 2
        // the dialog closes.
        if (mBannerViewPager.currentItem == pagerAdapter.count - 1) {
            dismissBanner()
        } else {
            mBannerViewPager.setCurrentItem(mBannerViewPager.currentItem + 1, false)
        }
    }

    /**
     * 清除缓存
     */
    fun clearCache() {
        cache?.clear()
    }

    interface OnDismissListener {
        fun onDismiss()
    }
}
