/*
 * Shows a screen where the driver sets a reserve setting's time window and auto-grab option, then
 * adds, updates or cancels that setting over the network. The factory methods put a scene value
 * and a ReserveEditSettings parcelable into the arguments. onViewCreated reads both, wires the
 * listeners and feeds the widgets. Clicks send requests through ReserveOrderListRequest behind a
 * loading dialog, and the replies go to onModifySuccess or onNetError. Every handler reads the
 * shared settings field at the moment it runs, so values are taken from it as they stand then.
 */
package com.zenvinia.driver.orderselector.view.reservesettings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.didi.sdk.business.api.DialogManager
import com.didi.sdk.business.api.DialogServiceProvider
import com.didi.sdk.business.api.ToastManager
import com.didi.sdk.foundation.net.BaseNetResponse
import com.didi.sdk.foundation.net.NetCallback
import com.didi.sdk.tools.widgets.KfTextView
import com.zenvinia.driver.R
import com.zenvinia.driver.orderselector.OrderSelectorConstants
import com.zenvinia.driver.orderselector.net.ReserveOrderListRequest
import com.zenvinia.driver.orderselector.model.ModifyReserveSettingResponse
import com.zenvinia.driver.orderselector.model.ReserveEditSettings
import com.zenvinia.driver.orderselector.model.ReserveOrderListResponse
import com.zenvinia.driver.orderselector.model.Route
import com.zenvinia.driver.orderselector.view.DimenUtil
import com.zenvinia.driver.orderselector.view.reservesettings.widgets.ReserveSettingsAutoGrabSwitcher
import com.zenvinia.driver.orderselector.view.reservesettings.widgets.ReserveSettingsTimePicker
import com.zenvinia.driver.util.NavigationUtils
import com.zenvinia.driver.util.StringUtils
import com.zenvinia.driver.util.TimeUtils
import com.zenvinia.driver.util.TrackUtil

/**
 * The fragment is its own click, switcher and time-picker listener, so every widget callback
 * arrives at this one instance and branches on scene.
 */
