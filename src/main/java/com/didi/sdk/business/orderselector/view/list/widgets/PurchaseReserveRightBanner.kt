/*
 * An auto-fitting network image that shows the reserve-list purchase banner and, when a jump URL
 * is present, opens it as a web page on tap. bindBanner keeps the URL in the view's tag, and
 * onClick reads it back from there. The show event is sent from the image-load callback and the
 * click event from onClick. Both carry the session id from the provider given to
 * setSessionIdProvider, or null if none was set.
 */
package com.didi.sdk.business.orderselector.view.list.widgets

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.request.target.Target
import com.didi.sdk.business.api.WebNavigator
import com.didi.sdk.business.orderselector.OrderSelectorTracking
import com.didi.sdk.business.orderselector.model.ReserveOrderListResponse
import com.didi.sdk.business.orderselector.view.list.pre.SessionIdProvider
import com.didi.sdk.tools.widgets.AutoFitNetImageView

class PurchaseReserveRightBanner @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : AutoFitNetImageView(context, attrs, defStyle), View.OnClickListener {
    private var sessionIdProvider: SessionIdProvider? = null

    fun setSessionIdProvider(provider: SessionIdProvider?) {
        sessionIdProvider = provider
    }

    fun bindBanner(info: ReserveOrderListResponse.PurchaseInfo?) {
        loadImage(info?.bannerImgUrl)
        // Without a jump URL the listener is removed, but the tag keeps any earlier URL; the tag
        // is only read while a listener is attached.
        if (info != null && info.bannerJumpUrl != null) {
            setOnClickListener(this)
            tag = info.bannerJumpUrl
        } else {
            setOnClickListener(null)
        }
    }

    /**
     * The show event fires each time an image finishes loading, not when bindBanner is called, so
     * a load that never succeeds reports no show.
     */
    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        OrderSelectorTracking.trackReserveCardShow(sessionIdProvider?.sessionId)
        return super.onResourceReady(resource, model, target, dataSource, isFirstResource)
    }

    override fun onClick(v: View?) {
        val url = v?.tag as? String
        if (url != null) {
            WebNavigator.getInstance().open(context, url)
            OrderSelectorTracking.trackReserveCardNoBuyClick(sessionIdProvider?.sessionId)
        }
    }
}
