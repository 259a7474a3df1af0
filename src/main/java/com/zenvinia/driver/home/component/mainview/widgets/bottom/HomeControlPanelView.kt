/*
 * Hosts the inflated control panel and shades it with a mask colour while the shared mask LiveData
 * reports true. The view observes that LiveData only between attach and detach. The removal in
 * onDetachedFromWindow is what stops the forever-observer from holding on to the view.
 */
package com.zenvinia.driver.home.component.mainview.widgets.bottom

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import com.zenvinia.driver.R
import com.zenvinia.driver.home.HomePageManager

class HomeControlPanelView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0)
    : RelativeLayout(context, attributeSet, defStyle), View.OnClickListener, Observer<Any?> {

    init {
        LayoutInflater.from(context).inflate(R.layout.home_ctrl_panel, this, true)
        isFocusable = true
        descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
        // Setting a listener makes the panel clickable, so taps on its background are consumed
        // here instead of reaching views behind it.
        setOnClickListener(this)
    }

    override fun onClick(v: View?) {
    }

    override fun onChanged(t: Any?) {
        updateBackground(t as Boolean?)
    }

    /**
     * null leaves the current background unchanged; false clears it.
     */
    fun updateBackground(expanded: Boolean?) {
        if (expanded != null) {
            background = if (expanded) {
                ColorDrawable(resources.getColor(R.color.oc_market_home_df_mask_color))
            } else {
                null
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        HomePageManager.getMaskLiveData().observeForever(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        HomePageManager.getMaskLiveData().removeObserver(this)
    }
}
