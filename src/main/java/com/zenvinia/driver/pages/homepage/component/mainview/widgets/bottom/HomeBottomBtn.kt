/*
 * Builds a vertical, horizontally centered button from an inflated layout that holds an icon and a
 * caption. Both come from the HomeBottomBtn XML attributes, and subclasses replace them through
 * setContent.
 */
package com.zenvinia.driver.pages.homepage.component.mainview.widgets.bottom

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import com.didi.sdk.tools.widgets.KfTextView
import com.zenvinia.driver.R
import com.zenvinia.driver.orderselector.view.DimenUtil

open class HomeBottomBtn @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        // Keeps the existing left, top and right padding and replaces only the bottom one.
        setPadding(paddingLeft, paddingTop, paddingRight, DimenUtil.getDimen(R.dimen.sw_9))
        LayoutInflater.from(context).inflate(R.layout.layout_home_bottom_btn, this, true)
        val a = context.obtainStyledAttributes(attrs, R.styleable.HomeBottomBtn)
        // With no icon attribute the resource id falls back to 0, and with no desc attribute the
        // caption is empty.
        val icon = a.getResourceId(R.styleable.HomeBottomBtn_icon, 0)
        val desc = a.getString(R.styleable.HomeBottomBtn_desc) ?: ""
        setContent(icon, desc)
        a.recycle()
    }

    /**
     * Looks both child views up again on every call, so it works only after the inflate in init
     * has run.
     */
    fun setContent(@DrawableRes icon: Int, desc: String) {
        findViewById<AppCompatImageView>(R.id.iv_btn).setImageResource(icon)
        findViewById<KfTextView>(R.id.descView).text = desc
    }
}
