/*
 * A mode-setting view that shows a destination box, lets the driver open a suggestion search to
 * pick a destination, and lets them clear it. bindRealDest must run first, because it sets the
 * lateinit realDest and destAddrInfo that almost every other method reads, renders any saved
 * address and attaches the click handlers. Tapping the box may show a dialog described by boxInfo,
 * sometimes with a persisted "no remind" checkbox, before SugSearchActivity is started.
 * updateDestFromPoi writes a picked POI into destAddrInfo.value and refreshes the box text, and
 * all view lookups go through findViewCached.
 */
package com.zenvinia.driver.modesetting.dest

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton

import androidx.appcompat.widget.AppCompatImageView

import com.didi.map.sug.business.callback.SugCallback
import com.didi.map.sug.business.data.POI
import com.didi.map.sug.business.view.SugSearchActivity
import com.didi.sdk.business.api.DialogServiceProvider
import com.didi.sdk.business.api.LogHelper
import com.didi.sdk.foundation.passport.DriverInfoStorage
import com.didi.sdk.foundation.storage.SharedPreferencesFactory
import com.didi.sdk.foundation.tts.TtsSpeaker
import com.didi.sdk.tools.widgets.KfTextView
import com.zenvinia.driver.R
import com.zenvinia.driver.app.DriverApplication
import com.zenvinia.driver.hybrid.HybridNavigator
import com.zenvinia.driver.modesetting.dest.dialog.InterceptDialogWithCheckBox
import com.zenvinia.driver.modesetting.model.BoxInfo
import com.zenvinia.driver.modesetting.model.RealItems
import com.zenvinia.driver.modesetting.view.base.BaseModeView
import com.zenvinia.driver.modesetting.view.base.ModePresenter
import com.zenvinia.driver.modesetting.view.widgets.SettingBox
import com.zenvinia.driver.pages.base.BaseRawActivity
import com.zenvinia.driver.util.ClickUtil
import com.zenvinia.driver.util.Dialogs
import com.zenvinia.driver.util.StringUtils
import com.zenvinia.driver.util.TrackUtil
import com.zenvinia.driver.widgets.DialogUtils

import java.util.HashMap

import kotlin.jvm.internal.Ref

