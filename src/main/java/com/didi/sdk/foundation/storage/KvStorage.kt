/*
 * Key-value contract shared by SpStorage and MmkvStorage, plus a callback carrying a boolean
 * result.
 */
package com.didi.sdk.foundation.storage

import com.didi.sdk.business.api.PreferenceStore

/**
 * Interface for SharedPreferences/MMKV.
 */
interface KvStorage : PreferenceStore.PreferenceValue {

    fun interface Callback {
        fun onResult(result: Boolean)
    }
}
