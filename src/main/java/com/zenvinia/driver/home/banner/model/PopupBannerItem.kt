/*
 * Wraps a serializable popup banner record and picks the fragment that shows it, passing the
 * record unchanged to that fragment's newInstance factory. The when in createFragment has no else
 * branch, so each new Type value needs a branch there or the code will not compile.
 */
package com.zenvinia.driver.home.banner.model

import com.zenvinia.driver.home.banner.internal.fragment.CustomWidthPopupWebViewFragment
import com.zenvinia.driver.home.banner.internal.fragment.ImageFragment
import com.zenvinia.driver.home.banner.internal.fragment.PopupBannerItemFragment
import com.zenvinia.driver.home.banner.internal.fragment.PopupWebViewFragment
import java.io.Serializable

class PopupBannerItem(val data: Data) {

    fun createFragment(): PopupBannerItemFragment {
        return when (data.type) {
            Data.Type.IMAGE -> ImageFragment.newInstance(data)
            Data.Type.H5 -> PopupWebViewFragment.newInstance(data)
            Data.Type.H5_CUSTOM_WIDTH -> CustomWidthPopupWebViewFragment.newInstance(data)
        }
    }

    /**
     * The three track lists are var and can be swapped after the record is built; the other fields
     * are fixed.
     */
    data class Data(
        val id: String?,
        val type: Type,
        val displayUrl: String,
        val jumpLink: String?,
        val logData: Map<String, Any?>?,
        val ratio: Float,
        var impTracks: ArrayList<String>?,
        var clickTracks: ArrayList<String>?,
        var closeTracks: ArrayList<String>?,
    ) : Serializable {

        enum class Type {
            IMAGE,
            H5,
            H5_CUSTOM_WIDTH
        }
    }
}
