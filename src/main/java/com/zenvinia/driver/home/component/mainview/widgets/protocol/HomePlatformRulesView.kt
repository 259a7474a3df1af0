/*
 * Shows platform-rules text inside a vertical, horizontally centred layout inflated from
 * home_platform_protocol, and opens the linked page through WebNavigator when the text is tapped.
 * The click listener is attached once at construction, and bind can later swap the text and target
 * URL.
 */
package com.zenvinia.driver.home.component.mainview.widgets.protocol

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.didi.sdk.business.api.WebNavigator
import com.zenvinia.driver.R
import com.zenvinia.driver.home.model.HomePlatformRules

/**
 * title: 平台规则
 **/
class HomePlatformRulesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyles: Int = 0
) : LinearLayout(context, attrs, defStyles), View.OnClickListener {
    /**
     * Stays null until bind runs, so taps before bind, or after binding a null jumpUrl, do
     * nothing.
     */
    private var url: String? = null

    init {
        orientation = VERTICAL
        setGravity(Gravity.CENTER_HORIZONTAL)
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        LayoutInflater.from(context).inflate(R.layout.home_platform_protocol, this, true)

        val tvProtocol: TextView = findViewById(R.id.descView)
        tvProtocol.setOnClickListener(this)
    }

    /**
     * Can be called repeatedly to rebind, since the click listener reads url only at tap time.
     */
    fun bind(info: HomePlatformRules) {
        this.url = info.jumpUrl
        val tvProtocol: TextView = findViewById(R.id.descView)
        tvProtocol.text = info.text
    }


    override fun onClick(v: View?) {
        url?.apply {
            WebNavigator.getInstance().openUrl(context, this)
        }
    }
}
