/*
 * Drives the destination row of a mode-setting screen: it shows a saved or newly picked
 * destination in a box, and routes taps on that row to reminder dialogs, the address search screen
 * or a hybrid description page. setRealDest must run first, because it fills the lateinit data
 * fields and attaches the click listeners. applyPoi merges a picked POI into the stored address
 * and keeps boxText in step with it. refreshBoxText and resetBoxText then render that text. View
 * lookups go through findCachedView, which remembers each id's view after the first search.
 */
package com.zenvinia.driver.modesetting.view.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox

import androidx.appcompat.widget.AppCompatImageView

import com.didi.map.sug.business.data.POI
import com.didi.map.sug.business.view.SugSearchActivity
import com.didi.sdk.foundation.storage.StorageFactory
import com.didi.sdk.foundation.tts.TtsManager
import com.didi.sdk.tools.widgets.KfTextView
import com.zenvinia.driver.R
import com.zenvinia.driver.app.DriverApplication
import com.zenvinia.driver.hybrid.HybridNavigator
import com.zenvinia.driver.modesetting.presenter.DestPresenter
import com.zenvinia.driver.modesetting.presenter.ModeSettingCallback
import com.zenvinia.driver.modesetting.model.BoxInfo
import com.zenvinia.driver.modesetting.model.RealItems
import com.zenvinia.driver.modesetting.view.base.BaseModePresenter
import com.zenvinia.driver.modesetting.view.base.BaseModeView
import com.zenvinia.driver.modesetting.view.widgets.dialog.InterceptDialogWithCheckBox
import com.zenvinia.driver.pages.base.BaseRawActivity
import com.zenvinia.driver.passport.PassportManager
import com.zenvinia.driver.util.NetworkUtils
import com.zenvinia.driver.util.SugDriverInfoHelper
import com.zenvinia.driver.util.StringUtil
import com.zenvinia.driver.util.TrackUtil
import com.zenvinia.driver.widgets.DialogFactory
import com.zenvinia.driver.widgets.dialog.normal.KfDialogFragment
import com.zenvinia.driver.widgets.dialog.normal.KfDialogInfo

import java.util.HashMap

class DestView : BaseModeView, View.OnClickListener, ModeSettingCallback {
    /**
     * Created lazily by findCachedView; maps a view id to its looked-up view.
     */
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Both lateinit fields are set only by setRealDest; any click or applyPoi call before that
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var realDest: RealItems.RealDest
    private lateinit var destAddrInfo: RealItems.AddrInfo
    private lateinit var checkBoxDialog: InterceptDialogWithCheckBox
    /**
     * Text for the destination box; an empty value or "-1" makes refreshBoxText fall back to the
     * default title.
     */
    private var boxText = ""
    /**
     * Captured once, when the view is constructed, and may be null; the description click checks
     * for null, but the dialog call passes it as is.
     */
    private var activity: BaseRawActivity? = BaseRawActivity.getTopActivity()

    override fun createPresenter(context: Context?): BaseModePresenter<*> {
        return init(context)
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int)
            : super(context, attributeSet, defStyleAttr)

    /**
     * A null context fails at the !! with a NullPointerException.
     */
    fun init(context: Context?): DestPresenter {
        return DestPresenter(context!!, this)
    }

    /**
     * When no presenter exists yet, this builds a new one and returns it without storing it on the
     * view.
     */
    fun obtainPresenter(context: Context?): DestPresenter {
        var presenter: DestPresenter? = this.presenter as DestPresenter?
        if (presenter == null) {
            presenter = init(context)
        }
        return presenter
    }

    override fun setupView(context: Context?) {
        LayoutInflater.from(context).inflate(R.layout.mode_setting_dest_item, this, true)
    }

    fun clearDestAddr() {
        if (destAddrInfo.value != null) {
            destAddrInfo.value = null
        }
    }

    /**
     * A null argument, or data with no destSetBoxData or addrInfo, leaves the view untouched and
     * without click listeners.
     */
    fun setRealDest(realDest: RealItems.RealDest?) {
        if (realDest != null) {
            this.realDest = realDest
            realDest.destSetBoxData?.let {
                val addrInfo = it.addrInfo
                if (addrInfo != null) {
                    destAddrInfo = addrInfo
                    // Calling this with null only loads the saved destination name into boxText
                    // and redraws the box.
                    applyPoi(null)
                    refreshDestViews()
                    (findCachedView(R.id.mode_dest_addr_desc) as KfTextView).setOnClickListener(this)
                    (findCachedView(R.id.settingBox_close_img) as AppCompatImageView).setOnClickListener(this)
                    (findCachedView(R.id.mode_dest_box_title) as SettingBox).setOnClickListener(this)
                }
            }
        }
    }

