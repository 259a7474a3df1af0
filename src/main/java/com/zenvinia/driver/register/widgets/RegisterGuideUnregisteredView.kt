/*
 * Builds the panel for drivers who have not yet registered, from an ActivityInfo. bind stores the
 * info, then fills the title and subtitle, an advantages grid, an optional protocol line, an
 * optional register button and a tip line, and attaches the shared checkbox listener. Taps come
 * back through onClick, which reads the stored info, so bind must run before a click can open a
 * link or show a toast. The register button opens its url only while the protocol checkbox is
 * ticked.
 */
package com.zenvinia.driver.register.widgets

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.Html
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import com.didi.sdk.business.api.BusinessRouter
import com.didi.sdk.business.api.ToastManager
import com.didi.sdk.tools.widgets.KfTextView
import com.didi.sdk.tools.widgets.NetImageView
import com.didi.sdk.tools.widgets.NoScrollGridView
import com.zenvinia.driver.R
import com.zenvinia.driver.pages.base.BaseViewHolder2
import com.zenvinia.driver.pages.base.ItemListAdapter
import com.zenvinia.driver.psg.analytics.EventTracker
import com.zenvinia.driver.psg.biz.model.ActivityInfo
import com.zenvinia.driver.util.NavigationUtils
import com.zenvinia.driver.util.StringUtils

