/*
 * Shows one registration-guide entry from an ActivityInfo: a colored HTML title and subtitle, an
 * optional action button, a tips line and a checkbox whose changes are tracked. bind must run
 * before clicks do anything, because onClick reads the stored ActivityInfo to decide between
 * opening a download-tips dialog and routing to the button's URL. It then logs a click event
 * chosen by status. The last dialog shown is kept so it can be dismissed when the view leaves the
 * window.
 */
package com.zenvinia.driver.register.widgets

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout

import androidx.core.view.isVisible

import com.didi.sdk.business.api.BusinessRouter
import com.didi.sdk.tools.widgets.KfTextView
import com.zenvinia.driver.R
import com.zenvinia.driver.psg.biz.model.ActivityInfo
import com.zenvinia.driver.psg.biz.model.ActivityInfo.ButtonConfig
import com.zenvinia.driver.psg.biz.model.ActivityInfo.DownloadTipsDialogInfo
import com.zenvinia.driver.psg.track.EventTracker
import com.zenvinia.driver.register.RegisterGuideConstants.RegisterStatus
import com.zenvinia.driver.util.NavigationUtils
import com.zenvinia.driver.util.StringUtils

open class RegisterGuideAccessView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * Set by bind; while it is null, a button click neither navigates nor records an event.
     */
    private var activityInfo: ActivityInfo? = null
    /**
     * Last dialog opened by showDialog, kept only so onDetachedFromWindow can dismiss it.
     */
    private var dialog: DownloadTipsDialog? = null

    init {
        orientation = VERTICAL
        gravity = Gravity.START
        LayoutInflater.from(context)
            .inflate(R.layout.register_guide_item_access_view, this, true)
    }

    /**
     * Returns this so the call can be chained. A missing title or subtitle becomes an empty
     * string, and a missing color falls back to the given default.
     */
    fun bind(activityInfo: ActivityInfo, tips: String?, tipsColor: String?): RegisterGuideAccessView {
        this.activityInfo = activityInfo
        Html.fromHtml(
            StringUtils.colorize(activityInfo.title.orEmpty(), activityInfo.titleColor ?: "#FFEB7E")
        ).also(findViewById<KfTextView>(R.id.titleView)::setText)
        Html.fromHtml(
            StringUtils.colorize(activityInfo.subTitle.orEmpty(), activityInfo.subTitleColor ?: "#FFEB7E")
        ).also(findViewById<KfTextView>(R.id.subTitleView)::setText)
        activityInfo.buttonConfig?.apply {
            if (
                activityInfo.status == RegisterStatus.ACCESSING.value
                || activityInfo.status == RegisterStatus.ACCESS_FAIL.value
            ) {
                // While access is in progress or has failed, any color list that does not have
                // exactly one entry is replaced by a single default color. This change is written
                // into the passed ButtonConfig itself. Because setGradient animates only four
                // colors, one color gives the button a flat fill.
                if (colors.let { it.isNullOrEmpty() || it.size != 1 }) {
                    colors = arrayOf("#7F00FF")
                }
            }
        }.also(::bindButton)

        bindTips(tips, tipsColor)
        bindCheckBox()

        return this
    }

    /**
     * Shows the button only when a config with non-empty text exists and hides it otherwise.
     * Exactly four colors give the animated gradient; anything else gives a flat fill from the
     * first color or the default.
     */
    private fun bindButton(buttonConfig: ButtonConfig?) {
        (buttonConfig?.takeIf { !StringUtils.isEmpty(it.text) })?.apply {
            findViewById<RegisterGuideAnimButton>(R.id.button).run {
                isVisible = true
                text = this@apply.text.orEmpty()
                setOnClickListener(this@RegisterGuideAccessView)
                setGradient(this@apply.colors, NavigationUtils.getDimensionPixelSize(R.dimen.common_len_24px))
            }
        } ?: kotlin.run {
            findViewById<RegisterGuideAnimButton>(R.id.button).isVisible = false
        }
    }

    /**
     * Null or empty tips clear the tips view, so binding again never leaves old text showing.
     */
    private fun bindTips(tips: String?, tipsColor: String?) {
        tips?.takeIf { !StringUtils.isEmpty(it) }?.apply {
            Html.fromHtml(StringUtils.colorize(this, tipsColor ?: "#FF057F")).also(findViewById<KfTextView>(R.id.tipsView)::setText)
        } ?: findViewById<KfTextView>(R.id.tipsView).setText("")
    }

    private fun bindCheckBox() {
        // The ?. call lets the code run on a layout that has no such checkbox. Each toggle is
        // tracked as 1 for checked and 0 for unchecked.
        findViewById<CheckBox>(R.id.cb_submit_data)?.setOnCheckedChangeListener {_, isChecked ->
            EventTracker.AnalyticsTracker.trackCheckChanged(if (isChecked) 1 else 0)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.button -> {
                activityInfo?.apply {
                    // A registered entry that has dialog info shows the download-tips dialog
                    // instead of navigating. Otherwise the click routes to the button's URL, and
                    // nothing happens when there is no URL.
                    if (status == RegisterStatus.REGISTERED.value && dialogInfo != null) {
                        showDialog(dialogInfo!!)
                    } else {
                        buttonConfig?.url?.also { pageRouter ->
                            BusinessRouter.getInstance().navigate(context, pageRouter)
                        }
                    }
                }?.status.also { status ->
                    when(status) {
                        // The event is picked from the status after the action has run. A null
                        // ActivityInfo, or any status not listed here, logs nothing.
                        RegisterStatus.ACCESS_FAIL.value -> EventTracker.AnalyticsTracker.trackAccessFailClick()
                        RegisterStatus.REGISTERED.value -> EventTracker.AnalyticsTracker.trackRegisteredClick()
                        RegisterStatus.ACCESSING.value -> EventTracker.AnalyticsTracker.trackAccessingClick()
                    }
                }
            }

            else -> {}
        }
    }

    private fun showDialog(dialogInfo: DownloadTipsDialogInfo) {
        // Each click that reaches here creates a new dialog and replaces the stored reference.
        DownloadTipsDialog(context, dialogInfo).apply {
            show()
            dialog = this
        }
    }

    override fun onDetachedFromWindow() {
        // Dismissing here stops the dialog from staying on screen after its host view is gone.
        dialog?.dismiss()
        super.onDetachedFromWindow()
    }
}
