/*
 * Shows and edits a destination filter for order mode settings. bindRealDest stores the server
 * data in the lateinit fields and wires the click listeners, so it must run before any method that
 * reads destAddrInfo or realDest. Tapping the box can show a confirmation dialog built from
 * boxInfo, then a remind dialog whose "do not remind" choice is saved in config. It then opens the
 * map suggestion page with request code 1001. The chosen point comes back through DestPresenter to
 * onPoiSelected, which writes it into destAddrInfo's address and shows its name in the box. The
 * close icon clears the address and restores the default title.
 */
package com.didi.sdk.business.modesettings.dest

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentActivity
import com.didi.sdk.business.api.DialogServiceProvider.DialogClickListener
import com.didi.sdk.business.api.DialogServiceProvider.DialogInfo
import com.didi.sdk.business.api.MapServiceProvider.Poi
import com.didi.sdk.business.modesettings.ModeSettingsKt
import com.didi.sdk.business.modesettings.OrderFilterTracker
import com.didi.sdk.business.modesettings.dest.dialog.InterceptDialogWithCheckBox
import com.didi.sdk.business.modesettings.model.BoxInfo
import com.didi.sdk.business.modesettings.model.RealItems
import com.didi.sdk.business.modesettings.view.base.BaseModeView
import com.didi.sdk.business.modesettings.view.base.ModePresenter
import com.didi.sdk.tools.utils.ClickThrottle
import com.didi.sdk.tools.utils.SpannableUtilsKt
import com.didi.sdk.tools.widgets.KfTextView

class DestView : BaseModeView<DestPresenter>, View.OnClickListener, DestinationModeView {
    private var activity: FragmentActivity? = null
    private lateinit var destAddrInfo: RealItems.AddrInfo
    private lateinit var realDest: RealItems.RealDest
    private lateinit var checkBoxDialog: InterceptDialogWithCheckBox
    /**
     * Text shown in the box. A blank value or "-1" means no destination is set, and updateBoxText
     * then falls back to the default title.
     */
    private var boxText: String = ""

    override fun createPresenter(context: Context?): DestPresenter {
        return init(context)
    }

    /**
     * Each constructor uses the context when it is a FragmentActivity and otherwise the top
     * activity. activity can still be null, which onClick checks before opening the description
     * link.
     */
    constructor(context: Context) : super(context) {
        activity = if (getContext() is FragmentActivity) getContext() as FragmentActivity else ModeSettingsKt.topActivity()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        activity = if (getContext() is FragmentActivity) getContext() as FragmentActivity else ModeSettingsKt.topActivity()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        activity = if (getContext() is FragmentActivity) getContext() as FragmentActivity else ModeSettingsKt.topActivity()
    }

    fun init(context: Context?): DestPresenter {
        return DestPresenter(context!!, this)
    }

    fun getPresenter(context: Context?): DestPresenter {
        // When no presenter exists yet, this returns a new one without storing it in presenter.
        return presenter ?: init(context)
    }

    override fun initView(context: Context?) {
        LayoutInflater.from(context).inflate(R.layout.destination_mode_view, this, true)
    }

    fun clearAddress() {
        if (destAddrInfo.value != null) {
            destAddrInfo.value = null
        }
    }

    /**
     * A null realDest, or one without box data or addrInfo, leaves the fields unset and attaches
     * no click listeners.
     */
    fun bindRealDest(realDest: RealItems.RealDest?) {
        if (realDest != null) {
            this.realDest = realDest
            if (this.realDest.destSetBoxData != null) {
                val addrInfo = this.realDest.destSetBoxData.addrInfo
                if (addrInfo != null) {
                    destAddrInfo = addrInfo
                    // Passing null only restores the box text from any stored address name; it
                    // changes no address.
                    onPoiSelected(null)
                    updateDestViews()

                    findViewById<View>(R.id.destDescriptionTv).setOnClickListener(this)
                    findViewById<View>(R.id.settingBox_close_img).setOnClickListener(this)
                    findViewById<View>(R.id.dest_text).setOnClickListener(this)
                }
            }
        }
    }

    private fun updateDestViews() {
        (findViewById<View>(R.id.destTitleTv) as KfTextView).text = realDest.destTitle
        (findViewById<View>(R.id.destDescriptionTv) as KfTextView).text = destAddrInfo.destDescription
        // Without a remind URL, the description drops its compound drawables so it shows no link
        // hint.
        if (SpannableUtilsKt.isBlankText(realDest.destDescriptionRemindUrl)) {
            (findViewById<View>(R.id.destDescriptionTv) as KfTextView).setCompoundDrawables(null, null, null, null)
        }
    }

