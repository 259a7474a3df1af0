/*
 * Smart-mode button whose visibility follows a Boolean from HomeStateStore while it is attached to
 * a window. On click it either requests the mode-setting permissions or enables the mode directly.
 * When it requests permissions, it passes a PermissionCallback that re-checks the mode and opens
 * settings if the mode is still off. Attach and detach add and remove the store observer, the
 * CarStatusManager listener and a broadcast receiver in matching pairs.
 */
package com.zenvinia.driver.pages.homepage.component.mainview.widgets.bottom

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import com.didi.sdk.foundation.tools.BroadcastUtils
import com.didi.sdk.tools.widgets.toast.ToastHelper
import com.zenvinia.driver.R
import com.zenvinia.driver.carstatus.CarStatusManager
import com.zenvinia.driver.modesetting.ModeSettingManager
import com.zenvinia.driver.orderselector.view.DimenUtil
import com.zenvinia.driver.pages.homepage.HomeStateStore
import com.zenvinia.driver.permission.PermissionManager
import com.zenvinia.driver.permission.model.PermissionRepository
import com.zenvinia.driver.util.ClickUtil
import com.zenvinia.driver.util.TrackUtil

class HomeModeSettingsBtn @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HomeBottomBtn(context, attrs, defStyleAttr), View.OnClickListener, LifecycleObserver,
    Observer<Boolean?>, CarStatusManager.CarStatusListener {

    init {
        super.setOnClickListener(this)
        setContent(R.drawable.bt_home_mode_settings, DimenUtil.getString(R.string.smart_mode))
    }

    /**
     * A null value is ignored; true shows the button and false removes it from layout.
     */
    fun onModeChanged(isEnabled: Boolean?) {
        isEnabled?.let {
            visibility = if (isEnabled) VISIBLE else GONE
        }
    }

    override fun onChanged(it: Boolean?) {
        onModeChanged(it)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // observeForever does not stop on its own, so the removeObserver call in
        // onDetachedFromWindow is what ends the observation.
        HomeStateStore.getInstance()
            .observeForever(this)
        CarStatusManager.getInstance()
            .addListener(this)
        registerReceiver()
    }

    override fun onDetachedFromWindow() {
        HomeStateStore.getInstance()
            .removeObserver(this)
        CarStatusManager.getInstance()
            .removeListener(this)
        unregisterReceiver()
        super.onDetachedFromWindow()
    }

    // Clicks are always handled by this button itself
    @Throws(UnsupportedOperationException::class)
    override fun setOnClickListener(l: View.OnClickListener?) {
        throw UnsupportedOperationException("")
    }

    override fun onClick(v: View?) {
        if (ClickUtil.isFastClick()) return
        TrackUtil.trackModeSettingsClick()
        // When ModeSettingManager reports the mode not enabled, permissions are requested first;
        // otherwise enable is called right away.
        if (!ModeSettingManager.isEnabled())
            PermissionManager.request(
                PermissionRepository.modeSettingPermissions(), PermissionCallback()
            )
        else ModeSettingManager.enable()
    }

    private val statusReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Only these two actions are registered, so no broadcast path here hides the button.
            when (intent.action) {
                "action_start_off_success" -> showButton(true)
                "action_link_state_online" -> if (CarStatusManager.getInstance()
                        .isOnline()
                ) {
                    visibility = VISIBLE
                }
            }
        }
    }

    private fun registerReceiver() {
        BroadcastUtils.register(
            statusReceiver,
            listOf("action_start_off_success", "action_link_state_online")
        )
    }

    private fun unregisterReceiver() {
        // Exceptions from unregistering are swallowed, so detach cannot fail on them.
        kotlin.runCatching { BroadcastUtils.unregister(statusReceiver) }
    }

    override fun showButton(show: Boolean) {
        if (show) visibility = VISIBLE
    }

    override fun hideButton(hide: Boolean) {
        return
    }

    class PermissionCallback : PermissionManager.PermissionCallback {
        override fun onPermissionResult(permission: PermissionManager.Permission) {
            // The permission argument is ignored and ModeSettingManager is checked again. If the
            // mode is still off, the denied toast shows and settings open; otherwise the mode is
            // enabled.
            if (!ModeSettingManager.isEnabled()) {
                ToastHelper.show(R.string.modesetting_permission_denied)
                ModeSettingManager.openSettings()
            } else ModeSettingManager.enable()
        }

        /**
         * A denial only shows the toast; unlike a result that leaves the mode off, it does not
         * open settings.
         */
        override fun onPermissionDenied(permission: PermissionManager.Permission) {
            ToastHelper.show(R.string.modesetting_permission_denied)
        }
    }
}
