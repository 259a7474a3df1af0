/*
 * Inflates a fixed toast layout into this frame and exposes its text view and network image view
 * through ToastHelper.ToastViews, so a toast helper can set the message and the icon. All three
 * constructors repeat the same inflate-and-lookup steps, so both views are ready once construction
 * returns.
 */
package com.didi.sdk.tools.widgets.toast

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.didi.sdk.tools.R
import com.didi.sdk.tools.widgets.NetImageView

/**
 *默认toast视图。
 */
class DefaultToastView : FrameLayout, ToastHelper.ToastViews {
    private lateinit var messageView: TextView
    lateinit var iconView: NetImageView
        private set

    /**
     * Hands out the same view as iconView, typed as a plain ImageView for the interface.
     */
    override val icon: ImageView
        get() = iconView as ImageView

    constructor(context: Context) : super(context) {
        // The layout is attached straight to this FrameLayout, so the findViewById calls below
        // search inside it. A layout without tv_msg or iv_icon makes the !! throw during
        // construction.
        LayoutInflater.from(context).inflate(R.layout.default_toast_view, this, true)
        messageView = findViewById<TextView>(R.id.tv_msg)!!
        iconView = findViewById<NetImageView>(R.id.iv_icon)!!
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.default_toast_view, this, true)
        messageView = findViewById<TextView>(R.id.tv_msg)!!
        iconView = findViewById<NetImageView>(R.id.iv_icon)!!
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(R.layout.default_toast_view, this, true)
        messageView = findViewById<TextView>(R.id.tv_msg)!!
        iconView = findViewById<NetImageView>(R.id.iv_icon)!!
    }

    override fun get(): DefaultToastView? {
        return this
    }

    override fun getMessageView(): TextView {
        return messageView
    }
}
