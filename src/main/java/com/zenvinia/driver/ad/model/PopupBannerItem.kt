/*
 * Wraps the serializable data of one popup banner and builds the fragment that shows it. The type
 * in the data picks either an image fragment or an H5 web view fragment.
 */
package com.zenvinia.driver.ad.model

import com.zenvinia.driver.ad.view.homebanner.internal.fragment.ImageFragment
import com.zenvinia.driver.ad.view.homebanner.internal.fragment.PopupBannerItemFragment
import com.zenvinia.driver.ad.view.homebanner.internal.fragment.PopupWebViewFragment
import java.io.Serializable

/**
 * HomePopupBanner对应的每条数据
 */
class PopupBannerItem(private val data: Data) {

    fun createFragment(): PopupBannerItemFragment? {
        // The when covers every Type constant, so adding a constant stops this from compiling
        // until the new constant gets a branch.
        return when (data.type) {
            Data.Type.IMAGE -> ImageFragment.factory.getDataFrom(data)
            Data.Type.H5 -> PopupWebViewFragment.factory.getDataFrom(data)
        }
    }

    data class Data(
        private val id: String?,
        val type: Type,
        val displayUrl: String,
        val jumpLink: String?,
        val logData: Map<String, Any>?,
        val ratio: Float
    ): Serializable {
        enum class Type {
            IMAGE,

            H5
        }
    }
}
