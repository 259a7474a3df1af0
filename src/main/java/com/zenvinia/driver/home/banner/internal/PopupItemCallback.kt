/*
 * Lets a page report that it finished or that it was clicked.
 */
package com.zenvinia.driver.home.banner.internal

import com.zenvinia.driver.home.banner.model.PopupBannerItem

interface PopupItemCallback {
    fun onItemFinished()
    fun onItemClick(data: PopupBannerItem.Data)
}
