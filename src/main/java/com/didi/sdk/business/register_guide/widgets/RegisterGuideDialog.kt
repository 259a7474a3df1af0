/*
 * Builds the register dialog in code from a RegisterGuideDialogInfo. Callers open it with
 * show(protocolChecked), so the check box starts in the same state as the page's own box. The
 * register button goes through onRegister, which holds the driver back until the protocol is
 * accepted, then counts the tap and routes to the button's url.
 */
package com.didi.sdk.business.register_guide.widgets

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Html
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.didi.sdk.business.api.RouteService
import com.didi.sdk.business.register_guide.model.ActivityInfo
import com.didi.sdk.business.register_guide.stats.RegisterGuideStats

/**
 * Asks an unregistered driver who taps an order to register first: the title and text of the
 * info, the protocol to accept, and the register button that opens the register page.
 */
class RegisterGuideDialog(context: Context, private val info: ActivityInfo.RegisterGuideDialogInfo) : Dialog(context) {
    /**
     * The box is created even when there is no protocol, so show(Boolean) can always set its
     * state. It joins the layout only when the info has protocol text.
     */
    private val protocolBox = CheckBox(context)

    init {
        val pad = (16 * context.resources.displayMetrics.density).toInt()
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
            setBackgroundColor(Color.WHITE)
        }
        root.addView(TextView(context).apply {
            text = info.title ?: ""
            textSize = 18f
            gravity = Gravity.CENTER
        })
        root.addView(TextView(context).apply {
            text = Html.fromHtml(info.content ?: "")
            setPadding(0, pad / 2, 0, pad / 2)
        })
        info.protocol?.text?.let { protocolText ->
            protocolBox.text = Html.fromHtml(protocolText)
            root.addView(protocolBox)
        }
        root.addView(Button(context).apply {
            text = info.button?.text ?: ""
            setOnClickListener { onRegister() }
        }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        setContentView(root)
        // With a transparent window background, only the white root box is visible around the
        // content.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setCanceledOnTouchOutside(true)
    }

    /** Shows the dialog with the protocol box as the page's own box is (checked or not). */
    fun show(protocolChecked: Boolean) {
        protocolBox.isChecked = protocolChecked
        show()
    }

    private fun onRegister() {
        // This blocks only when the info has a protocol and the box is unchecked. The tip toast
        // shows only if tipMessage is set, and the dialog stays open in both cases.
        if (info.protocol != null && !protocolBox.isChecked) {
            info.protocol?.tipMessage?.let { Toast.makeText(context, it, Toast.LENGTH_SHORT).show() }
            return
        }
        // The tap is counted only after the protocol check has passed.
        RegisterGuideStats.trackClick()
        info.button?.url?.let { RouteService.getInstance().route(context, it) }
        dismiss()
    }
}