class RegisterGuideUnregisteredView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attributeSet, defStyle),
    View.OnClickListener {

    private var registerInfo: ActivityInfo? = null

    /**
     * Inflating with attachToRoot true puts the layout's views directly under this LinearLayout,
     * so later findViewById calls search this view itself; the whole check area, not just the box,
     * toggles the checkbox.
     */
    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.sf_register_guide_unregistered_view, this, true)
        findViewById<RelativeLayout>(R.id.protocol_check_area).setOnClickListener(this)
    }

    fun bind(
        registerInfo: ActivityInfo,
        customJumpUrl: String?,
        customAgreementUrl: String?
    ): RegisterGuideUnregisteredView {
        // Stored for onClick, which reads the protocol link, the button url and the toast text
        // from it.
        this.registerInfo = registerInfo
        // 设置标题
        findViewById<KfTextView>(R.id.titleView).text =
            Html.fromHtml(StringUtils.applyColor(registerInfo.title() ?: "", registerInfo.titleColor() ?: "#FFEB7E"))
        // 设置子标题
        findViewById<KfTextView>(R.id.subTitleView).text =
            Html.fromHtml(StringUtils.applyColor(registerInfo.subTitle() ?: "", registerInfo.subTitleColor() ?: "#FFEB7E"))
        // 绑定优势配置
        setAdvantages(registerInfo.advantages())
        // 绑定协议配置
        bindProtocol(registerInfo.protocol())
        // 绑定按钮配置
        bindRegisterButton(registerInfo.registerButton())
        // 绑定提示信息
        bindTips(customJumpUrl, customAgreementUrl)
        setupCheckBox()
        // Returns this so a caller can bind and use the view in one expression.
        return this
    }

    private fun setAdvantages(advantages: List<ActivityInfo.AdvantageItem>?) {
        // Null and empty input both become an empty list; columns are capped at four, so 6 items
        // lay out as 4 columns over 2 rows, while 3 items give 3 columns.
        val list = advantages?.takeIf { it.isNotEmpty() } ?: mutableListOf()
        findViewById<NoScrollGridView>(R.id.advantagesView).numColumns = list.size.coerceAtMost(4)
        // On a rebind the existing adapter is reused and only its data is replaced; the cast
        // assumes any adapter set here is an AdvantageAdapter.
        if (findViewById<NoScrollGridView>(R.id.advantagesView).adapter != null) {
            (findViewById<NoScrollGridView>(R.id.advantagesView).adapter as AdvantageAdapter).setData(list)
        } else {
            findViewById<NoScrollGridView>(R.id.advantagesView).adapter = AdvantageAdapter().apply {
                setData(list)
            }
        }
    }

    /**
     * 绑定协议配置
     *
     */
    private fun bindProtocol(protocol: ActivityInfo.ProtocolInfo?) {
        // 如果没有协议配置，隐藏协议View
        if (protocol == null || StringUtils.isEmpty(protocol.text())) {
            // A null protocol or empty text hides the whole protocol row, and no click listener is
            // attached to its text.
            findViewById<LinearLayout>(R.id.protocolView).visibility = View.GONE
            return
        }
        findViewById<LinearLayout>(R.id.protocolView).visibility = View.VISIBLE
        // 设置协议文本
        findViewById<KfTextView>(R.id.protocolTextView).text =
            Html.fromHtml(StringUtils.applyColor(protocol.text() , protocol.color() ?: "#FE01A2"))
        findViewById<KfTextView>(R.id.protocolTextView).setOnClickListener(this)
    }

    /**
     * 绑定注册/查看状态按钮
     */
    private fun bindRegisterButton(button: ActivityInfo.ButtonConfig?) {
        // 如果没有配置，隐藏按钮
        if (button == null || StringUtils.isEmpty(button.text())) {
            // With no button text the card is hidden, so the register branch in onClick cannot be
            // reached.
            findViewById<CardView>(R.id.registerButton).visibility = View.GONE
            return
        }
        findViewById<CardView>(R.id.registerButton).visibility = View.VISIBLE
        // 设置按钮文本
        findViewById<KfTextView>(R.id.registerButtonText).text = button.text() ?: ""
        // The listener sits on the text view rather than the card, which is why onClick matches on
        // registerButtonText.
        findViewById<KfTextView>(R.id.registerButtonText).setOnClickListener(this)
        // 设置背景颜色
        bindButtonBackground(button.colors())
    }

    /**
     * 设置按钮背景颜色
     */
    private fun bindButtonBackground(colors: Array<String>?) {
        // A null or empty color list falls back to the default button drawable.
        if (colors.isNullOrEmpty()) {
            // 使用默认背景
            findViewById<KfTextView>(R.id.registerButtonText).setBackgroundResource(R.drawable.sf_register_guide_button_bg)
            return
        }
        // Each color is parsed with color_FF0011 passed as the fallback value; a single entry
        // gives a flat fill because endColor then repeats startColor, while a longer list blends
        // only its first two entries from top to bottom.
        val startColor = NavigationUtils.parseColor(
                colors[0],
            NavigationUtils.getColor(R.color.color_FF0011))
        val endColor = if (colors.size > 1) {
            NavigationUtils.parseColor(
                colors[1],
                NavigationUtils.getColor(R.color.color_FF0011)
            ) }
            else startColor
        val gradientDrawable = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(startColor, endColor) // 起始颜色、结束颜色
        )
        findViewById<KfTextView>(R.id.registerButtonText).background = gradientDrawable
    }

    /**
     * 绑定提示信息
     */
    private fun bindTips(customJumpUrl: String?, customAgreementUrl: String?) {
        // customJumpUrl serves as the tip text and customAgreementUrl as its color, defaulting to
        // #FF057F; null or empty text clears the tip so text from an earlier bind does not remain.
        if (customJumpUrl == null || StringUtils.isEmpty(customJumpUrl)) {
            findViewById<KfTextView>(R.id.tipsView).text = ""
        } else {
            findViewById<KfTextView>(R.id.tipsView).text = Html.fromHtml(StringUtils.applyColor(customJumpUrl , customAgreementUrl ?: "#FF057F"))
        }
    }

    private fun setupCheckBox() {
        // All instances share one listener, so every toggle is tracked, whether it comes from the
        // box or from the check area.
        findViewById<CheckBox>(R.id.protocolChecker)?.setOnCheckedChangeListener(ProtocolCheckListener.instance)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.protocolTextView -> {
                // Does nothing when the protocol or its linkUrl is null.
                registerInfo?.protocol()?.linkUrl()?.let { BusinessRouter.instance().open(context, it) }
            }

            R.id.registerButtonText -> {
                // 检查协议是否勾选
                if (findViewById<CheckBox>(R.id.protocolChecker).isChecked) {
                    registerInfo?.registerButton()?.url()?.let { BusinessRouter.instance().open(context, it) }
                } else {
                    registerInfo?.protocol()?.toast()?.let { ToastManager.instance().show(it) }
                }
                EventTracker.trackRegisterClick()
            }

            R.id.protocol_check_area -> {
                // Flipping isChecked fires the checked-change listener, so a tap here is also
                // tracked as a toggle.
                findViewById<CheckBox>(R.id.protocolChecker).run { isChecked = !isChecked }
            }
        }
    }

    /**
     * Inflates each item without attaching it, leaving the grid to add it; the items come from
     * setData calls in setAdvantages.
     */
    class AdvantageAdapter : ItemListAdapter<ActivityInfo.AdvantageItem>() {
        override fun onCreateViewHolder(
            viewType: Int,
            parent: ViewGroup?
        ): BaseViewHolder2<ActivityInfo.AdvantageItem> {
            val view = LayoutInflater
                .from(parent?.context)
                .inflate(R.layout.sf_register_guide_advantage_list_item, parent, false)
            return AdvantageViewHolder(view)
        }
    }

    class AdvantageViewHolder(itemView: View) : BaseViewHolder2<ActivityInfo.AdvantageItem>(itemView) {
        private var iconView: NetImageView? = null
        private var titleView: KfTextView? = null
        override fun initView(itemRoot: View?) {
            iconView = itemRoot?.findViewById(R.id.advantage_icon)
            titleView = itemRoot?.findViewById(R.id.advantage_title)
        }

        override fun bind(data: ActivityInfo.AdvantageItem?) {
            // A null item leaves the views as they were; a null text shows as empty.
            if (data == null) return
            titleView?.text = data.text() ?: ""
            iconView?.loadImage(data.imageUrl())
        }

    }
}
