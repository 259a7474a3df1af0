/*
 * Builds one award tile of the cap area from an inflated layout with value, unit and description
 * text, a background image and a tag image. bind fills the text and starts the image loads, and
 * the view registers itself as the background's load listener, so a failed load falls back to a
 * default drawable.
 */
package com.didi.sdk.business.broadorder.view.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.didi.sdk.business.broadorder.model.BroadOrder
import com.didi.sdk.tools.imageloader.ImageLoader
import com.didi.sdk.tools.utils.AndroidUtil
import com.didi.sdk.tools.widgets.AutoFitNetImageView
import com.didi.sdk.tools.widgets.KfTextView
import com.didi.sdk.tools.widgets.NetImageView
import android.app.Activity

class BroadOrderCardCapItemView
@JvmOverloads
constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), ImageLoader.LoadListener {

    init {
        LayoutInflater.from(context).inflate(R.layout.bds_business_broad_order_card_item_cap, this, true)
    }

    // Swaps in the bundled default background when the remote background fails to load.
    override fun onLoadFailed(): Boolean {
        (findViewById<View>(R.id.iv_bg) as NetImageView).setImageResource(R.drawable.bds_business_broad_cap_bg_default)
        return false
    }

    override fun onLoadSuccess(drawable: Drawable?): Boolean {
        return false
    }

    // Always reports this view itself as the next keyboard navigation cluster.
    override fun keyboardNavigationClusterSearch(currentCluster: View?, direction: Int): View {
        return this
    }

    // Null text fields are shown as empty strings; the same item is returned.
    fun bind(data: BroadOrder.CapInfo.AwardItem): BroadOrder.CapInfo.AwardItem {
        findViewById<KfTextView>(R.id.valueView).text  = data.value ?: ""
        findViewById<KfTextView>(R.id.unitView).text  = data.unit ?: ""
        findViewById<KfTextView>(R.id.descView).text  = data.desc ?: ""

        data.bgUrl?.let {
            // The background is skipped when the URL is empty or the activity is destroyed; the
            // as? cast gives null when the context is not an Activity.
            val url = if (!TextUtils.isEmpty(it) && !AndroidUtil.isActivityDestroyed(context as? Activity)) it else null
            url?.let {
                (findViewById<View>(R.id.iv_bg) as NetImageView).loadImage(it, listener = this)
            }
        }

        // The tag image is loaded without a listener, so it has no fallback on failure.
        data.tagUrl?.let {
            val url = if (TextUtils.isEmpty(it)) null else it
            url?.let {
                findViewById<AutoFitNetImageView>(R.id.iv_tag).loadImage(it)
            }
        }
        return data
    }
}
