/*
 * Reports each checked-state change of a compound button to EventTracker as 1 for checked or 0 for
 * unchecked, through one lazily created shared listener.
 */
package com.zenvinia.driver.register.widgets

import android.widget.CompoundButton
import com.zenvinia.driver.psg.analytics.EventTracker

/**
 * 定义新的 CheckedChangeListener 重写 onCheckedChanged 方法
 */
internal class ProtocolCheckListener : CompoundButton.OnCheckedChangeListener {
    companion object {
        val instance by lazy { ProtocolCheckListener() }
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        EventTracker.trackProtocolCheck(if (isChecked) 1 else 0)
    }
}
