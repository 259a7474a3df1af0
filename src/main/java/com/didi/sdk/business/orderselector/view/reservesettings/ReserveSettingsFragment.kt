/*
 * Shows and submits one reserve auto-search setting. The page reads a scene flag and a
 * ReserveEditSettings parcel from its arguments, binds the time picker and auto-grab switcher with
 * that settings data, and turns clicks into add, update or delete requests through
 * OrderListRequester. The scene (ADD or UPDATE) decides the button and cancel texts, which
 * tracking call fires, and whether the main button adds or updates. Each request shows a loading
 * dialog first and hides it in both callbacks; errno 0 moves on, and anything else falls through
 * to a shared error toast. Without a settings parcel the host activity is finished at once.
 */
package com.didi.sdk.business.orderselector.view.reservesettings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.didi.sdk.business.api.DialogManager
import com.didi.sdk.business.api.DialogServiceProvider
import com.didi.sdk.business.api.ToastManager
import com.didi.sdk.business.orderselector.OrderSelectorCallbacks
import com.didi.sdk.business.orderselector.OrderSelectorConstants.ReserveSettingScene
import com.didi.sdk.business.orderselector.OrderSelectorTracking
import com.didi.sdk.business.orderselector.R
import com.didi.sdk.business.orderselector.model.ModifyReserveSettingResponse
import com.didi.sdk.business.orderselector.model.ReserveEditSettings
import com.didi.sdk.business.orderselector.request.OrderListRequester
import com.didi.sdk.business.orderselector.view.reservesettings.widgets.ReserveSettingsAutoGrabSwitcher
import com.didi.sdk.business.orderselector.view.reservesettings.widgets.ReserveSettingsTimePicker
import com.didi.sdk.foundation.net.BaseNetResponse
import com.didi.sdk.foundation.net.NetCallback
import com.didi.sdk.foundation.tools.FragmentHelper
import com.didi.sdk.tools.utils.StringUtils
import com.didi.sdk.tools.widgets.KfTextView

/**
 * Acts as the listener for its own views, so onClick dispatches by view id, and the widget
 * callbacks only adjust the main button's text and background.
 */
class ReserveSettingsFragment : Fragment(), View.OnClickListener, ReserveSettingsAutoGrabSwitcher.OnSwitcherChangedListener, ReserveSettingsTimePicker.OnSelectedTimeChangedListener {