    private fun updateBoxText() {
        if (SpannableUtilsKt.isBlankText(boxText) || boxText == "-1") {
            resetBoxText()
        } else {
            (findViewById<View>(R.id.setBox_tv) as KfTextView).text = boxText
            (findViewById<View>(R.id.setBox_tv) as KfTextView).setTextColor(resources.getColor(R.color.mode_setting_bg_text_color_light_blue))
            (findViewById<View>(R.id.settingBox_close_img) as AppCompatImageView).visibility = View.VISIBLE
        }
    }

    /**
     * boxText first takes the stored destName unless it is null or "-1". A Poi then overwrites it.
     * For example, stored "A" plus a Poi named "B" gives boxText "B": the name is spoken, and the
     * address, lat and lng are written back as strings. With a null Poi and no stored address, the
     * new Address is never stored.
     */
    fun onPoiSelected(poi: Poi?) {
        if (destAddrInfo != null) {
            var address = destAddrInfo.value
            if (address == null) address = RealItems.Address()
            if (address.destName != null && address.destName != "-1") boxText = address.destName
            if (poi != null) {
                address.destName = if (poi.name != null) poi.name else ""
                boxText = if (poi.name != null) poi.name else ""
                ModeSettingsKt.speak(resources.getString(R.string.mode_setting_dest_tts, if (poi.name != null) poi.name else ""), 0)
                address.destAddress = if (poi.address != null) poi.address else ""
                address.destLat = poi.latitude.toString()
                address.destLng = poi.longitude.toString()
                destAddrInfo.value = address
            }
        }
        updateBoxText()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.destDescriptionTv -> if (!ClickThrottle.isFastClick() && activity != null) {
                ModeSettingsKt.openUrl(activity!!, this.realDest.destDescriptionRemindUrl)
            }
            // buildDialogInfo returns null only when boxInfo is null, and it has already opened
            // the link in that case. For the two edit flags, only a button with result type 2
            // continues, to showRemindDialog(false), which skips the remind dialog and opens the
            // link. Any other flag goes straight to the remind dialog path.
            R.id.dest_text -> {
                val dialogInfoBuilder = buildDialogInfo(destAddrInfo.boxInfo) ?: return
                val remindFlag: String = destAddrInfo.boxInfo.remindFlag
                if (BOX_INFO_REMIND_FLAG_EDIT_DEST_REMIND == remindFlag ||
                    BOX_INFO_REMIND_FLAG_EDIT_DEST_OVER == remindFlag) {
                    ModeSettingsKt.showDialogWithCallback(activity, dialogInfoBuilder.build(), object : DialogClickListener {
                        override fun onClick(resultType: Int, index: Int, text: String?) {
                            when (resultType) {
                                2 -> showRemindDialog(false)
                            }
                        }
                    })
                } else showRemindDialog(true)
            }
            R.id.settingBox_close_img -> {
                // Clears the stored address and boxText.
                clearAddress()
                boxText = ""
                resetBoxText()
            }
        }
    }

    /**
     * The remind dialog appears only when no-remind is not saved, showBox is true and boxInfo is
     * non-null. Otherwise control falls through to openLink. Once the dialog is shown, the link
     * opens only on a type 2 button click.
     */
    private fun showRemindDialog(showBox: Boolean) {
        // The check box listener writes this local and the dialog click listener reads it, so the
        // saved value is the box state at click time.
        var noRemind = false
        val config = ModeSettingsKt.getConfig(DEST_NO_REMIND)!!
        if (!config.getBoolean(DEST_NO_REMIND, false) && showBox && destAddrInfo.boxInfo != null) {
            val dialogInfoBuilder = buildDialogInfo(destAddrInfo.boxInfo)
            if (dialogInfoBuilder != null) {
                dialogInfoBuilder.clickListener(object : DialogClickListener {
                    override fun onClick(resultType: Int, index: Int, text: String?) {
                        // Saved on every button click, so leaving the box unchecked stores false.
                        config.putBoolean(DEST_NO_REMIND, noRemind)
                        when (resultType) {
                            2 -> openLink(destAddrInfo.linkUrl)
                        }
                    }
                })
                // Inflated without a parent. It is inserted into the dialog's view only after the
                // page initialises, at index + 1 next to the wrapper.
                val pop = inflate(getContext(), R.layout.destination_mode_dialog, null)
                (pop.findViewById<View>(R.id.do_not_remind) as CheckBox).setOnCheckedChangeListener { buttonView, isChecked ->
                    noRemind = isChecked
                    OrderFilterTracker.trackFilterClose()
                }
                checkBoxDialog = InterceptDialogWithCheckBox.createDialog(dialogInfoBuilder!!.build()) as InterceptDialogWithCheckBox
                checkBoxDialog.setOnInterceptPageInitCallback(object : InterceptDialogWithCheckBox.OnInterceptPageInitCallback {
                    override fun onInterceptPageInit() {
                        // Places the "do not remind" check box right after its wrapper view
                        val view = checkBoxDialog.view?.findViewById<View>(R.id.do_not_remind_wrapper)
                        if (view != null && view.parent != null) {
                            try {
                                val parent = view.parent as ViewGroup
                                val index = parent.indexOfChild(view)
                                parent.addView(pop, index + 1)
                            } catch (e: Exception) {
                                // Insertion failures are logged, not thrown, so the dialog still
                                // shows without the check box.
                                ModeSettingsKt.logError(e.localizedMessage)
                            }
                        }
                    }
                })
                // The builder is built a second time here, for the fragment call that displays
                // checkBoxDialog.
                ModeSettingsKt.showDialogFragment(getContext(),
                    dialogInfoBuilder.build(), checkBoxDialog)
                return
            } else {
                return
            }
        }
        openLink(destAddrInfo.linkUrl)
    }

    private fun resetBoxText() {
        (findViewById<View>(R.id.setBox_tv) as KfTextView).text = destAddrInfo.defaultTitle
        (findViewById<View>(R.id.setBox_tv) as KfTextView).setTextColor(resources.getColor(R.color.mode_setting_bg_text_color_light))
        (findViewById<View>(R.id.settingBox_close_img) as AppCompatImageView).visibility = View.GONE
    }

    /**
     * The integer flags showCancelButton and highlight count as true only when equal to 1. Buttons
     * are added in the order they appear in buttonList. A null boxInfo opens the link as a side
     * effect and returns null.
     */
    private fun buildDialogInfo(boxInfo: BoxInfo?): DialogInfo.DialogInfoBuilder? {
        if (boxInfo == null) {
            openLink(destAddrInfo.linkUrl)
            return null
        }
        val dialogInfoBuilder = DialogInfo.Builder()
            .title(boxInfo.title)
            .content(boxInfo.desc)
            .cancelable(true)
            .showCancelButton(boxInfo.showCancelButton == 1)
            .pageShowEvent(boxInfo.pageShowEvent)
        var i = 0
        val size = boxInfo.buttonList.size
        while (i < size) {
            val button = boxInfo.buttonList[i]
            dialogInfoBuilder.addButton(
                DialogInfo.DialogButtonInfo.Builder()
                    .text(button.text)
                    .link(button.link)
                    .type(button.type)
                    .highlight(button.highlight == 1)
                    .clickEvent(button.clickEvent)
                    .build()
            )
            i++
        }
        return dialogInfoBuilder
    }

    /**
     * The map page opens only when the URL equals LINK_PREFIX_TO_MAP exactly; any other URL does
     * nothing. The RouteNearListener it passes makes picking a point within preferDistance show
     * the near-route dialog.
     */
    private fun openLink(url: String) {
        if (!SpannableUtilsKt.isBlankText(url) && url == LINK_PREFIX_TO_MAP) {
            // 1001: request code of the address suggestion page
            ModeSettingsKt.startMapFragment(
                presenter.fragment,
                1001, ModeSettingsKt.appContext().getString(
            R.string.mode_settings_order_page_options), ModeSettingsKt.getLocationData(), DestPresenter.Companion.RouteNearListener())
        }
    }

    // Keyboard cluster navigation always resolves to this view
    override fun keyboardNavigationClusterSearch(currentCluster: View?, direction: Int): View {
        return this
    }

    companion object {
        private const val LINK_PREFIX_TO_MAP = "unidriver://modeSettingAddrSug"
        /**
         * Serves as both the config name and the boolean key inside it.
         */
        private const val DEST_NO_REMIND = "dest_no_remind"
        private const val BOX_INFO_REMIND_FLAG_EDIT_DEST_REMIND = "edit_dest_remind_flag"
        private const val BOX_INFO_REMIND_FLAG_EDIT_DEST_OVER = "edit_dest_over_flag"
    }
}
