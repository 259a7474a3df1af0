/*
 * A vertical card that renders an activity's title, subtitle, action button and tip text, and
 * routes button taps by the activity's status. bind stores the ActivityInfo that onClick later
 * reads, and it installs the click listener, so taps are handled only after binding. On a tap, a
 * registered activity with download tips opens a dialog. Otherwise the button URL is routed, and
 * three statuses are each tracked. The dialog reference is kept so it can be dismissed when the
 * view leaves the window.
 */
package com.didi.sdk.business.register_guide.widgets

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout

import com.didi.sdk.business.R
import com.didi.sdk.business.api.RouteService
import com.didi.sdk.business.register_guide.RegisterGuideConstants
import com.didi.sdk.business.register_guide.model.ActivityInfo
import com.didi.sdk.business.register_guide.stats.RegisterGuideStats
import com.didi.sdk.foundation.tools.ResourceUtil
import com.didi.sdk.tools.utils.StringUtils
import com.didi.sdk.tools.widgets.KfTextView

open class RegisterGuideAccessView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    private var activityInfo: ActivityInfo? = null
    private var tipsDialog: DownloadTipsDialog? = null

    init {
        orientation = VERTICAL
        gravity = Gravity.START
        LayoutInflater.from(context).inflate(R.layout.register_guide_access_view, this, true)
    }


    /**
     * Returns this so the call can be chained. Missing title or subtitle text becomes an empty
     * string, and missing colors use a default. The wrapped color markup becomes styled text
     * through Html.fromHtml.
     */
    fun bind(activityInfo: ActivityInfo, tips: String?, tipsColor: String?) : RegisterGuideAccessView{
        this.activityInfo = activityInfo
        findViewById<KfTextView>(R.id.titleView)!!.text = Html.fromHtml(
            StringUtils.wrapColor(
                activityInfo.title ?: "",
                activityInfo.titleColor ?: "#FFEB7E"
            )
        )
        findViewById<KfTextView>(R.id.subTitleView)!!.text = Html.fromHtml(
            StringUtils.wrapColor(
                activityInfo.subTitle ?: "",
                activityInfo.subTitleColor ?: "#FFEB7E"
            )
        )
        activityInfo.buttonInfo?.let { buttonInfo ->
            if (activityInfo.status == RegisterGuideConstants.RegisterStatus.ACCESSING.value ||
                activityInfo.status == RegisterGuideConstants.RegisterStatus.ACCESS_FAIL.value
            ) {
                val colors = buttonInfo.colors
                // For accessing or failed statuses, any color list that is not exactly one entry
                // is replaced in the shared buttonInfo. A single color makes applyGradient draw a
                // solid background rather than the animated gradient.
                if (colors == null || colors.size != 1) {
                    buttonInfo.colors = arrayOf("#7F00FF")
                }
            }
        }
        bindButton(activityInfo.buttonInfo)
        bindTips(tips, tipsColor)
        bindCheckBox()
        return this
    }

    private fun bindButton(buttonInfo: ActivityInfo.ButtonInfo?) {
        // The button is hidden when there is no button info or its text is empty. Otherwise this
        // view handles its clicks, and the corner radius comes from a dimension resource.
        if (buttonInfo != null && !StringUtils.isEmpty(buttonInfo.text)) {
            findViewById<RegisterGuideAnimButton>(R.id.button)!!.apply {
                visibility = View.VISIBLE
                text = buttonInfo.text ?: ""
                setOnClickListener(this@RegisterGuideAccessView)
                applyGradient(
                    buttonInfo.colors,
                    ResourceUtil.getDimen(R.dimen.common_dp_20)
                )
            }
        } else {
            findViewById<RegisterGuideAnimButton>(R.id.button)!!.visibility = View.GONE
        }
    }

    private fun bindTips(tips: String?, tipsColor: String?) {
        // Null or empty tips clear the text so tips from an earlier bind do not remain.
        if (tips == null || StringUtils.isEmpty(tips)) {
            findViewById<KfTextView>(R.id.tipsView)!!.text = ""
        } else {
            findViewById<KfTextView>(R.id.tipsView)!!.text = Html.fromHtml(
                StringUtils.wrapColor(tips, tipsColor ?: "#FF057F")
            )
        }
    }

    private fun bindCheckBox() {
        // A safe call here, unlike the other lookups, so a layout without this checkbox is
        // tolerated.
        findViewById<CheckBox>(R.id.cb_checkbox)?.setOnCheckedChangeListener(CheckedChangeListener)
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.button) {
            // showPopup returns Unit, which is non-null, so the URL route runs only when the first
            // chain yields null. That happens when the status is not registered or there are no
            // download tips.
            activityInfo?.takeIf { it.status == RegisterGuideConstants.RegisterStatus.REGISTERED.value }
                    ?.downloadTipsInfo
                    ?.let { showPopup(it) }
                ?: activityInfo?.buttonInfo?.url?.let {
                    RouteService.getInstance().route(context, it)
                }
            // Tracking runs after navigation on every tap; statuses other than these three are not
            // tracked.
            when (activityInfo?.status) {
                RegisterGuideConstants.RegisterStatus.ACCESS_FAIL.value -> RegisterGuideStats.trackAccessFail()
                RegisterGuideConstants.RegisterStatus.REGISTERED.value -> RegisterGuideStats.trackRegistered()
                RegisterGuideConstants.RegisterStatus.ACCESSING.value -> RegisterGuideStats.trackAccessing()
            }
        }
    }


    /**
     * Each call creates a new dialog and keeps only the latest reference, which is the one
     * onDetachedFromWindow dismisses.
     */
    private fun showPopup(tipsInfo: ActivityInfo.DownloadTipsDialogInfo) {
        DownloadTipsDialog(context, tipsInfo).apply {
            show()
            tipsDialog = this
        }
    }

    override fun onDetachedFromWindow() {
        // Dismissing before super keeps the dialog from staying open after the view leaves its
        // window.
        tipsDialog?.dismiss()
        super.onDetachedFromWindow()
    }

    // Keyboard cluster navigation stays on this view.
    override fun keyboardNavigationClusterSearch(currentCluster: View?, direction: Int): View {
        return this
    }


    /**
     * A single listener shared by every instance, reporting 1 for checked and 0 for unchecked.
     */
    object CheckedChangeListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            RegisterGuideStats.trackCheckBox(if (isChecked) 1 else 0)
        }
    }


}
