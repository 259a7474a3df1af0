/*
 * Shows a full-screen, translucent dialog that pages through PopupBannerItem fragments and closes
 * after the last one. showBanners must come first: it stores the items and adds the fragment, and
 * onViewCreated then builds the pager from them. Page callbacks, the back key and showNextPage
 * each lead to the next page or to dismissBanner, which notifies the DismissCallback once.
 */
package com.zenvinia.driver.home.banner.internal

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.didi.sdk.business.api.ActivityService
import com.didi.sdk.business.api.LogService
import com.didi.sdk.business.api.OnlineStateServiceProvider.SetOnlineStatusResponse.RightsRecommend
import com.didi.sdk.business.view.BaseRawActivity
import com.zenvinia.driver.home.HomePageManager
import com.zenvinia.driver.home.banner.model.PopupBannerItem
import com.zenvinia.driver.home.banner.model.PopupBannerItem.Data

class PopupDialogFragment : DialogFragment() {

    private lateinit var bannerViewPager: HomePopupViewPager
    private var items: List<PopupBannerItem> = emptyList()
    private var dismissCallback: DismissCallback? = null
    private var adapter: PopupPagerAdapter? = null
    /**
     * Set when any item is H5_CUSTOM_WIDTH; onStop closes the dialog on going to the background
     * only when this is non-null.
     */
    private var customWidthItem: PopupBannerItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val window = dialog?.window
        // Stretches the dialog window to fill the screen; the window exists only once the dialog
        // has been created.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // 弹框布局
        return inflater.inflate(2131493355, container, false)
    }

    interface DismissCallback {
        fun onDismiss()
    }

    override fun onDestroyView() {
        dialog?.setOnCancelListener(null)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A dialog restored by the system has no items to page through, so close it.
        if (items.isEmpty()) {
            dismissAllowingStateLoss()
            // bannerViewPager and adapter stay unset on this path, which is why showNextPage
            // checks adapter first.
            return
        }
        // Banner的ViewPager
        bannerViewPager = view.requireViewById(2131297866)
        // A finished page closes the whole dialog, while a clicked page moves on to the next page,
        // or closes the dialog on the last one.
        adapter = PopupPagerAdapter(childFragmentManager, items)
        { finish ->
            if (finish) dismissBanner() else showNextPage()
        }
        bannerViewPager.adapter = adapter
        // 返回键切换到下一页，最后一页时关闭弹框
        dialog?.setOnKeyListener { _, keyCode, event ->
            if (keyCode == android.view.KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                showNextPage()
                // Consuming the up event keeps the dialog from running its default back-key
                // cancel.
                true
            } else {
                false
            }
        }
    }

    fun showBanners(fragmentManager: FragmentManager, data: List<PopupBannerItem>) {
        if (data.isEmpty()) {
            return
        }
        // Items are stored before the fragment is added, so onViewCreated finds them.
        items = data
        customWidthItem = data.firstOrNull{
            it.data.type == Data.Type.H5_CUSTOM_WIDTH
        }
        if (!isShowingBanner) {
            try {
                // commitAllowingStateLoss lets the add go through after the activity has saved its
                // state; a failed add is only logged, not rethrown.
                fragmentManager.beginTransaction()
                        .add(this, "PopupFragment")
                        .commitAllowingStateLoss()
            } catch (e: Exception) {
                LogService.getInstance().log("crash", "Failed to show PopupBanner!!!")
            }
        }
    }

    fun dismissBanner() {
        dismissAllowingStateLoss()
        // The callback is cleared after its first call, so repeated dismissBanner calls notify
        // only once.
        dismissCallback?.onDismiss()
        dismissCallback = null
    }

    /**
     * False until the dialog exists; the manager checks it to avoid opening a second dialog.
     */
    val isShowingBanner: Boolean
        get() = dialog?.isShowing ?: false && isAdded

    private fun showNextPage() {
        adapter ?: return
        // With 3 items, page 2 equals count - 1 and closes the dialog, while pages 0 and 1 step
        // forward without animation.
        if (bannerViewPager.currentItem == adapter!!.count - 1) {
            dismissBanner()
        } else {
            bannerViewPager.setCurrentItem(bannerViewPager.currentItem + 1, false)
        }
    }

    fun setOnDismissListener(d: DismissCallback): PopupDialogFragment {
        dismissCallback = d
        return this
    }

    companion object {
        @JvmStatic
        fun showRightsRecommend(rightsList: ArrayList<RightsRecommend>?) {
            // Opens on the top activity with no dismiss listener and outside PopupBannerManager,
            // which does not track this dialog.
            val items = HomePageManager.toPopupBannerItems(rightsList)
            if (!items.isNullOrEmpty() && BaseRawActivity.getTopActivity() != null) {
                PopupDialogFragment().showBanners(BaseRawActivity.getTopActivity().supportFragmentManager, items)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        if (customWidthItem != null) {
            if (ActivityService.getInstance().isInBackground(BaseRawActivity.getTopActivity())) {
                dismissBanner()
            }
        }
    }
}
