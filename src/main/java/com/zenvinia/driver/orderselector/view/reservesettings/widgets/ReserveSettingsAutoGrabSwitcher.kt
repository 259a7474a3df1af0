/*
 * Shows the reserve settings auto-grab switch and, beneath it, a grid of passing-degree labels
 * that appears only while the switch is on. bindData stores the configs and renders both parts. A
 * tap on the button flips its selected state, writes it back into
 * AutoReceiveOrderConfig.isAutoGrab, re-checks grid visibility and notifies the switcher listener.
 * Label picks from the grid arrive through onLabelSelected and are stored in
 * PassingDegreeConfig.selectedDegree, so the caller reads the user's choices from the same config
 * objects it passed in. Register the switcher listener before bindData to receive the initial
 * state.
 */
package com.zenvinia.driver.orderselector.view.reservesettings.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.didi.sdk.tools.widgets.KfButton
import com.didi.sdk.tools.widgets.KfTextView
import com.zenvinia.driver.R
import com.zenvinia.driver.orderselector.model.ReserveEditSettings
import com.zenvinia.driver.util.TrackUtil

/**
 *Description：预约单设置页自动抢单开关
 */
class ReserveSettingsAutoGrabSwitcher @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyle: Int = 0) : ConstraintLayout(context, attrs, defStyle), View.OnClickListener,
    ReserveSettingsGridView.OnSelectChangedListener {

    /**
     * Inflates the layout into this view and wires the button and the grid to this class, so the
     * views exist before bindData looks them up.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.com_reserve_settings_auto_grab_switcher, this, true)
        findViewById<KfButton>(R.id.auto_grab_btn).setOnClickListener(this)
        findViewById<ReserveSettingsGridView>(R.id.passing_degree_grid).setOnSelectChangedListener(this)
    }

    /**
     * Flag taken at bind time. It feeds tracking only and clicks never change it; the button state
     * comes from the config instead.
     */
    private var autoGrabEnabled = false
    private var sourceTag: String? = null
    private var autoReceiveConfig: ReserveEditSettings.AutoReceiveOrderConfig? = null
    private var passingDegreeConfig: ReserveEditSettings.PassingDegreeConfig? = null

    fun bindData(autoGrab: Boolean, tag: String?,
                 autoReceiveOrderConfig: ReserveEditSettings.AutoReceiveOrderConfig?,
                 passingDegreeConfig: ReserveEditSettings.PassingDegreeConfig?): Any {

        // Without an auto-receive config the whole switcher is hidden, and the stored flag and tag
        // keep their previous values.
        if (autoReceiveOrderConfig == null) {
            this.autoReceiveConfig = null
            this.passingDegreeConfig = null
            visibility = View.GONE
            return Unit
        }

        // 数据暂存
        this.autoGrabEnabled = autoGrab
        this.sourceTag = tag
        this.autoReceiveConfig = autoReceiveOrderConfig
        this.passingDegreeConfig = passingDegreeConfig

        visibility = View.VISIBLE

        renderSwitcher(autoReceiveOrderConfig)

        renderPassingDegrees(passingDegreeConfig)

        updateGridVisibility()
        return autoReceiveOrderConfig
    }

    private fun renderSwitcher(config: ReserveEditSettings.AutoReceiveOrderConfig
    ): ReserveEditSettings.AutoReceiveOrderConfig {
        config.apply {
            findViewById<KfTextView>(R.id.auto_grab_title).text = title ?: ""

            findViewById<TextView>(R.id.auto_grab_detail).text = desc ?: ""

            findViewById<KfButton>(R.id.auto_grab_btn).isSelected = isAutoGrab

            // Fires on every bind that has a config, not only when the user taps.
            switcherListener?.onSwitcherChanged(isAutoGrab)
        }
        return config
    }

    private fun renderPassingDegrees(config: ReserveEditSettings.PassingDegreeConfig?
    ): ReserveEditSettings.PassingDegreeConfig? {
        config?.apply {
            findViewById<ReserveSettingsGridView>(R.id.passing_degree_grid)
                .bindTitleAndDesc(title, desc)

            findViewById<ReserveSettingsGridView>(R.id.passing_degree_grid)
                .bindLabels(labels)

        }
        return config
    }

    override fun onClick(v: View) {
        findViewById<KfButton>(R.id.auto_grab_btn).apply {
            // Tracking gets the bind-time flag and the new state. For example, bound with false
            // and tapped on, it records (false, tag, true).
            isSelected = !findViewById<KfButton>(R.id.auto_grab_btn).isSelected
        }
        // tracking
        TrackUtil.trackAutoGrabSwitch(autoGrabEnabled,sourceTag, findViewById<KfButton>(R.id.auto_grab_btn).isSelected)

        autoReceiveConfig?.apply {
            isAutoGrab = findViewById<KfButton>(R.id.auto_grab_btn).isSelected
        }

        updateGridVisibility()

        switcherListener ?.apply {
            onSwitcherChanged(findViewById<KfButton>(R.id.auto_grab_btn).isSelected)
        }

    }

    private fun updateGridVisibility() {
        findViewById<ReserveSettingsGridView>(R.id.passing_degree_grid).apply {
            // The grid shows only when the button is selected and the passing-degree config has at
            // least one label; a null config counts as empty.
            visibility = if(this@ReserveSettingsAutoGrabSwitcher.findViewById<KfButton>(R.id.auto_grab_btn).isSelected
                && !passingDegreeConfig ?.labels.isNullOrEmpty()
            ) View.VISIBLE else View.GONE
        }
    }


    override fun onLabelSelected(label: ReserveEditSettings.ReserveSettingsLabel): Boolean {
        // Relies on passingDegreeConfig being set, which holds whenever the grid can be visible.
        // The label's own isSelected flag is updated separately by the grid.
        passingDegreeConfig!!.selectedDegree = label
        TrackUtil.trackLabelSelected(autoGrabEnabled,sourceTag, label.text)
        return true
    }

    /**
     * 监听抢单开关改变
     */
    private var switcherListener: OnSwitcherChangedListener? = null

    /**
     * 开关切换回调接口
     */
    interface OnSwitcherChangedListener {
        /**
         * 当开关状态改变时
         * @param autoGrab 是否启用了自动抢单
         */
        fun onSwitcherChanged(autoGrab: Boolean)
    }

    /**
     * 设置开关切换监听
     * @param listener/ 若参数为 null 则移除监听
     */
    fun setOnSwitcherChangedListener(listener: OnSwitcherChangedListener?) {
        switcherListener = listener
    }


}