    private fun refreshDestViews() {
        (findCachedView(R.id.mode_dest_addr_title) as KfTextView).text = realDest.destTitle
        (findCachedView(R.id.mode_dest_addr_desc) as KfTextView).text = destAddrInfo.destDescription
        // Without a remind URL, the description loses its compound drawables, since tapping it
        // would have no page to open.
        if (StringUtil.isEmpty(realDest.destDescriptionRemindUrl)) {
            (findCachedView(R.id.mode_dest_addr_desc) as KfTextView).setCompoundDrawables(null, null, null, null)
        }
    }

    private fun refreshBoxText() {
        // For example, when boxText is "-1", the box shows defaultTitle in the hint colour and the
        // close icon is hidden.
        if (StringUtil.isEmpty(boxText) || boxText == "-1") {
            resetBoxText()
        } else {
            (findCachedView(R.id.setBox_tv) as KfTextView).text = boxText
            (findCachedView(R.id.setBox_tv) as KfTextView).setTextColor(resources.getColor(R.color.white))
            (findCachedView(R.id.settingBox_close_img) as AppCompatImageView).visibility = View.VISIBLE
        }
    }

    /**
     * Example: with a saved destName of "Home" and a null poi, boxText becomes "Home". With a POI
     * named "Mall", boxText and destName both become "Mall", the choice is spoken aloud and the
     * address is written back. When destName is null and poi is null, boxText keeps its previous
     * value.
     */
    fun applyPoi(poi: POI?) {
        var address: RealItems.Address? = null
        destAddrInfo?.let {
            address = it.value
            if (address == null) {
                address = RealItems.Address()
            }
            if (address?.destName != null && address?.destName != "-1") {
                boxText = address?.destName.toString()
            }
            // The address is written back to destAddrInfo only when a POI is given; a null poi
            // never changes the stored value.
            if (poi != null) {
                address?.destName = poi.name ?: ""
                boxText = poi.name ?: ""
                TtsManager.speak(
                        DriverApplication.getInstance().resources.getString(R.string.mode_setting_choose_poi, poi.name))
                address?.destAddress = poi.address ?: ""
                address?.destLat = poi.lat.toString()
                address?.destLng = poi.lng.toString()
                it.value = address
            }
        }
        refreshBoxText()
    }

    override fun onClick(v: View?) {
        val id = v?.id
        when {
            id == R.id.mode_dest_box_title -> {
                // A null result means boxInfo was missing, and buildDialogInfo has already opened
                // the search itself.
                val builder = buildDialogInfo(destAddrInfo.boxInfo)
                if (builder == null) {
                    return
                }

                // For these two flags, a first dialog is shown. Only a button report of 2
                // continues, and it passes false, so the second reminder is skipped and the search
                // opens directly. Any other flag goes through the reminder check.
                when (destAddrInfo.boxInfo.remindFlag) {
                    "edit_dest_remind_flag", "edit_dest_over_flag" -> {
                        DialogFactory.showDialog(activity, builder?.build(), KfDialogFragment.OnButtonClickListener { which, _, _ ->
                            if (which == 2) {
                                showRemindOrOpenLink(false)
                            }
                        })
                    }
                    else -> {
                        showRemindOrOpenLink(true)
                    }
                }
            }
            // Clears the stored address as well as the box text, so a later applyPoi(null) will
            // not restore the old name.
            id == R.id.settingBox_close_img -> {
                // The stored address and boxText are both cleared.
                clearDestAddr()
                boxText = ""
                resetBoxText()
            }
            id == R.id.mode_dest_addr_desc -> {
                // The page opens only when the device is online and a top activity was captured.
                if (!NetworkUtils.isOffline()) {
                    activity?.let { HybridNavigator.open(it, realDest.destDescriptionRemindUrl) }
                }
            }
        }
    }

    private fun resetBoxText() {
        (findCachedView(R.id.setBox_tv) as KfTextView).text = destAddrInfo.defaultTitle
        (findCachedView(R.id.setBox_tv) as KfTextView).setTextColor(resources.getColor(R.color.hint_color_main))
        (findCachedView(R.id.settingBox_close_img) as AppCompatImageView).visibility = View.GONE
    }

