/*
 * Shows an auto-grab toggle for a reserve order, plus a grid of passing-degree labels that is
 * visible only while the toggle is on. bind must run first: it stores the order id and both
 * configs, fills the texts and the grid, and hides the whole view when no auto-receive config is
 * given. Tapping the toggle flips its selected state, writes that state back into the auto-receive
 * config, reports it to tracking, refreshes the grid and notifies the switcher listener. Picking a
 * grid label stores it in the passing-degree config, so the caller's config objects carry the
 * user's choices.
 */
package com.didi.sdk.business.orderselector.view.reservesettings.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.didi.sdk.business.orderselector.OrderSelectorTracking
import com.didi.sdk.business.orderselector.model.ReserveEditSettings
import com.didi.sdk.tools.widgets.KfButton
import com.didi.sdk.tools.widgets.KfTextView

class ReserveSettingsAutoGrabSwitcher @JvmOverloads constructor(
    context: Context, attr: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attr, defStyle), View.OnClickListener,
    ReserveSettingsGridView.OnSelectChangedListener {

    /**
     * Used only as tracking arguments in onClick and onLabelSelected.
     */
    private var autoGrabEnabled: Boolean = false
    private var orderId: String? = null

    private var autoReceiveConfig: ReserveEditSettings.AutoReceiveOrderConfig? = null
    private var passingDegreeConfig: ReserveEditSettings.PassingDegreeConfig? = null

    private var switcherListener: OnSwitcherChangedListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.e_s_v_reserve_settings_switcher, this, true)
        findViewById<KfButton>(R.id.reserve_settings_autograb_sw).setOnClickListener(this)
        findViewById<ReserveSettingsGridView>(R.id.reserve_settings_gridview).setOnSelectChangedListener(this)
    }

    /** Returns the bound auto-receive config, or [Unit] when there is none and the switcher is hidden. */
    fun bind(
        autoGrabEnabled: Boolean, orderId: String?,
        autoReceiveConfig: ReserveEditSettings.AutoReceiveOrderConfig?,
        passingDegreeConfig: ReserveEditSettings.PassingDegreeConfig?
    ): Any {
        // A null config clears both stored configs but keeps autoGrabEnabled and orderId from the
        // previous bind.
        return if (autoReceiveConfig == null) {
            this.autoReceiveConfig = null
            this.passingDegreeConfig = null
            visibility = View.GONE
            Unit
        } else {
            this.autoGrabEnabled = autoGrabEnabled
            this.orderId = orderId
            this.autoReceiveConfig = autoReceiveConfig
            this.passingDegreeConfig = passingDegreeConfig
            visibility = View.VISIBLE
            // The order matters: bindAutoReceiveConfig sets the button's selected state, which
            // refreshGridVisibility then reads. Refreshing first would size the grid by the
            // previous switch state.
            bindAutoReceiveConfig(autoReceiveConfig)
            bindPassingDegreeConfig(passingDegreeConfig)
            refreshGridVisibility()
            autoReceiveConfig
        }
    }

    private fun bindAutoReceiveConfig(autoReceiveConfig: ReserveEditSettings.AutoReceiveOrderConfig) {
        findViewById<KfTextView>(R.id.reserve_settings_title).text =
            autoReceiveConfig.title ?: ""
        findViewById<KfTextView>(R.id.reserve_settings_desc).text =
            autoReceiveConfig.desc ?: ""
        val swButton = findViewById<KfButton>(R.id.reserve_settings_autograb_sw)
        swButton.isSelected = autoReceiveConfig.isAutoGrab
        // The listener also fires during bind, so it only sees the initial state if it was set
        // before bind.
        switcherListener?.onSwitchChanged(autoReceiveConfig.isAutoGrab)
    }

    private fun bindPassingDegreeConfig(passingDegreeConfig: ReserveEditSettings.PassingDegreeConfig?) {
        // With a null config the grid keeps its old header and labels; refreshGridVisibility hides
        // it because labels is null.
        if (passingDegreeConfig != null) {
            findViewById<ReserveSettingsGridView>(R.id.reserve_settings_gridview)
                .bindHeader(passingDegreeConfig.title, passingDegreeConfig.desc)
            findViewById<ReserveSettingsGridView>(R.id.reserve_settings_gridview)
                .bindLabels(passingDegreeConfig.labels)
        }
    }

    override fun onClick(v: View) {
        val swButton = findViewById<KfButton>(R.id.reserve_settings_autograb_sw)
        // The button's isSelected is the only record of the switch state in this view.
        swButton.isSelected = !swButton.isSelected
        OrderSelectorTracking.trackAutoSearchOpenClick(
            autoGrabEnabled, orderId, swButton.isSelected
        )
        // After a bind with a null config this write is skipped, but tracking and the listener
        // still run.
        autoReceiveConfig?.isAutoGrab = swButton.isSelected
        refreshGridVisibility()
        switcherListener?.onSwitchChanged(swButton.isSelected)
    }

    private fun refreshGridVisibility() {
        val gridView = findViewById<ReserveSettingsGridView>(R.id.reserve_settings_gridview)
        val swButton = findViewById<KfButton>(R.id.reserve_settings_autograb_sw)
        val labels = passingDegreeConfig?.labels
        // For example, switch on with labels [a, b] makes the grid VISIBLE; switch on with an
        // empty list, or switch off, makes it GONE.
        gridView.visibility =
            if (swButton.isSelected && null != labels && labels.isNotEmpty()) View.VISIBLE else View.GONE
    }

    override fun onLabelSelected(label: ReserveEditSettings.ReserveSettingsLabel): Boolean {
        // Calls come only from the grid, which is shown only while passingDegreeConfig has labels.
        passingDegreeConfig!!.selectedDegree = label
        OrderSelectorTracking.trackAutoSearchChoosePlanClick(
            autoGrabEnabled, orderId, label.text
        )
        // ReserveSettingsGridView.onItemClick does not read this return value.
        return true
    }

    fun setOnSwitcherChangedListener(listener: OnSwitcherChangedListener?) {
        switcherListener = listener
    }

    // Keyboard cluster navigation stays on this view.
    override fun keyboardNavigationClusterSearch(currentCluster: View?, direction: Int): View = this

    /**
     * Receives the switch state both when bind applies the config and on each tap.
     */
    interface OnSwitcherChangedListener {
        fun onSwitchChanged(checked: Boolean)
    }
}
