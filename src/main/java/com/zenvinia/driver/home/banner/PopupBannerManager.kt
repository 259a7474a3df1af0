/*
 * Fetches popup banners for the home screen and shows them in one PopupDialogFragment, reporting
 * shown, failed and dismissed events to an attached BannerHost. Callers attach a host and then
 * call refresh. The request callbacks act only while not detached and while HomeActivity is on
 * top, and a success filters the response into PopupBannerItem pages before showing them. detach
 * closes any open dialog and blocks refresh until attachHost is called again.
 */
package com.zenvinia.driver.home.banner

import androidx.fragment.app.FragmentManager
import com.didi.sdk.business.view.BaseRawActivity
import com.didi.sdk.foundation.net.BaseNetResponse
import com.didi.sdk.foundation.net.NetCallback
import com.didi.sdk.foundation.tools.FragmentHelper
import com.zenvinia.driver.home.HomeActivity
import com.zenvinia.driver.home.banner.internal.PopupDialogFragment
import com.zenvinia.driver.home.banner.model.PopupBannerItem
import com.zenvinia.driver.home.banner.model.PopupBannerItem.Data
import com.zenvinia.driver.home.banner.popup.PopupBannerRequest
import com.zenvinia.driver.splash.model.BannerResponse.BannerItem
import com.zenvinia.driver.util.AnalyticsTracker

/**
 * 负责管理弹出的Popup Banner模块，包括请求/显示数据、在需要的时候刷新Banner。
 */
object PopupBannerManager {
    private var host: BannerHost? = null
    /**
     * Set by detach and cleared by attachHost; while it is true, refresh does nothing and late
     * network callbacks skip the host and the dialog.
     */
    private var dismissed = false
    private var popupFragment: PopupDialogFragment? = null

    interface BannerHost {
        fun onBannerShown()
        fun onBannerFailed()
        fun onBannerDismissed()
        fun getFragmentManager(): FragmentManager?
    }

    /**
     * Sent with every request; it is turned off after the first non-null response that arrives
     * while HomeActivity is on top, and nothing here turns it back on.
     */
    private var enabled = true

    /**
     * 关联弹框宿主
     */
    @JvmStatic
    fun attachHost(host: BannerHost) {
        dismissed = false
        this.host = host
    }


    /**
     * 手动刷新Banner请求
     */
    @JvmStatic
    fun refresh() {
        if (!dismissed) {
            requestBanners()
        }
    }

    /**
     * 弹框请求任务终止，关闭弹框
     */
    @JvmStatic
    fun detach() {
        // host is cleared before dismissBanner runs, so the dismiss callback's
        // host?.onBannerDismissed() finds no host and does not notify it.
        dismissed = true
        host = null
        popupFragment?.dismissBanner()
        popupFragment = null
    }

    private fun requestBanners() {
        PopupBannerRequest.fetchPopupBanners(enabled, object : NetCallback<ArrayList<BannerItem>?> {
            override fun onFailure(s: String?, response: BaseNetResponse) {
                // The response may arrive after detach or while another activity is on top, so the
                // host hears of a failure only if it is still attached and HomeActivity is on top.
                if (!dismissed && host != null && BaseRawActivity.isTopActivity(HomeActivity::class.java)){
                    host!!.onBannerFailed()
                }

                // 错误文案与该提示文案不同时才上报失败
                if (FragmentHelper.getString(2131755474) != response.errmsg) {
                    AnalyticsTracker.trackMarketingResourceFailSwitch("d_home_popup", 2, null)
                }
            }

            override fun onSuccess(s: String?, banner: ArrayList<BannerItem>?) {
                if (!dismissed && banner != null && BaseRawActivity.isTopActivity(HomeActivity::class.java)) {
                    enabled = false // 之后的请求传入false
                    showBannerDialog(banner)
                }
            }
        })
    }

    private fun showBannerDialog(bannerItems: ArrayList<BannerItem>) {
        // Returns when no host is attached or a dialog is already showing, so a second response
        // does not open a second dialog while one is visible.
        if (host == null || popupFragment?.isShowingBanner == true) return
        // A list with no usable item becomes null, so nothing is shown and the host gets no
        // callback.
        val itemData = bannerItems.toBannerItems().takeIf { it.isNotEmpty() }
        itemData?.let {
            val fragment = PopupDialogFragment()
            fragment.setOnDismissListener(object : PopupDialogFragment.DismissCallback {
                override fun onDismiss() {
                    host?.onBannerDismissed()
                    // Clearing the reference lets the next refresh open a new dialog.
                    popupFragment = null
                }

            })
            fragment.showBanners(host!!.getFragmentManager()!!, it)
            host!!.onBannerShown()
            popupFragment = fragment
        }

    }

    private fun List<BannerItem>.toBannerItems(): List<PopupBannerItem> {
        // Keeps posterImage items with a non-blank pic_url and h5 items with a non-blank
        // displayH5Url; any other type or a blank URL is dropped.
        return this
                .filter {
                    (it.type == "posterImage" && !it.pic_url.isNullOrBlank())
                            || (it.type == "h5" && !it.displayH5Url.isNullOrBlank())
                }
                .map {
                    val type = if (it.type == "h5") Data.Type.H5 else Data.Type.IMAGE
                    val urlOrPic = when (type) {
                        // H5_CUSTOM_WIDTH is never produced by the mapping above and is listed so
                        // the when covers every type.
                        Data.Type.H5,
                        Data.Type.H5_CUSTOM_WIDTH -> it.displayH5Url
                        Data.Type.IMAGE -> it.pic_url
                    }
                    // Clamps the display ratio: 0 or below becomes 1.33 and anything above 1.8
                    // becomes 1.8, so 2.5 gives 1.8 while 1.5 stays 1.5; image items get the same
                    // value.
                    val ratio = when {
                        it.h5DisplayRatio <= 0 -> 1.33f
                        it.h5DisplayRatio > 1.8 -> 1.8f
                        else -> it.h5DisplayRatio
                    }
                    PopupBannerItem(Data(
                            it.id,
                            type,
                            urlOrPic,
                            it.to_page_link,
                            it.logData,
                            ratio,
                            it.impTracks,
                            it.clickTracks,
                            it.closeTracks
                    ))
                }
    }
}