class ReserveSettingsFragment : Fragment(), View.OnClickListener,
    ReserveSettingsAutoGrabSwitcher.OnSwitcherChangedListener,
    ReserveSettingsTimePicker.OnSelectedTimeChangedListener {

    companion object {
        /**
         * Used when the arguments carry no "scene", so a missing scene behaves as the add flow.
         */
        private val defaultScene = OrderSelectorConstants.ReserveSettingScene.ADD.value

        /**
         * Merges the search settings into the given settings before bundling them, and marks the
         * scene as ADD.
         */
        fun newAddInstance(
            settings: ReserveEditSettings,
            searchSettings: ReserveOrderListResponse.ExtraInfo.SearchSettings
        ): ReserveSettingsFragment {
            return ReserveSettingsFragment().apply {
                val newSettings = settings.applySearchSettings(searchSettings)
                arguments = bundleOf(
                    "scene" to OrderSelectorConstants.ReserveSettingScene.ADD.value,
                    "settings" to newSettings
                )
            }
        }

        /**
         * Merges both the search settings and the route into the settings, and marks the scene as
         * UPDATE, which switches the cancel and confirm labels and enables the cancel dialog.
         */
        fun newEditInstance(
            settings: ReserveEditSettings,
            searchSettings: ReserveOrderListResponse.ExtraInfo.SearchSettings,
            route: Route
        ): ReserveSettingsFragment {
            return ReserveSettingsFragment().apply {
                val newSettings = settings.applyRouteSettings(searchSettings, route)
                arguments = bundleOf(
                    "scene" to OrderSelectorConstants.ReserveSettingScene.UPDATE.value,
                    "settings" to newSettings
                )
            }
        }
    }

    /**
     * Stays null until onViewCreated reads the arguments, which is why every handler reaches it
     * through safe calls.
     */
    private var settings: ReserveEditSettings? = null
    /**
     * One request object per fragment; all add, update and cancel calls go through it.
     */
    private val repository = ReserveOrderListRequest()
    private var scene: Int = defaultScene

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_reserve_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every lookup goes through requireView, so these calls are valid only between
        // onViewCreated and onDestroyView.
        requireView().findViewById<ImageView>(R.id.iv_left).setOnClickListener(this)
        requireView().findViewById<ReserveSettingsAutoGrabSwitcher>(R.id.switcher_grab)
            .setOnSwitcherChangedListener(this)
        requireView().findViewById<ReserveSettingsTimePicker>(R.id.time_picker).setOnSelectedTimeChangedListener(this)
        requireView().findViewById<KfTextView>(R.id.tv_cancel).setOnClickListener(this)
        requireView().findViewById<KfTextView>(R.id.positiveBtn).setOnClickListener(this)

        // Only the add scene shows the abort label; any other scene value gets the cancel-setting
        // label.
        arguments?.let {
            scene = it.getInt("scene", defaultScene)
            requireView().findViewById<KfTextView>(R.id.tv_cancel).setText(
                if (scene == OrderSelectorConstants.ReserveSettingScene.ADD.value) {
                    R.string.wyc_order_selector_abort
                } else {
                    R.string.wyc_order_selector_cancel_setting
                }
            )
        }

        // Without settings there is nothing to edit, so the whole host activity is closed instead
        // of showing an empty page.
        val newSettings = arguments?.getParcelable<ReserveEditSettings>("settings")
        if (newSettings != null) {
            settings = newSettings
            // Only UPDATE counts as edit, and the widgets and page tracking receive this flag.
            val isEdit = scene == OrderSelectorConstants.ReserveSettingScene.UPDATE.value
            TrackUtil.trackPageShow(isEdit, newSettings.routeId)
            // Falls back to the built-in title string when the settings carry no page title.
            requireView().findViewById<KfTextView>(R.id.pageTitleView).text = newSettings.pageTitle
                ?: DimenUtil.getString(R.string.wyc_order_selector_setting_title)
            requireView().findViewById<ReserveSettingsTimePicker>(R.id.time_picker).setConfig(isEdit, newSettings.routeId, newSettings.timeConfig)
            requireView().findViewById<ReserveSettingsAutoGrabSwitcher>(R.id.switcher_grab).bindData(isEdit, newSettings.routeId, newSettings.autoGrabOrderConfig, newSettings.passingDegreeConfig)
        } else {
            finishActivity()
        }
    }

    /**
     * Listeners are cleared before super so the views are still reachable through requireView.
     */
    override fun onDestroyView() {
        requireView().findViewById<ReserveSettingsAutoGrabSwitcher>(R.id.switcher_grab).setOnSwitcherChangedListener(null)
        requireView().findViewById<KfTextView>(R.id.tv_cancel).setOnClickListener(null)
        requireView().findViewById<KfTextView>(R.id.positiveBtn).setOnClickListener(null)
        super.onDestroyView()
    }

    /**
     * In the add scene the label depends on auto-grab (on gives "save and receive", off gives
     * "save"). In the update scene it is always the update label, whatever the switch state.
     */
    override fun onSwitcherChanged(checked: Boolean) {
        if (scene == OrderSelectorConstants.ReserveSettingScene.ADD.value) {
            requireView().findViewById<KfTextView>(R.id.positiveBtn).setText(
                if (checked) {
                    R.string.wyc_order_selector_confirm_save_and_receiver
                } else {
                    R.string.wyc_order_selector_confirm_save
                }
            )
        } else {
            requireView().findViewById<KfTextView>(R.id.positiveBtn)
                .setText(R.string.wyc_order_selector_confirm_update)
        }
    }

    /**
     * Only the background changes, blue for a positive timestamp and gray otherwise. The button
     * stays clickable, and onClick checks the start time itself.
     */
    override fun onTimeChanged(timeStamp: Long) {
        requireView().findViewById<KfTextView>(R.id.positiveBtn).background =
            DimenUtil.getDrawable(if (timeStamp > 0) R.drawable.selector_bg_blue_oval else R.drawable.selector_bg_gray_oval)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_left -> popBackStack()
            R.id.tv_cancel -> {
                // The intercept dialog is shown only when updating an existing setting that
                // supplies dialog info. Tracking fires when the dialog opens, before the user
                // confirms.
                if (settings?.cancelInterceptDialogInfo != null && scene == OrderSelectorConstants.ReserveSettingScene.UPDATE.value) {
                    showConfirmDialog(settings!!.cancelInterceptDialogInfo!!)
                    TrackUtil.trackCancelSetting(settings?.routeId, settings?.autoGrabOrderConfig?.isAutoGrab ?: false)
                } else {
                    popBackStack()
                }
                return
            }
            R.id.positiveBtn -> {
                // A missing start time becomes 0 and is always rejected.
                val startTime = settings?.timeConfig?.selectedTimeStartInSeconds ?: 0L
                // The start must be more than 10 seconds ahead. For example, with now at 1000 a
                // start of 1010 shows the toast and 1011 proceeds.
                if (startTime <= TimeUtils.currentTimeSeconds() + 10) {
                    ToastManager.getInstance().showWarning(DimenUtil.getString(R.string.wyc_order_selector_time_gone_toast))
                    return
                }
                // The request is sent before tracking runs. The add-without-auto-grab event fires
                // only when isAutoGrab is explicitly false, not when the config is null.
                if (scene == OrderSelectorConstants.ReserveSettingScene.ADD.value) {
                    //add
                    requestAddSettings()
                    if (settings?.autoGrabOrderConfig?.isAutoGrab == false) {
                        TrackUtil.trackAddWithoutAutoGrab()
                    }
                } else {
                    //edit
                    requestUpdateSettings()
                    TrackUtil.trackUpdateConfirm(settings?.routeId, settings?.autoGrabOrderConfig?.isAutoGrab ?: false)
                }
            }
        }
    }

    private fun showConfirmDialog(dialogInfo: DialogServiceProvider.DialogInfo) {
        DialogManager.getInstance().showDialog(
            activity,
            dialogInfo,
            object : DialogServiceProvider.OnDialogClickListener {
                override fun onClick(which: Int, index: Int, dialogId: String?) {
                    // Only button value 1 sends the cancel request; any other button does nothing
                    // here.
                    if (which == 1) {
                        requestCancelSettings()
                    }
                }
            }
        )
    }

    private fun requestCancelSettings() {
        DialogManager.getInstance().showLoading(activity)
        repository.cancelReserveSetting(
            settings?.routeId,
            object : NetCallback<ModifyReserveSettingResponse> {
                override fun onSuccess(requestId: String?, response: ModifyReserveSettingResponse?) {
                    DialogManager.getInstance().dismissLoading(activity)
                    // errno 0 closes the activity. Any other errno, or a null response, goes
                    // through onFailure so the user still sees a message.
                    if (response?.errno == 0) {
                        finishActivity()
                    } else {
                        onFailure(requestId, response)
                    }
                }

                override fun onFailure(requestId: String?, response: BaseNetResponse?) {
                    DialogManager.getInstance().dismissLoading(activity)
                    onNetError(response)
                }
            }
        )
    }

    private fun requestAddSettings() {
        val startTime = settings?.timeConfig?.selectedTimeStartInSeconds ?: 0L
        val endTime = settings?.timeConfig?.selectedTimeEndInSeconds ?: 0L
        // Either bound being zero or missing shows a toast and returns before the loading dialog
        // appears, so there is nothing to dismiss.
        if (startTime <= 0 || endTime <= 0) {
            ToastManager.getInstance().show(DimenUtil.getString(R.string.wyc_order_selector_time_empty_toast))
            return
        }
        DialogManager.getInstance().showLoading(activity)
        val isAutoGrab = settings?.autoGrabOrderConfig?.isAutoGrab ?: false
        // With auto-grab on and no selected degree this is 80; with auto-grab off it is -1. For
        // example, isAutoGrab true with a null degree sends 80.
        val passingDegree = if (isAutoGrab) settings?.passingDegreeConfig?.selectedDegree?.value ?: 80 else -1
        val startPoi = settings?.startPoi
        val endPoi = settings?.endPoi
        repository.addReserveSetting(
            startTime,
            endTime,
            isAutoGrab,
            passingDegree,
            startPoi,
            endPoi,
            object : NetCallback<ModifyReserveSettingResponse> {
                override fun onSuccess(requestId: String?, response: ModifyReserveSettingResponse?) {
                    DialogManager.getInstance().dismissLoading(activity)
                    if (response?.errno == 0) {
                        onModifySuccess(response)
                    } else {
                        onFailure(requestId, response)
                    }
                }

                override fun onFailure(requestId: String?, response: BaseNetResponse?) {
                    DialogManager.getInstance().dismissLoading(activity)
                    onNetError(response)
                }
            }
        )
    }

    private fun requestUpdateSettings() {
        DialogManager.getInstance().showLoading(activity)
        val isAutoGrab = settings?.autoGrabOrderConfig?.isAutoGrab ?: false
        val passingDegree = if (isAutoGrab) settings?.passingDegreeConfig?.selectedDegree?.value ?: 80 else -1
        // Unlike add, the nullable times are passed straight through. The only time check is the
        // start check in onClick.
        repository.updateReserveSetting(
            settings?.routeId,
            settings?.timeConfig?.selectedTimeStartInSeconds,
            settings?.timeConfig?.selectedTimeEndInSeconds,
            isAutoGrab,
            passingDegree,
            settings?.startPoi,
            settings?.endPoi,
            object : NetCallback<ModifyReserveSettingResponse> {
                override fun onSuccess(requestId: String?, response: ModifyReserveSettingResponse?) {
                    DialogManager.getInstance().dismissLoading(activity)
                    if (response?.errno == 0) {
                        onModifySuccess(response)
                    } else {
                        onFailure(requestId, response)
                    }
                }

                override fun onFailure(requestId: String?, response: BaseNetResponse?) {
                    DialogManager.getInstance().dismissLoading(activity)
                    onNetError(response)
                }
            }
        )
    }

    private fun onModifySuccess(response: ModifyReserveSettingResponse?) {
        // A reply without data does nothing more, because the loading dialog was already dismissed
        // by the caller.
        val data = response?.data ?: return
        // Status 0 shows the returned text and navigates to the route screen with the returned
        // route. Status 1 shows the failure dialog. Any other status is ignored.
        when (data.status) {
            0 -> {
                ToastManager.getInstance().show(data.text)
                val action = ReserveSettingsFragmentDirections.actionReserveSettingsToRoute(data.route, null, null)
                NavigationUtils.navigate(this, action)
            }
            1 -> {
                DialogManager.getInstance().showInfoDialog(this.context, data.failDialogInfo)
            }
            else -> {
            }
        }
    }

    private fun onNetError(response: BaseNetResponse?) {
        // Uses the server's errmsg when it is non-empty, and otherwise the generic network-error
        // string.
        val errMsg = response?.errmsg?.takeUnless { StringUtils.isEmpty(it) }
            ?: DimenUtil.getString(R.string.wyc_order_selector_network_error)
        ToastManager.getInstance().showError(errMsg)
    }

    /**
     * Closes the whole host activity, unlike popBackStack, which leaves only this destination.
     */
    private fun finishActivity() {
        activity?.finish()
    }

    /**
     * Goes up one navigation destination and keeps the activity open.
     */
    private fun popBackStack() {
        NavigationUtils.navigateUp(this)
    }
}
