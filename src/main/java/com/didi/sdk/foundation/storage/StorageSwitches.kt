/*
 * Reads two remote Apollo toggles: one choosing MMKV over SharedPreferences, and one moving
 * SpStorage writes to queued commits.
 */
package com.didi.sdk.foundation.storage

import com.didichuxing.apollo.sdk.ApolloSwitch
import com.didichuxing.apollo.sdk.ApolloToggle

/**
 * Apollo feature switches for SP storage.
 */
class StorageSwitches {

    companion object {

        private const val APOLLO_KEY_SP_TO_MMKV = "kfdriver_storage_switch_to_mmkv"
        private const val APOLLO_KEY_SP_OPTIMIZATION = "kfdriver_preferences_optimization"

        /**
         * A missing toggle counts as disabled, so both checks fall back to plain SharedPreferences
         * behaviour.
         */
        fun isAcceleratingSp(): Boolean {
            val toggle: ApolloToggle? = ApolloSwitch.getToggle(APOLLO_KEY_SP_TO_MMKV, false)
            return toggle?.isEnabled() ?: false
        }

        fun isPreferencesOptimized(): Boolean {
            val toggle: ApolloToggle? = ApolloSwitch.getToggle(APOLLO_KEY_SP_OPTIMIZATION, false)
            return toggle?.isEnabled() ?: false
        }
    }
}
