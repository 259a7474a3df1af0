/*
 * Shows one membership card in the pay sheet and turns taps into selection requests. The host
 * calls setListener, then bind with a GoodsInfo. Bind fills the inflated views, wires the card tap
 * and the link icon, loads the icon with Glide and logs an exposure event. The view keeps no
 * selection state of its own: the toggle is worked out from info.selected at tap time, so the host
 * must call bind again with fresh data to show a new state.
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
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.didichuxing.security.safecollector.SecurityHelper
import com.kf.universal.base.a.Analytics
import com.kf.universal.base.web.WebActivityIntent
import com.kf.universal.pay.onecar.util.HighlightUtil
import com.kf.universal.pay.sdk.method.model.GoodsInfo
import java.util.HashMap

class UniversalPayMemberCardView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attributeSet, defStyleAttr), PayCardView {

    /**
     * Child views are found once in initViews, and the null-safe calls below skip any that
     * findViewById did not return.
     */
    private var iconImage: ImageView? = null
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
        LayoutInflater.from(context).inflate(R.layout.gf_onecar_view_pay_card_member, this)
        iconImage = findViewById(R.id.icon)
        checkIcon = findViewById(R.id.check)
        descText = findViewById(R.id.desc)
        nameText = findViewById(R.id.name)
        priceText = findViewById(R.id.pricetext)
        originPriceText = findViewById(R.id.originpricetext)
        linkIcon = findViewById(R.id.link)
        priceTitleText = findViewById(R.id.price_title)
    }

    /**
     * Null info hides the card and skips all wiring and logging. Each call replaces the click
     * listeners, so the lambdas always hold the latest info.
     */
    override fun bind(info: GoodsInfo?) {
        if (info == null) {
            visibility = GONE
            return
        }

        visibility = View.VISIBLE

        setOnClickListener {
            // Asks for the opposite of the bound state: selected 1 sends type 0, and any other
            // value sends type 1. Nothing changes on screen until the host binds again.
            val type = if (info.selected == 1) 0 else 1
            listener?.onSelected(info.goodsId, type)

            val map = HashMap<String, Any>()
            map["type"] = type
            map["title"] = info.title
            map["sku_id"] = info.goodsId
            // The click is logged even when no listener is set.
            Analytics.trackEvent("kf_pay_economic_card_button_ck", map)
        }

        //1表示选中，0表示未选中
        if (info.selected == 1) {
            checkIcon?.setImageResource(R.drawable.gf_onecar_ic_coupon_select)
        } else {
            checkIcon?.setImageResource(R.drawable.gf_onecar_ic_coupon_unselect)
        }

        priceTitleText?.visibility = if (TextUtils.isEmpty(info.priceTitle)) View.GONE else View.VISIBLE
        priceTitleText?.text = info.priceTitle
        descText?.text = info.goodsDesc
        nameText?.text = HighlightUtil.highlightWithTextSize(info.goodsName, 24,
            ContextCompat.getColor(context, R.color.common_color_FF5700))
        priceText?.text = HighlightUtil.highlightWithTextSize(info.price, 24,
            ContextCompat.getColor(context, R.color.common_color_FF5700))
        // The original price is colored gray, wrapped in square brackets and then struck through
        // as a whole.
        originPriceText?.text = HighlightUtil.strikethrough(
                "[${HighlightUtil.highlight(info.originPrice,
                    ContextCompat.getColor(context, R.color.common_color_989899))}]"
        )

        // Opens goodsUrl in the app's web page. The intent is limited to this app's package, and
        // SINGLE_TOP reuses that page if it is already on top.
        linkIcon?.setOnClickListener {
            //跳转webview
            val intent = WebActivityIntent()
            intent.setWebUrl(info.goodsUrl)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.setPackage(SecurityHelper.getPackageName(context))
            context.startActivity(intent)
        }

        //加载图片
        iconImage?.let {
            Glide.with(context)
                .load(info.goodsIcon)
                .into(it)
        }

        val map = HashMap<String, Any>()
        map["title"] = info.title
        map["sku_id"] = info.goodsId
        // Exposure is logged on every bind, so binding the same goods again logs it again.
        Analytics.trackEvent("kf_pay_economic_card_sw", map)
    }

    override fun setListener(listener: PayCardView.SelectListener) {
        this.listener = listener
    }
}