    /**
     * Dialog buttons are copied in list order; highlight is true only when the item's flag equals
     * 1.
     */
    private fun buildDialogInfo(boxInfo: BoxInfo?): KfDialogInfo.KfDialogInfoBuilder? {
        boxInfo?.let {
            val builder = KfDialogInfo.KfDialogInfoBuilder()
                    .setTitle(boxInfo.title)
                    .setContent(boxInfo.desc)
                    .setCancelable(true)
                    .setCancelable(boxInfo.showCancelButton)
                    .setPageShowEvent(boxInfo.pageShowEvent)
            val buttonSize = boxInfo.buttonList.size
            for (index in 0 until buttonSize) {
                val item = boxInfo.buttonList[index]
                val button = KfDialogInfo.KfDialogButtonInfo.KfDialogButtonInfoBuilder()
                        .setText(item.text)
                        .setUrl(item.link)
                        .setType(item.type)
                        .setHighlight(item.highlight == 1)
                        .setClickEvent(item.clickEvent)
                        .build()
                builder.addButton(button)
            }
            return builder
        }
        // Side effect: with no box info, no dialog is built and the address search opens at once.
        openSugSearch(destAddrInfo.linkUrl)
        return null
    }

    private fun showRemindOrOpenLink(forceRemind: Boolean) {
        // Captured by both lambdas below: the checkbox listener updates it, and any dialog button
        // press persists it.
        var checked = false
        val storage = StorageFactory().getStorage("dest_no_remind")
        val hasChoice = storage.getBoolean(KEY_NO_REMIND, false)
        // Example: with forceRemind true and no stored opt-out, the dialog with the checkbox
        // appears. With a stored opt-out, or with forceRemind false, the code falls through to
        // open the search.
        if (forceRemind && !hasChoice) {
            if (destAddrInfo.boxInfo != null) {
                val builder = buildDialogInfo(destAddrInfo.boxInfo) ?: return
                builder.setBtnClickCallback(KfDialogFragment.OnButtonClickListener { which, _, _ ->
                    storage.putBoolean(KEY_NO_REMIND, checked)
                    // Whatever button is pressed, the checkbox state is saved first; only a report
                    // of 2 then opens the search.
                    if (which == 2) {
                        openSugSearch(destAddrInfo.linkUrl)
                    }
                })

                val dialogView = View.inflate(context, R.layout.dialog_default_content_view, null)
                dialogView.findViewById<CheckBox>(R.id.no_remind_again).setOnCheckedChangeListener { _, isChecked ->
                    checked = isChecked
                    TrackUtil.trackNoRemindClick()
                }

                val buildInfo = builder.build()
                checkBoxDialog = InterceptDialogWithCheckBox.newInstance(buildInfo) as InterceptDialogWithCheckBox
                // The checkbox layout can only be inserted once the dialog's own views exist, so
                // it is added in the page-init callback and not before showing.
                checkBoxDialog.setOnInterceptPageInitCallback {
                    checkBoxDialog?.let {
                        // Insert the checkbox view right below the dialog description
                        val destAddress = it.findCachedView(R.id.dialog_desc_text_alone) as KfTextView?
                        val parentView = destAddress?.parent as ViewGroup
                        val childIndexOf = parentView.indexOfChild(it.findCachedView(R.id.dialog_desc_text_alone) as KfTextView?)
                        // Placing the checkbox at index + 1 puts it directly after the description
                        // text.
                        parentView.addView(dialogView, childIndexOf + 1)
                    }
                }
                DialogFactory.showDialogFragment(context, builder.build(), checkBoxDialog)
                return
            }
        }
        openSugSearch(destAddrInfo.linkUrl)
    }

    private fun openSugSearch(linkUrl: String?) {
        // Only this exact link launches the search; any other or empty link does nothing. The
        // result comes back to SugSearchListener under request code 1001.
        if (!StringUtil.isEmpty(linkUrl) && linkUrl == "unidriver://modeSettingAddrSug") {
            val searchTitle = DriverApplication.getInstance().getString(R.string.set_dest_order)
            val sugDriverInfo = SugDriverInfoHelper.getInstance().getSugDriverInfo(null)
            val userInfo = PassportManager.getInstance().getToken()
            SugSearchActivity.launch((presenter as DestPresenter).getActivity(),
                    DestPresenter.Listeners.SugSearchListener(), userInfo, sugDriverInfo, searchTitle, 1001, false)
        }
    }

    companion object {
        /**
         * Also used as the storage name, so both the store and the key are "dest_no_remind".
         */
        private const val KEY_NO_REMIND = "dest_no_remind"
    }

    /**
     * The first call for an id runs findViewById; later calls return the cached view. A null
     * result is stored too, but it is looked up again on the next call because the cached value
     * reads as null.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        var view = viewCache?.get(id)
        if (view == null) {
            view = findViewById(id)
            viewCache?.put(id, view)
        }
        return view
    }
}
