/*
 * Shows a modal dialog that presents one privacy protocol and reports what the user chose. The
 * companion show() builds the dialog only when no order is being served. Binding copies title,
 * HTML content, tips, link text and button labels from the Protocol, and keeps the layout's
 * defaults for empty fields. show() then tells the callback whether the dialog was shown or
 * failed. Each button click dismisses the dialog, sends a tracking event, and calls
 * onProtocolAccepted or onProtocolRefused. The link view and any links inside the content both go
 * through onLinkClick, which picks the built-in protocol page or the web navigator based on the
 * scene.
 */
package com.zenvinia.driver.launcher.privacy

import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.util.TypedValue
import android.view.View
import com.didi.sdk.business.api.ProtocolDoc.Protocol
import com.didi.sdk.business.api.WebNavigator
import com.didi.sdk.business.api.serving.OrderServingService
import com.didi.sdk.foundation.tools.FragmentHelper
import com.didi.sdk.tools.utils.ThreadUtils
import com.didi.sdk.tools.widgets.KfTextView
import com.zenvinia.driver.R
import com.zenvinia.driver.other.privacy.PrivacyProtocolManager

/**
 * 版本隐私协议弹窗。
 */
class PrivacyProtocolDialog(
    context: Context,
    private val scene: String,
    private val protocol: Protocol,
    private val callback: ProtocolCallback,
) : Dialog(context, R.style.CommonDialogStyle), View.OnClickListener {

    /**
     * Copied from protocol.linkUrl during binding; while it is null, tapping the link view does
     * nothing.
     */
    private var linkUrl: String? = null

    init {
        setContentView(R.layout.privacy_protocol_dialog_layout)
        requireViewById<KfTextView>(R.id.linkView).setOnClickListener(this)
        requireViewById<KfTextView>(R.id.refuseBtn).setOnClickListener(this)
        requireViewById<KfTextView>(R.id.acceptBtn).setOnClickListener(this)
        // Neither the back key nor an outside touch closes the dialog, so the user leaves it
        // through the accept or refuse button.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        // Binding runs in init, before onCreate, so the views already hold the protocol's texts
        // once the object is constructed.
        bindProtocol(protocol)
    }

    /**
     * A field replaces the layout default only when non-empty (title, content) or non-blank (link
     * text, buttons); the protocol itself is returned through also.
     */
    private fun bindProtocol(protocol: Protocol) = protocol.also {
        it.title?.takeIf { title -> title.isNotEmpty() }?.run {
            requireViewById<KfTextView>(R.id.titleView).text = this
        }

        it.content?.takeIf { content -> content.isNotEmpty() }?.let { content ->
            requireViewById<KfTextView>(R.id.contentView).run {
                // Html.fromHtml turns anchor tags into URLSpans, which linkify replaces;
                // LinkMovementMethod is required or the ClickableSpans never receive taps.
                text = linkify(Html.fromHtml(content))
                movementMethod = LinkMovementMethod.getInstance()
            }
        }

        FragmentHelper.setTextOrHide(findViewById(R.id.tipsView), it.contentUpdateTips)

        it.linkText?.takeIf { linkText -> linkText.isNotBlank() }?.run {
            requireViewById<KfTextView>(R.id.linkView).text = this
        }
        // The URL is stored even when linkText is blank, so the link still works under the
        // layout's default label.
        linkUrl = it.linkUrl

        it.negativeBtn?.takeIf { btnText -> btnText.isNotBlank() }?.run {
            requireViewById<KfTextView>(R.id.refuseBtn).text = this
        }

        it.positiveBtn?.takeIf { btnText -> btnText.isNotBlank() }?.run {
            requireViewById<KfTextView>(R.id.acceptBtn).text = this
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Width comes from a dimension resource; height is a fixed 400dp converted with the system
        // display metrics, e.g. 1200 px at density 3.0.
        window?.run {
            attributes = attributes.apply {
                width = context.resources.getDimensionPixelSize(R.dimen.yu_95_mobile)
                height = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    400f,
                    Resources.getSystem().displayMetrics
                ).toInt()
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.refuseBtn -> {
                // Dismissal happens before tracking and the callback, so the dialog is already
                // closed when onProtocolRefused runs; accept follows the same order.
                dismiss()
                // Null title or button text are tracked as empty strings.
                PrivacyProtocolManager.tracker.trackPopupButtonClick(
                    scene,
                    protocol.title ?: "",
                    protocol.negativeBtn ?: ""
                )
                callback.onProtocolRefused(scene, protocol)
            }
            R.id.acceptBtn -> {
                dismiss()
                PrivacyProtocolManager.tracker.trackPopupButtonClick(
                    scene,
                    protocol.title ?: "",
                    protocol.positiveBtn ?: ""
                )
                callback.onProtocolAccepted(scene, protocol)
            }
            R.id.linkView -> {
                // The label passed is protocol.linkText, even when it is blank and the view shows
                // the default text.
                linkUrl?.let { onLinkClick(protocol.linkText ?: "", it) }
            }
        }
    }

    fun onLinkClick(linkText: String, linkUrl: String) {
        // Tracking uses protocol.linkText rather than the linkText argument, so taps on links
        // inside the content are reported under the link view's label.
        PrivacyProtocolManager.tracker.trackPopupLinkClick(scene, protocol.title ?: "", protocol.linkText ?: "")
        // Only the exact scene "app_local" opens PrivacyProtocolActivity; every other scene opens
        // the URL through WebNavigator.
        if (scene == "app_local") {
            // 本地场景用内置的协议页面打开
            PrivacyProtocolActivity.start(context, linkUrl, linkText)
        } else {
            WebNavigator.getInstance().open(context, linkUrl, linkText)
        }
    }

    /** The text's links open through onLinkClick (the protocol page), not the system browser. */
    private fun linkify(text: Spanned): Spanned {
        val out = SpannableStringBuilder(text)
        // Each URLSpan is swapped for a ClickableSpan over the same range that captures the
        // visible label and URL, e.g. <a href="u">Terms</a> taps into onLinkClick("Terms", "u");
        // removing the URLSpan first keeps its default handler from also opening a browser.
        for (span in out.getSpans(0, out.length, URLSpan::class.java)) {
            val start = out.getSpanStart(span)
            val end = out.getSpanEnd(span)
            val label = out.subSequence(start, end).toString()
            val url = span.url
            out.removeSpan(span)
            out.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    onLinkClick(label, url)
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return out
    }

    /**
     * show() calls the shown and failed methods, and button clicks call accepted and refused; when
     * show() gets a null context, none of them is called.
     */
    interface ProtocolCallback {
        /**
         * 协议弹窗展示回调。
         */
        fun onPrivacyDialogShown(dialog: Dialog, scene: String, protocol: Protocol)

        /**
         * 协议弹窗未能展示。
         */
        fun onPrivacyDialogShowFailed(scene: String, protocol: Protocol)

        fun onProtocolAccepted(scene: String, protocol: Protocol)

        fun onProtocolRefused(scene: String, protocol: Protocol)
    }

    companion object {
        fun show(
            context: Context?, scene: String, protocol: Protocol, callback: ProtocolCallback,
        ): Boolean = ThreadUtils.runOnSequenceSync {
            // While an order is being served the dialog is never built, and the callback receives
            // onPrivacyDialogShowFailed instead.
            if (OrderServingService.getInstance().isServing) {
                PrivacyProtocolManager.logDebug("PrivacyProtocolDialog -> show -> onPrivacyDialogShowFailed.(is serving)")
                callback.onPrivacyDialogShowFailed(scene, protocol)
                return@runOnSequenceSync
            }

            // A null context skips creation silently: no callback, log or tracking.
            context?.let {
                // Any exception while constructing or showing, such as requireViewById not finding
                // a view, is logged and reported as a show failure.
                try {
                    val dialog = PrivacyProtocolDialog(it, scene, protocol, callback)
                    dialog.show()
                    PrivacyProtocolManager.logDebug("PrivacyProtocolDialog -> show -> onPrivacyDialogShown")
                    // The shown callback and popup tracking run only after dialog.show() returned
                    // without throwing.
                    callback.onPrivacyDialogShown(dialog, scene, protocol)
                    PrivacyProtocolManager.tracker.trackPopupShow(scene, protocol.title ?: "")
                } catch (e: Exception) {
                    PrivacyProtocolManager.logDebug("PrivacyProtocolDialog -> show -> onPrivacyDialogShowFailed. ${e.localizedMessage}")
                    callback.onPrivacyDialogShowFailed(scene, protocol)
                }
            }
        }
    }
}