class DestView : BaseModeView, View.OnClickListener, DestContract {
    /**
     * Set only by bindRealDest; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var destAddrInfo: RealItems.AddrInfo
    private lateinit var realDest: RealItems.RealDest
    /**
     * Created lazily by findViewCached and never cleared.
     */
    private var viewCache: HashMap<Int, View>? = null
    private lateinit var checkBoxDialog: InterceptDialogWithCheckBox
    /**
     * Text shown in the box; empty or "-1" means no destination, and refreshBoxText then shows the
     * default title instead.
     */
    private var boxText: String = ""

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
    }

    override fun inflateLayout(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.layout_module_dest, this, true)
    }

    override fun getPresenter(context: Context): ModePresenter? {
        return createPresenter(context)
    }
    fun createPresenter(context: Context?): DestPresenter {
        return DestPresenter(context!!, this)
    }


    /**
     * Evaluated once when the view is constructed, so it holds whichever activity was current at
     * that moment; it is the host for the hybrid page and the reminder dialog.
     */
    private var activity: BaseRawActivity? = BaseRawActivity.getCurrentActivity()

    /**
     * A presenter created here is not stored in mPresenter, so each call made while mPresenter is
     * null returns a new instance.
     */
    fun getOrCreatePresenter(context: Context): DestPresenter {
        var destPresenter: DestPresenter? = mPresenter as DestPresenter?
        if (null == destPresenter) {
            destPresenter = createPresenter(context)
        }
        return destPresenter
    }

    /**
     * Only the stored address is dropped; boxText and the box display are left to the caller, as
     * the close-icon branch of onClick does.
     */
    fun clearDestAddress() {
        if (null != destAddrInfo.value) {
            destAddrInfo.value = null
        }
    }

    /**
     * A null argument leaves the previous state untouched; if destSetBoxData or its addrInfo is
     * missing, realDest is stored but destAddrInfo stays unset and no click listeners are
     * attached.
     */
    fun bindRealDest(realDest: RealItems.RealDest?) {
        if (null == realDest) return
        this.realDest = realDest
        if (null == this.realDest.destSetBoxData
            || this.realDest.destSetBoxData.addrInfo == null
        ) return
        destAddrInfo = this.realDest.destSetBoxData.addrInfo
        // Passing null only reads the already stored address into boxText, without changing or
        // announcing it.
        updateDestFromPoi(null)
        // for description
        bindDescriptionViews()

        // click listener
        (findViewCached(R.id.destDescriptionTv) as KfTextView).setOnClickListener(this)
        (findViewCached(R.id.settingBox_close_img) as AppCompatImageView).setOnClickListener(this)
        (findViewCached(R.id.dest_setting_box) as SettingBox).setOnClickListener(this)

    }

    private fun bindDescriptionViews() {
        val destTitle = findViewCached(R.id.destTitleTv) as KfTextView
        destTitle.text = realDest.destTitle

        val destDesc = findViewCached(R.id.destDescriptionTv) as KfTextView
        destDesc.text = destAddrInfo.destDescription
        // With no remind URL, the compound drawables are removed from the description text; its
        // click listener is still attached in bindRealDest.
        if (StringUtils.isEmpty(realDest.destDescriptionRemindUrl)) {
            (findViewCached(R.id.destDescriptionTv) as KfTextView)
                .setCompoundDrawables(null, null, null, null)
        }
    }

    /**
     * Example: boxText "" or "-1" shows destAddrInfo.defaultTitle in the 999999 colour and hides
     * the close icon; any other value is shown in the 333333 colour with the close icon visible.
     */
    private fun refreshBoxText() {
        if (StringUtils.isEmpty(boxText) || boxText == "-1") {
            resetBoxText()
        } else {
            val dest = findViewCached(R.id.setBox_tv) as KfTextView
            dest.text = boxText
            (findViewCached(R.id.setBox_tv) as KfTextView).setTextColor(resources.getColor(R.color.other_color_setting_box_text_color_333333))
            val delete = findViewCached(R.id.settingBox_close_img) as AppCompatImageView
            delete.visibility = VISIBLE
        }
    }

    fun updateDestFromPoi(poi: POI?) {
        val addrInfo = destAddrInfo
        var address: RealItems.Address? = addrInfo.value

        // A fresh Address is only written back to addrInfo.value when a POI is given; for a null
        // POI it is discarded.
        if (null == address) {
            address = RealItems.Address()
        }

        // "-1" counts as no name, matching refreshBoxText; for example, a stored destName of "-1"
        // leaves boxText as it was.
        if (null != address.destName
            && address.destName != "-1"
        ) {
            boxText = address.destName
        }

        if (null != poi) {
            // A null POI name becomes "", so the address is still stored but refreshBoxText falls
            // back to the default title.
            address.destName = poi.name ?: ""
            boxText = poi.name ?: ""
            TtsSpeaker.speak(
                DriverApplication.getInstance().resources.getString(
                    R.string.mode_set_dest_address,
                    poi.name ?: ""
                )
            )
            address.destAddress = poi.address ?: ""
            // Coordinates are kept as strings built with toString of the POI values.
            address.destLat = poi.latitude.toString()
            address.destLng = poi.longitude.toString()
            addrInfo.value = address
        }
        refreshBoxText()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.destDescriptionTv -> {
                // isFastClick suppresses rapid repeat taps; with no captured activity nothing
                // opens.
                if (!ClickUtil.isFastClick()) activity?.let {
                    HybridNavigator.open(it, realDest.destDescriptionRemindUrl)
                }
            }
            R.id.settingBox_close_img -> {
                clearDestAddress()
                boxText = ""
                resetBoxText()
            }
            // A null builder means boxInfo was null and buildDialogInfo has already opened the
            // search, so nothing more is done here.
            R.id.dest_setting_box -> {
                val builder = buildDialogInfo(destAddrInfo.boxInfo)
                if (null == builder) {
                    return
                }
                // For these two flags the dialog is always shown first and
                // confirmAndOpenLink(false) skips the checkbox dialog; any other flag goes to
                // confirmAndOpenLink(true), which may show the checkbox dialog unless "no remind"
                // was saved.
                when (destAddrInfo.boxInfo.remindFlag) {
                    "edit_dest_remind_flag", "edit_dest_over_flag"
                    -> DialogUtils.showDialog(
                        activity,
                        builder.build(),
                        object : DialogServiceProvider.OnDialogClickListener {
                            override fun onClick(
                                dialogClickType: Int,
                                dialogId: Int,
                                extra: String?
                            ) {
                                // Only click type 2 continues to the search; any other type just
                                // closes the dialog.
                                if (dialogClickType == 2) {
                                    confirmAndOpenLink(false)
                                }
                            }
                        })
                    else -> confirmAndOpenLink(true)
                }
            }
        }
    }

    private fun resetBoxText() {
        val dest = findViewCached(R.id.setBox_tv) as KfTextView
        dest.text = destAddrInfo.defaultTitle
        (findViewCached(R.id.setBox_tv) as KfTextView).setTextColor(resources.getColor(R.color.other_color_default_setting_box_text_color_999999))
        val delete = findViewCached(R.id.settingBox_close_img) as AppCompatImageView
        delete.visibility = GONE
    }

    /**
     * Has a side effect: with a null boxInfo it opens the search and returns null. Otherwise it
     * returns an unbuilt builder, so callers can still attach a click listener, with one button
     * per buttonList entry, highlighted when highlight equals 1.
     */
    private fun buildDialogInfo(boxInfo: BoxInfo?): DialogServiceProvider.DialogInfo.Builder? {
        if (null == boxInfo) {
            openSugSearch(destAddrInfo.linkUrl)
            return null
        }
        val dialogInfo =
            DialogServiceProvider.DialogInfo.Builder().setTitle(boxInfo.title)
                .setContent(boxInfo.desc)
                .setCancelable(true)
                .setShowCancelButton(boxInfo.showCancelButton)
                .setPageShowEvent(boxInfo.pageShowEvent)
        for (buttonInfo in boxInfo.buttonList) {
            dialogInfo.addButton(
                DialogServiceProvider.DialogInfo.DialogButtonInfo.Builder().setText(buttonInfo.text)
                    .setLink(buttonInfo.link)
                    .setType(buttonInfo.type).setHighlight(buttonInfo.highlight == 1)
                    .setClickEvent(buttonInfo.clickEvent)
                    .build()
            )
        }
        return dialogInfo
    }

    private fun confirmAndOpenLink(check: Boolean) {
        // A shared mutable holder, so CheckBoxListener writes and the dialog click listener reads
        // the same checkbox state.
        val checked = Ref.BooleanRef()
        checked.element = false
        val noRemindSp = SharedPreferencesFactory().getStorage("dest_no_remind")
        // The checkbox dialog appears only when check is true and "dest_no_remind" has not been
        // saved as true; in every other case the search opens directly.
        if (!noRemindSp.getBoolean("dest_no_remind", false) && check) {
            if (null == destAddrInfo.boxInfo)
                openSugSearch(destAddrInfo.linkUrl)
            else {
                val builder = buildDialogInfo(destAddrInfo.boxInfo)
                if (null == builder) return
                builder.setDialogClickListener(object : DialogServiceProvider.OnDialogClickListener {
                    override fun onClick(dialogClickType: Int, dialogId: Int, extra: String?) {
                        // The checkbox state is saved on any dialog click, not only on type 2, so
                        // ticking it and then cancelling still suppresses later reminders.
                        noRemindSp.putBoolean("dest_no_remind", checked.element)
                        if (dialogClickType == 2) {
                            openSugSearch(destAddrInfo.linkUrl)
                        }
                    }
                })
                // The checkbox layout is inflated here but is inserted into the dialog only once
                // the dialog's page initialises.
                val view = View.inflate(context, R.layout.dialog_service_view_checkbox, null)
                val checkBox = view.findViewById(R.id.service_detail_date_item_title) as CheckBox
                checkBox.setOnCheckedChangeListener(CheckBoxListener(checked))
                // Kept in a field so the init callback can reach the dialog's root view.
                checkBoxDialog = InterceptDialogWithCheckBox.newInstance(builder.build()) as InterceptDialogWithCheckBox
                checkBoxDialog.setInterceptCallback(object : InterceptDialogWithCheckBox.InterceptPageInitCallback {
                    override fun onInterceptPageInit() {
                        // place the "no remind" checkbox right after the dialog's data layout
                        val rootView = checkBoxDialog.view
                        val dataLayout = rootView?.findViewById<View>(R.id.dialog_service_data_layout)
                        // The checkbox goes at index + 1, directly after the data layout. Any
                        // exception is logged and the dialog is shown without the checkbox, for
                        // example when addView throws because the inflated view already has a
                        // parent after a repeated init.
                        if (dataLayout != null && null != dataLayout.parent) {
                            try {
                                val parent = dataLayout.parent as ViewGroup
                                val index = parent.indexOfChild(dataLayout)
                                parent.addView(view, index + 1)
                            } catch (e: Exception) {
                                LogHelper.getInstance().d(e.localizedMessage)
                            }
                        }
                    }
                })
                DialogUtils.showDialogFragment(context, builder.build(), checkBoxDialog)
            }
        } else {
            openSugSearch(destAddrInfo.linkUrl)
        }
    }

    private fun openSugSearch(link: String?) {
        if (!StringUtils.isEmpty(link) && link == "unidriver://modeSettingAddrSug") {
            val token = DriverApplication.getInstance().getString(R.string.set_dest_order)
            val driverInfo = Dialogs.getSugDriverInfo(null)
            val driverId = DriverInfoStorage.getInstance().getDriverId()
            SugSearchActivity.start(
                (mPresenter as DestPresenter).getHost(),
                (DestPresenter.SugCallbacks.AddrSugCallback() as SugCallback),
                driverId,
                driverInfo,
                token,
                1001,
                false
            )
        }
    }

    /**
     * Copies each checked change into the shared holder and records a tracking event every time.
     */
    class CheckBoxListener : CompoundButton.OnCheckedChangeListener {
        private val checked: Ref.BooleanRef
        constructor(checked: Ref.BooleanRef) {
            this.checked = checked
        }
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            checked.element = isChecked
            TrackUtil.trackDestNoRemindCheck()
        }
    }

    /**
     * The first lookup of an id calls findViewById and caches the result, and later calls return
     * the cached view; a null result is looked up again on the next call.
     */
    fun findViewCached(viewId: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        var view = viewCache!![viewId]
        if (view == null) {
            view = findViewById(viewId)
            viewCache!![viewId] = view
        }
        return view
    }
}
