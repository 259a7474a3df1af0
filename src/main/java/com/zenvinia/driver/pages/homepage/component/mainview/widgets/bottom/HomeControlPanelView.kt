/*
 * Inflates the home control panel layout into a focusable RelativeLayout that lets its children
 * take focus before itself.
 */
package com.zenvinia.driver.pages.homepage.component.mainview.widgets.bottom

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.zenvinia.driver.R

class HomeControlPanelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(
    context,
    attrs, defStyleAttr
), View.OnClickListener {

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.layout_home_control_panel, this, true)
        isFocusable = true
        descendantFocusability = FOCUS_AFTER_DESCENDANTS
        // Setting a listener makes the panel clickable, so taps on its empty areas are consumed
        // here instead of reaching views behind it.
        setOnClickListener(this)
    }

    override fun onClick(v: View?) {
    }
}
