/*
 * A Dialog showing one loading message, which keeps its own shown flag next to Dialog.isShowing.
 * Both constructors inflate the same layout through initView. The companion's create builds the
 * dialog through a DialogFactory and sets the message, using a string resource when the message is
 * empty. It also sets cancelability and returns null if any step throws. show and dismiss swallow
 * exceptions from Dialog; shown is set after a successful show and cleared on dismiss or cancel.
 */
package com.didi.sdk.tools.widgets.loading

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import android.widget.TextView

open class LoadingDialog : Dialog, DialogInterface.OnCancelListener {
    /**
     * context!! throws on a null context before initView runs.
     */
    constructor(context: Context?) : super(context!!, 2131820885) {
        initView()
    }

    constructor(context: Context?, themeResId: Int) : super(context!!, themeResId) {
        initView()
    }

    companion object {
        fun create(context: Context, msg: String, cancelable: Boolean, useDefaultTheme: Boolean, factory: DialogFactory): LoadingDialog? {
            try {
                val dialog = factory.create(context, useDefaultTheme)
                dialog.setLoadingText(if (TextUtils.isEmpty(msg)) context.resources.getString(R.string.kf_default_loading_tips) else msg)
                dialog.setCancelable(cancelable)
                return dialog
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }
    }

    private var shown = false

    /**
     * This runs from the base constructor, so an override runs before its subclass's property
     * initializers.
     */
    protected open fun initView() {
        super.setContentView(View.inflate(context, 2131493055, null))
    }

    open fun setLoadingText(string: String?) {
        // Returns silently if the inflated layout has no tv_content view.
        val tvContent = findViewById<TextView>(R.id.tv_content) ?: return
        if (TextUtils.isEmpty(string)) {
            tvContent.visibility = View.GONE
        } else {
            tvContent.visibility = View.VISIBLE
            tvContent.text = string
        }
    }

    override fun show() {
        try {
            super.show()
            shown = true
            // The dialog is its own cancel listener only while shown, so onCancel can clear the
            // flag.
            setOnCancelListener(this)
        } catch (ignore: Exception) {
        }
    }

    override fun dismiss() {
        try {
            super.dismiss()
        } catch (ignore: Exception) {
        }
        shown = false
        setOnCancelListener(null)
    }

    /**
     * @return whether dialog is showing
     */
    open fun isLoadingShown(): Boolean {
        // True if either flag holds, so it stays true after show until dismiss or cancel clears
        // shown.
        return shown || isShowing
    }

    override fun onCancel(dialog: DialogInterface) {
        shown = false
    }
}
