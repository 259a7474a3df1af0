/*
 * Renders the registration guide for a user who has not registered yet. bind fills the title,
 * subtitle, advantages grid, protocol line, register button and tip from an ActivityInfo, and
 * keeps that info so onClick can route later taps. Taps on the protocol text open its URL through
 * SchemeRouter. A tap on the button opens the button URL only when the protocol checkbox is
 * ticked, and otherwise shows the protocol's tip message. Tapping the check row toggles the box,
 * and check changes and button taps are reported to RegisterGuideStats.
 */
package com.didi.sdk.business.register_guide.widgets

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.Html
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import com.didi.sdk.business.api.SchemeRouter
import com.didi.sdk.business.api.ToastHelper
import com.didi.sdk.business.register_guide.model.ActivityInfo
import com.didi.sdk.business.register_guide.stats.RegisterGuideStats
import com.didi.sdk.foundation.tools.ResourceUtil
import com.didi.sdk.tools.utils.StringUtils
import com.didi.sdk.tools.widgets.KfTextView
import com.didi.sdk.tools.widgets.NetImageView
import com.didi.sdk.tools.widgets.NoScrollGridView
import com.didi.sdk.tools.widgets.adapter.BaseRvAdapter as BaseListAdapter
import com.didi.sdk.tools.widgets.adapter.BaseViewHolder

class RegisterGuideUnregisteredView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attributeSet, defStyleAttr), View.OnClickListener {

    /**
     * Set by bind. onClick reads the protocol and button URLs from it, so taps before bind only
     * toggle the box and record stats.
     */
    private var registerInfo: ActivityInfo? = null

