/*
 * Builds the dialog in code from a DownloadTipsDialogInfo: a centred title, an HTML body and a
 * full-width button. A tap on the button routes to the info's url, if it has one, and closes the
 * dialog. A tap outside the dialog also closes it.
 */
package com.didi.sdk.business.register_guide.widgets

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.text.Html
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.didi.sdk.business.api.RouteService
import com.didi.sdk.business.register_guide.model.ActivityInfo

/** Tells a registered driver to take orders in the full driver app, with a link to download it. */
class DownloadTipsDialog(context: Context, private val info: ActivityInfo.DownloadTipsDialogInfo) : Dialog(context) {
    init {
        // 16 dp in pixels: at a density of 3.0 this gives 48 px of padding around the box, and
        // half of that, 24 px, above and below the body.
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
        root.addView(Button(context).apply {
            text = info.buttonText ?: ""
            setOnClickListener {
                // With a null url the button only closes the dialog.
                info.url?.let { url -> RouteService.getInstance().route(context, url) }
                dismiss()
            }
        }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        setContentView(root)
        setCanceledOnTouchOutside(true)
    }
}
