/*
 * Shows one saving card option with a check mark, name, price and struck-through original price,
 * and reports taps to the host as selection requests. It is used like the member card:
 * setListener, then bind for each GoodsInfo. Bind fills the views, replaces the click handlers and
 * logs exposure. Unlike the member card, it has no icon image, uses a different unselected mark
 * and colors, and moves the price down when no price title is shown. Selection state lives in the
 * GoodsInfo, not in this view.
 */
package com.kf.universal.pay.onecar.view.onecar

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.didi.sdk.util.DensityUtil
import com.didichuxing.security.safecollector.SecurityHelper
import com.kf.universal.base.a.Analytics
import com.kf.universal.base.web.WebActivityIntent
import com.kf.universal.pay.onecar.util.HighlightUtil
import com.kf.universal.pay.sdk.method.model.GoodsInfo
import java.util.HashMap

class UniversalPaySaveCardView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attributeSet, defStyleAttr), PayCardView {

    private var checkIcon: ImageView? = null
    private var descText: TextView? = null
    private var nameText: TextView? = null
    private var priceText: TextView? = null
    private var originPriceText: TextView? = null
    private var linkIcon: ImageView? = null
    private var priceTitleText: TextView? = null

    private var listener: PayCardView.SelectListener? = null

    init {
        initViews()
    }

    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.gf_onecar_view_pay_card_save, this)

        checkIcon = findViewById(R.id.check)
        descText = findViewById(R.id.desc)
        nameText = findViewById(R.id.name)
        priceText = findViewById(R.id.pricetext)
        originPriceText = findViewById(R.id.originpricetext)
        linkIcon = findViewById(R.id.link)
        priceTitleText = findViewById(R.id.price_title)
    }

    /**
     * Null info hides the card and does no logging. Otherwise the card is shown and all handlers
     * are rebuilt from this info.
     */
    override fun bind(info: GoodsInfo?) {
        if (info == null) {
            visibility = GONE
            return
        }

        visibility = View.VISIBLE

        setOnClickListener {
            // Toggle request: selected 1 gives type 0, which deselects, and anything else gives
            // type 1, which selects. The view itself does not change until bind runs again.
            val type = if (info.selected == 1) 0 else 1
            listener?.onSelected(info.goodsId, type)

            val map = HashMap<String, Any>()
            map["type"] = type
            map["title"] = info.title
            map["sku_id"] = info.goodsId
            // Logged on every tap, whether or not a listener is set.
            Analytics.trackEvent("kf_pay_economic_card_button_ck", map)
        }

        //1表示选中，0表示未选中
        if (info.selected == 1) {
            checkIcon?.setImageResource(R.drawable.gf_onecar_ic_coupon_select)
        } else {
            checkIcon?.setImageResource(R.drawable.gf_onecar_ic_coupon_default)
        }

        priceTitleText?.visibility = if (TextUtils.isEmpty(info.priceTitle)) View.GONE else View.VISIBLE
        priceTitleText?.text = info.priceTitle
        descText?.text = info.goodsDesc
        nameText?.text = HighlightUtil.highlightWithTextSize(info.goodsName, 24,
            ContextCompat.getColor(context, R.color.common_color_14CC78))
        priceText?.text = HighlightUtil.highlightWithTextSize(info.price, 22,
            ContextCompat.getColor(context, R.color.common_color_989899))
        // With the title hidden, the price gets a 21dp top margin, converted to pixels. This
        // requires priceText's layout params to be ConstraintLayout params, or the cast throws.
        if (TextUtils.isEmpty(info.priceTitle)) {
            val layoutParams = priceText?.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.topMargin = DensityUtil.dp2px(context, 21f).toInt()
            priceText?.layoutParams = layoutParams
        }
        // The original price is colored gray, put in square brackets, then struck through.
        originPriceText?.text = HighlightUtil.strikethrough("[${
            HighlightUtil.highlight(info.originPrice,
                ContextCompat.getColor(context, R.color.common_color_989899))
        }]")

        // Opens goodsUrl in the app's web page, restricted to this package. SINGLE_TOP reuses that
        // page if it is already on top.
        linkIcon?.setOnClickListener {
            //跳转webview
            val intent = WebActivityIntent()
            intent.setWebUrl(info.goodsUrl)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.setPackage(SecurityHelper.getPackageName(context))
            context.startActivity(intent)
        }

        val map = HashMap<String, Any>()
        map["title"] = info.title
        map["sku_id"] = info.goodsId
        // The exposure event fires on each bind, including binds that repeat the same goods.
        Analytics.trackEvent("kf_pay_economic_card_sw", map)
    }

    override fun setListener(listener: PayCardView.SelectListener) {
        this.listener = listener
    }
}