    /**
     * One stateless listener is shared by every instance. It reports 1 when checked and 0 when
     * unchecked, whether the change comes from the box itself or from the row toggle in onClick.
     */
    private object CheckedChangeListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(view: CompoundButton?, isChecked: Boolean) {
            RegisterGuideStats.trackCheck(if(isChecked) 1 else 0)
        }

    }

    init {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.view_register_guide_unregistered, this, true)
        // The whole check row is clickable, so taps beside the small checkbox still toggle it.
        findViewById<RelativeLayout>(R.id.rl_register_guide_check)!!.setOnClickListener(this)
    }

    /**
     * Returns this so a caller can create, bind and add the view in one expression. A missing
     * title or subtitle becomes empty text, and missing colors fall back to fixed defaults.
     * Binding again refills every section and reuses the grid adapter.
     */
    fun bind(info: ActivityInfo, title: String?, tip: String?): RegisterGuideUnregisteredView {
        registerInfo = info
        findViewById<KfTextView>(R.id.titleView)!!.text = Html.fromHtml(
            StringUtils.colorText(
                info.title ?: "",
                info.titleColor ?: "#FFEB7E"
            )
        )
        findViewById<KfTextView>(R.id.subTitleView)!!.text = Html.fromHtml(
            StringUtils.colorText(
                info.subTitle ?: "",
                info.subTitleColor ?: "#FFEB7E"
            )
        )
        updateAdvantages(info.advantages)
        updateProtocol(info.protocol)
        updateRegisterButton(info.button)
        updateTips(title, tip)
        bindCheckListener()
        return this
    }

    private fun updateAdvantages(advantages: List<ActivityInfo.AdvantageInfo>?) {
        // Columns follow the item count but stop at four. For example, 3 advantages give 3
        // columns, 6 give 4 columns and wrap to a second row, and null or empty gives 0.
        findViewById<NoScrollGridView>(R.id.advantagesView)!!.numColumns =
            (if (advantages.isNullOrEmpty()) 0 else advantages.size).coerceAtMost(4)
        findViewById<NoScrollGridView>(R.id.advantagesView)!!.run {
            // A second bind reuses the existing adapter. The cast holds only because this method
            // is the only place here that sets the grid's adapter.
            if (adapter != null) {
                (adapter as AdvantageAdapter).update(advantages ?: ArrayList())
            } else {
                adapter = AdvantageAdapter().apply {
                    update(advantages ?: ArrayList())
                }
            }
        }
    }

    private fun updateProtocol(protocol: ActivityInfo.ProtocolInfo?) {
        // The protocol row is hidden unless the text is non-empty. Its URL is read from
        // registerInfo when the text is tapped.
        if (protocol != null && !StringUtils.isEmpty(protocol.text)) {
            findViewById<LinearLayout>(R.id.protocolView)!!.visibility = View.VISIBLE
            findViewById<KfTextView>(R.id.protocolTextView)!!.text = Html.fromHtml(
                StringUtils.colorText(
                    protocol.text,
                    protocol.textColor ?: "#FE01A2"
                )
            )
            findViewById<KfTextView>(R.id.protocolTextView)!!.setOnClickListener(this)
        } else {
            findViewById<LinearLayout>(R.id.protocolView)!!.visibility = View.GONE
        }
    }

    private fun updateRegisterButton(button: ActivityInfo.ButtonInfo?) {
        // Same rule as the protocol row: a missing button or blank text hides the whole card.
        if (button != null && !StringUtils.isEmpty(button.text)) {
            findViewById<CardView>(R.id.registerButton)!!.visibility = View.VISIBLE
            findViewById<KfTextView>(R.id.registerButtonText)!!.text = button.text ?: ""
            findViewById<KfTextView>(R.id.registerButtonText)!!.setOnClickListener(this)
            updateRegisterButtonBackground(button.colors)
        } else {
            findViewById<CardView>(R.id.registerButton)!!.visibility = View.GONE
        }
    }

    private fun updateRegisterButtonBackground(colors: Array<String>?) {
        // With no colors the drawable resource stays as the background. A single color gives a
        // flat fill because the end color equals the start, so ["#112233"] yields #112233 to
        // #112233. Colors after the second are ignored.
        if (colors.isNullOrEmpty()) {
            findViewById<KfTextView>(R.id.registerButtonText)!!.setBackgroundResource(R.drawable.bg_register_guide_button)
        } else {
            // Each color falls back to the default color when it cannot be parsed
            val colorList = colors.map { ResourceUtil.parseColor(it, ResourceUtil.getColor(R.color.color_7777ff)) }
            val startColor = colorList[0]
            val endColor = colorList.getOrNull(1) ?: startColor
            val drawable = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(startColor, endColor)
            )
            findViewById<KfTextView>(R.id.registerButtonText)!!.background = drawable
        }
    }

    /**
     * tip is passed as the color for title, not as text, and a null tip uses the fallback color. A
     * null or empty title clears the view.
     */
    private fun updateTips(title: String?, tip: String?) {
        if (title != null && !StringUtils.isEmpty(title)) {
            findViewById<KfTextView>(R.id.tipsView)!!.text = Html.fromHtml(
                StringUtils.colorText(title, tip ?: "#FF057F")
            )
        } else {
            findViewById<KfTextView>(R.id.tipsView)!!.text = ""
        }
    }

    private fun bindCheckListener() {
        // This lookup uses a safe call, unlike the others, so a layout without the checkbox skips
        // the listener.
        findViewById<CheckBox>(R.id.protocolChecker)?.apply {
            setOnCheckedChangeListener(CheckedChangeListener)
        }
    }

    override fun onClick(view: View?) {
        // A null view maps to id 0, which matches no branch.
        when (view?.id ?: 0) {
            R.id.protocolTextView -> registerInfo?.protocol?.url?.let {
                SchemeRouter.getInstance().open(context, it)
            }
            R.id.registerButtonText -> {
                // Ticking the protocol box gates navigation. When it is unticked, the user sees
                // the protocol's tipMessage instead, if there is one.
                if (findViewById<CheckBox>(R.id.protocolChecker)!!.isChecked) {
                    registerInfo?.button?.url?.let {
                        SchemeRouter.getInstance().open(context, it)
                    }
                } else {
                    registerInfo?.protocol?.tipMessage?.let {
                        ToastHelper.getInstance().show(it)
                    }
                }
                // Counted on every button tap, whether or not navigation happened.
                RegisterGuideStats.trackClick()
            }
            R.id.rl_register_guide_check -> findViewById<CheckBox>(R.id.protocolChecker)!!.run {
                // Setting isChecked fires CheckedChangeListener, so row taps are tracked the same
                // way as direct checks.
                isChecked = !isChecked
            }
        }
    }


    /**
     * Keyboard cluster search always stops at this view.
     */
    override fun keyboardNavigationClusterSearch(currentCluster: View?, direction: Int): View {
        return this
    }

    /**
     * Inflates one item layout per advantage without attaching it, because the grid adds the
     * returned view itself.
     */
    class AdvantageAdapter : BaseListAdapter<ActivityInfo.AdvantageInfo>() {
        override fun createViewHolder(
            viewType: Int,
            parent: ViewGroup?
        ): BaseViewHolder<ActivityInfo.AdvantageInfo> = AdvantageViewHolder(
            LayoutInflater.from(parent?.context).inflate(
                R.layout.item_register_guide_advantage, parent, false
            )
        )
    }

    class AdvantageViewHolder(itemView: View) :
        BaseViewHolder<ActivityInfo.AdvantageInfo>(itemView) {
        /**
         * Filled by initViews. The safe calls in bind leave a row blank if these ids are absent
         * from the item layout.
         */
        private var iconView: NetImageView? = null
        private var titleView: KfTextView? = null
        override fun initViews(itemView: View?) {
            iconView = itemView?.findViewById(R.id.iv_register_guide_advantage_icon)
            titleView = itemView?.findViewById(R.id.tv_register_guide_advantage_title)
        }

        override fun bind(data: ActivityInfo.AdvantageInfo?) {
            // A null item leaves the row's previous title and icon in place.
            data?.let {
                titleView?.text = data.title ?: ""
                iconView?.setImageUrl(data.icon)
            }
        }
    }


}
