/*
 * Shows a title bar whose back icon finishes the hosting Activity. The layout is inflated only
 * when getView() first reads the lazy root, so that call has to come before the view is attached,
 * since onAttachedToWindow looks up the back icon with a non-null assertion.
 */
package com.didi.sdk.business.order_serving.serving.component.titlebar.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView

import com.didi.sdk.business.api.LogHelper
import com.zenvinia.driver.R

/**
 * TitleBar对应的View对象
 */
class TitleBarView : LinearLayout, View.OnClickListener, TitleBarContract {

    /**
     * Inflating with this as the parent attaches the layout here and returns this view itself.
     */
    private val mRootView by lazy {
        LayoutInflater.from(context).inflate(R.layout.comp_tripin_titlebar, this)
    }
    private val viewCache = HashMap<Int, View?>()

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (getCachedView(R.id.img_tripin_titlebar_back) as AppCompatImageView).setOnClickListener(this)
    }

    override fun onClick(v: View?) = finishActivity()

    override fun getView(): View = mRootView

    private fun finishActivity() {
        // When the context is not an Activity, such as a wrapper context, the cast fails and the
        // click only writes a log line.
        try {
            (context as Activity).finish()
        } catch (e: ClassCastException) {
            LogHelper.getInstance().d("TitleBarView${e.localizedMessage}")
        }
    }

    override fun setTitleBarVisiblity(visibility: Int) {
        setVisibility(visibility)
    }

    /**
     * The first lookup of an id searches the view tree and stores the result, so later calls for
     * that id read the map.
     */
    private fun getCachedView(viewId: Int) = viewCache[viewId] ?: findViewById<View>(viewId)!!.also {
        viewCache[viewId] = it
    }

}
