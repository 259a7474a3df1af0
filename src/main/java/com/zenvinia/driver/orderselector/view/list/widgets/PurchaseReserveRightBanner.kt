/*
 * Right-hand banner for the reservation list that passes a purchase info's banner image and jump
 * url to AutoFitNetImageView.refresh, so missing data leaves it GONE. It adds tracking to the
 * parent's callbacks: a show event when an image arrives and a click event after the parent opens
 * the url. Both events carry the city id from the provider, or null when none is set.
 */
package com.zenvinia.driver.orderselector.view.list.widgets

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.request.target.Target
import com.zenvinia.driver.orderselector.model.ReserveOrderListResponse
import com.zenvinia.driver.orderselector.view.list.pre.CityProvider
import com.zenvinia.driver.util.TrackUtil

/**
 * 预约列表右侧 Banner
 */
class PurchaseReserveRightBanner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AutoFitNetImageView(context, attrs, defStyle) {

    private var provider: CityProvider? = null

    /**
     * Set key to track when show/click banner or button
     */
    fun setSessionIdProvider(p: CityProvider?) {
        provider = p
    }

    /**
     * Bind data to view, or view will be GONE if nothing to show
     */
    fun bindData(info: ReserveOrderListResponse.PurchaseInfo?) {
        refresh(info?.bannerImgUrl, info?.bannerJumpUrl)
    }

    override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: Target<Drawable>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        // Tracked before the parent checks the size, so the event also fires for a drawable
        // without positive size that the parent then hides.
        TrackUtil.onBannerShown(provider?.cityId)
        return super.onResourceReady(resource, model, target, dataSource, isFirstResource)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        TrackUtil.onBannerClicked(provider?.cityId)
    }
}
