/*
 * Shows a platform-rules description in a vertical, horizontally centred layout inflated from
 * home_platform_rules, and opens the link passed to bindInfo through HybridNavigator when the
 * description is tapped.
 */
package com.zenvinia.driver.pages.homepage.component.mainview.widgets.protocol

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.zenvinia.driver.R
import com.zenvinia.driver.hybrid.HybridNavigator
import com.zenvinia.driver.pages.homepage.model.PlatformRulesInfo

class HomePlatformRulesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * Set only by bindInfo; while it is null, taps on the description do nothing.
     */
    private var mRulesLink: String? = null

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        LayoutInflater.from(context).inflate(R.layout.home_platform_rules, this, true)
        // The listener is attached once here, so bindInfo only has to swap the text and the link.
        findViewById<TextView>(R.id.descView).setOnClickListener(this)
    }

    fun bindInfo(rulesInfo: PlatformRulesInfo) {
        mRulesLink = rulesInfo.url
        findViewById<TextView>(R.id.descView).apply {
            text = rulesInfo.desc
        }

    }

    override fun onClick(v: View?) {
        mRulesLink?.let {
            HybridNavigator.openUrl(context, it)
        }
    }

}
