/*
 * Displays one cap item at the top of a broadcast order card: a value, a unit and a description,
 * plus an optional remote background and an optional tag image. The layout is inflated into this
 * view once in init, and bindCard fills it. The view is its own image loader callback, so a failed
 * background load falls back to a local drawable.
 */
package com.zenvinia.driver.broadorder.view.view

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout

import com.didi.sdk.tools.imageloader.ImageLoader
import com.didi.sdk.tools.utils.ActivityUtils
import com.didi.sdk.tools.widgets.KfTextView
import com.didi.sdk.tools.widgets.NetImageView
import com.zenvinia.driver.R
import com.zenvinia.driver.broadorder.model.BroadOrder
import com.zenvinia.driver.orderselector.view.list.widgets.AutoFitNetImageView

/**
 * 广播单子卡片Top部分的每个cap的数据展示Item
 */
class BroadOrderCardCapItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), ImageLoader.LoadCallback {

    init {
        LayoutInflater.from(context).inflate(R.layout.brd_layout_item_card_cap, this, true)
    }

    /**
     * Returns the same item it was given, and a null text field shows as empty. When this is
     * called again, a background or tag whose url is null or empty keeps its earlier image.
     */
    fun bindCard(data: BroadOrder.CardData.CardItem) = data.also {
        findViewById<KfTextView>(R.id.valueView).apply {
            text = data.value ?: ""

        }
        findViewById<KfTextView>(R.id.unitView).apply {
            text = data.unit ?: ""

        }
        findViewById<KfTextView>(R.id.descView).text = data.desc ?: ""

        // The background is only loaded for a non-empty url while the host activity is still usable
        data.bgUrl?.takeIf { !TextUtils.isEmpty(it) && !ActivityUtils.isInvalid(context as? Activity) }?.let { url ->
            findViewById<NetImageView>(R.id.iv_bg).loadImage(url, listener = this)
        }
        // Unlike the background, the tag image is loaded without checking the host activity.
        data.tagUrl?.takeIf { !TextUtils.isEmpty(it) }?.also {
            findViewById<AutoFitNetImageView>(R.id.tag_image_cap).refresh(it)
        }
    }

    /**
     * A failed background load shows the green card-cap drawable instead of leaving the image
     * empty.
     */
    override fun onLoadFailed(): Boolean {
        findViewById<NetImageView>(R.id.iv_bg).setImageResource(R.drawable.bg_card_cap_green_end)
        return false
    }

    override fun onDrawableLoaded(drawable: Drawable): Boolean {
        return false
    }

}