    /**
     * Null until onViewCreated reads the settings argument; all later reads use safe calls, so a
     * missing parcel turns fields into null, false or 0 instead of throwing.
     */
    private var settings: ReserveEditSettings? = null
    private val reserveRepository: OrderListRequester = OrderListRequester()
    /**
     * Stays ADD when the fragment has no arguments bundle or no scene key.
     */
    private var scene: Int = defaultScene

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.order_selector_fragment_reserve_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.order_selector_tv_reserve_settings_back).setOnClickListener(this)
        requireView().findViewById<ReserveSettingsAutoGrabSwitcher>(R.id.order_selector_reserve_settings_autograb_switcher).setOnSwitcherChangedListener(this)
        requireView().findViewById<ReserveSettingsTimePicker>(R.id.order_selector_reserve_time_picker).setOnSelectedTimeChangedListener(this)
        requireView().findViewById<KfTextView>(R.id.order_selector_tv_reserve_cancel).setOnClickListener(this)
        requireView().findViewById<KfTextView>(R.id.order_selector_tv_button).setOnClickListener(this)

        // Scene is read before the settings block below, because tracking and both widget bind
        // calls pass scene == UPDATE.
        arguments?.let { argus ->
            val sceneArg = argus.getInt("scene", defaultScene)
            scene = sceneArg

            // The ADD scene uses the not-set-time variant of the cancel label; every other scene
            // value uses the confirm-cancel text.
            requireView().findViewById<KfTextView>(R.id.order_selector_tv_reserve_cancel).setText(
                    if (scene == ReserveSettingScene.ADD.value) {
                        R.string.order_selector_confirm_cancel_reserve_not_set_time
                    } else {
                        R.string.order_selector_confirm_cancel_reserve
                    }
            )
        }

        // When the settings parcel is absent, the elvis at the end of this block finishes the
        // whole activity rather than popping this fragment, and settings stays null.
        arguments?.getParcelable<ReserveEditSettings>("settings")?.let {
            settings = it
            OrderSelectorTracking.trackAutoSearchSetShow(scene == ReserveSettingScene.UPDATE.value, it.routeId)

            // Falls back to the auto-update string when the parcel carries no page title.
            requireView().findViewById<KfTextView>(R.id.order_selector_tv_reserve_settings_title).text = it.pageTitle
                    ?: FragmentHelper.Helper.getString(R.string.order_selector_auto_search_time_auto_update)
            requireView().findViewById<ReserveSettingsTimePicker>(R.id.order_selector_reserve_time_picker).bindTimeConfig(
                    scene == ReserveSettingScene.UPDATE.value,
                    it.routeId,
                    it.timeConfig
            )
            requireView().findViewById<ReserveSettingsAutoGrabSwitcher>(R.id.order_selector_reserve_settings_autograb_switcher).bind(
                    scene == ReserveSettingScene.UPDATE.value,
                    it.routeId,
                    it.autoGrabOrderConfig,
                    it.passingDegreeConfig
            )

        } ?: finishPage()
    }

    override fun onDestroyView() {
        // Clears the listeners that onViewCreated set on the switcher and the two text buttons
        // before the view is torn down.
        requireView().findViewById<ReserveSettingsAutoGrabSwitcher>(R.id.order_selector_reserve_settings_autograb_switcher).setOnSwitcherChangedListener(null)
        requireView().findViewById<KfTextView>(R.id.order_selector_tv_reserve_cancel).setOnClickListener(null)
        requireView().findViewById<KfTextView>(R.id.order_selector_tv_button).setOnClickListener(null)

        super.onDestroyView()
    }

    /**
     * Only rewrites the main button label: in ADD it reads confirm-with-autograb when enabled and
     * plain confirm otherwise, while any other scene always shows save.
     */
    override fun onSwitchChanged(enable: Boolean) {
        if (scene == ReserveSettingScene.ADD.value) {
            requireView().findViewById<KfTextView>(R.id.order_selector_tv_button).setText(
                    if (enable) {
                        R.string.order_selector_reserve_time_confirm_autograb
                    } else {
                        R.string.order_selector_reserve_time_confirm
                    }
            )
        } else { // update
            requireView().findViewById<KfTextView>(R.id.order_selector_tv_button).setText(
                    R.string.order_selector_reserve_time_save
            )
        }
    }

    /**
     * Only swaps the background: a time of 0 or below shows the disabled shape, but the button
     * stays clickable, and the start check in onClick is what stops submission.
     */
    override fun onSelectedTimeChanged(time: Long) {
        requireView().findViewById<KfTextView>(R.id.order_selector_tv_button).run {
            background = FragmentHelper.Helper.getDrawable(
                    if (time <= 0) {
                        R.drawable.order_selector_shape_confirm_reserve_bg_disabled
                    } else {
                        R.drawable.order_selector_shape_confirm_reserve_bg
                    }
            )
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.order_selector_tv_reserve_settings_back -> navigateBack()
            // Only the UPDATE scene with intercept dialog info asks for confirmation and logs the
            // cancel click; the early return skips navigateBack, so the page stays until the
            // dialog result. In ADD, or without dialog info, cancel just pops back.
            R.id.order_selector_tv_reserve_cancel -> {
                settings?.cancelInterceptDialogInfo?.let {
                    if (scene == ReserveSettingScene.UPDATE.value) {
                        showConfirmDialog(it)

                        OrderSelectorTracking.trackAutoSearchCancelClick(
                                settings?.routeId,
                                settings?.autoGrabOrderConfig?.isAutoGrab ?: false
                        )
                        return
                    }
                }
                navigateBack()
            }
            R.id.order_selector_tv_button -> {
                val start = settings?.timeConfig?.selectedTimeStartInSeconds ?: 0L
                // Rejects a start that is not more than 10 above the clock before any request
                // is sent; if that returns 1000, start must be at least 1011. A missing timeConfig
                // makes start 0.
                if (start <= (OrderSelectorCallbacks.currentTimeSeconds() + 10)) { // 提前10s容错量
                    ToastManager.getInstance().showErrorToast(FragmentHelper.getString(R.string.order_selector_time_auto_update_before_now))
                    return
                }

                // Tracking runs right after the request is dispatched, not after it succeeds. In
                // ADD the confirm click is logged only when an auto-grab config exists and
                // auto-grab is off.
                if (scene == ReserveSettingScene.ADD.value) {
                    addReserve()
                    settings?.autoGrabOrderConfig?.let {
                        if (!it.isAutoGrab) {
                            OrderSelectorTracking.trackAutoSearchConfirmClick()
                        }
                    }
                } else { // update
                    updateReserve()

                    OrderSelectorTracking.trackAutoSearchSaveChangeClick(
                            settings?.routeId,
                            settings?.autoGrabOrderConfig?.isAutoGrab ?: false
                    )

                }
            }
        }
    }

    /**
     * The dialog callback reports which button was chosen; only which == 1 goes on to delete the
     * setting, and any other value does nothing here.
     */
    private fun showConfirmDialog(dialogInfo: DialogServiceProvider.DialogInfo) {
        DialogManager.getInstance().let { dialogManager ->
            dialogManager.showDialog(activity, dialogInfo) { which, _, _ ->
                if (which == 1) {
                    submit()
                }
            }
        }
    }

    // 发布取消设置
    private fun submit() {
        DialogManager.getInstance().showLoading(activity)
        // On errno 0 the whole activity is finished rather than popped back. A non-zero errno
        // reuses onFailure so the response's errmsg reaches showError; a null data also goes that
        // way, since null == 0 is false.
        reserveRepository.deleteReserveSetting(settings?.routeId,
                object : NetCallback<ModifyReserveSettingResponse> {
                    override fun onSuccess(msg: String?, data: ModifyReserveSettingResponse?) {
                        DialogManager.getInstance().hideLoading(activity)
                        if (data?.errno == 0) {
                            finishPage()
                        } else {
                            onFailure(msg, data)
                        }
                    }

                    override fun onFailure(msg: String?, info: BaseNetResponse?) {
                        DialogManager.getInstance().hideLoading(activity)
                        showError(info)
                    }
                })
    }

    // 添加自动抢单
    private fun addReserve() {
        // Reads the selected range from settings at click time, not from the listener arguments. A
        // missing value becomes 0 and is caught below: start 1500 with end 0 shows the set-time
        // toast and sends nothing, before any loading dialog appears.
        val start = settings?.timeConfig?.selectedTimeStartInSeconds ?: 0L
        val end = settings?.timeConfig?.selectedTimeEndInSeconds ?: 0L
        if (start <= 0 || end <= 0) {
            ToastManager.getInstance().showToast(FragmentHelper.Helper.getString(R.string.order_selector_auto_search_set_time_toast))
            return
        }

        DialogManager.getInstance().showLoading(activity)
        val grabOrder = settings?.autoGrabOrderConfig?.isAutoGrab ?: false
        // With auto-grab on, the selected passing degree is sent, or 80 when none is selected.
        val degree = if (grabOrder) {
            settings?.passingDegreeConfig?.selectedDegree?.value ?: 80
        } else {
            -1 // 不开启自动抢单，默认传-1
        }
        // Success with errno 0 hands the body to handleModifyResponse; other errno values and
        // transport failures both hide loading and show the error toast.
        reserveRepository.addReserveSetting(
                start,
                end,
                grabOrder,
                degree,
                settings?.startPoi,
                settings?.endPoi,
                object : NetCallback<ModifyReserveSettingResponse> {
                    override fun onSuccess(msg: String?, data: ModifyReserveSettingResponse?) {
                        DialogManager.getInstance().hideLoading(activity)
                        if (data?.errno == 0) {
                            handleModifyResponse(data)
                        } else {
                            onFailure(msg, data)
                        }
                    }

                    override fun onFailure(msg: String?, info: BaseNetResponse?) {
                        DialogManager.getInstance().hideLoading(activity)
                        showError(info)
                    }
                })
    }

    // 更新自动抢单
    private fun updateReserve() {
        // Unlike addReserve, start and end go out as read, possibly null, with no positive check
        // here; the only gate is the start check in onClick.
        DialogManager.getInstance().showLoading(activity)
        val grabOrder = settings?.autoGrabOrderConfig?.isAutoGrab ?: false
        val degree = if (grabOrder) {
            settings?.passingDegreeConfig?.selectedDegree?.value ?: 80
        } else {
            -1 // 不开启自动抢单，默认传-1
        }
        // Sends routeId along with the new values; the callbacks treat errno the same way as in
        // addReserve.
        reserveRepository.updateReserveSetting(
                settings?.routeId,
                settings?.timeConfig?.selectedTimeStartInSeconds,
                settings?.timeConfig?.selectedTimeEndInSeconds,
                grabOrder,
                degree,
                settings?.startPoi,
                settings?.endPoi,
                object : NetCallback<ModifyReserveSettingResponse> {
                    override fun onSuccess(msg: String?, data: ModifyReserveSettingResponse?) {
                        DialogManager.getInstance().hideLoading(activity)
                        if (data?.errno == 0) {
                            handleModifyResponse(data)
                        } else {
                            onFailure(msg, data)
                        }
                    }

                    override fun onFailure(msg: String?, info: BaseNetResponse?) {
                        DialogManager.getInstance().hideLoading(activity)
                        showError(info)
                    }
                })
    }

    /**
     * Status 0 toasts the message and navigates to the filter result page with the returned route
     * and two null extra arguments. Status 1 shows the server's fail dialog and stays on this
     * page. A null body or any other status does nothing, and the caller has already hidden
     * loading.
     */
    private fun handleModifyResponse(data: ModifyReserveSettingResponse?) {
        data?.data?.let {
            when (it.status) {
                0 -> {
                    ToastManager.getInstance().showToast(it.text)
                    val directions = ReserveFilterResultFragmentDirections.actionToReserveFilterResultFragment(
                            it.route,
                            null,
                            null
                    )
                    FragmentHelper.Helper.navigate(this, directions)
                }
                1 -> {
                    DialogManager.getInstance().showDialog(context, it.failDialogInfo)
                }
            }
        }
    }

    private fun showError(info: BaseNetResponse?) {
        // Uses the server errmsg only when it is not blank; null, empty or whitespace-only text
        // falls back to the generic network error string.
        ToastManager.getInstance().showErrorToast(info?.errmsg?.let {
            if (!StringUtils.isBlank(it)) {
                it
            } else null
        } ?: FragmentHelper.Helper.getString(R.string.order_selector_network_error))
    }

    /**
     * Finishes the host activity; does nothing when the fragment is detached and activity is null.
     */
    private fun finishPage() {
        activity?.finish()
    }

    private fun navigateBack() {
        // Pops this fragment from the navigation back stack instead of closing the activity; used
        // for the back button and plain cancel.
        FragmentHelper.Helper.popBackStack(this)
    }

    companion object {
        /**
         * ADD scene value, used both as the field's initial value and as the getInt default.
         */
        private val defaultScene = ReserveSettingScene.ADD.value
    }

}
