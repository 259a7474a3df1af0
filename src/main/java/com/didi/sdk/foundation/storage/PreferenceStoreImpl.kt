package com.didi.sdk.foundation.storage

import com.didi.sdk.business.api.PreferenceStore

/** The preference store ServiceRegistry registers: each name is a KV storage of StorageFactory. */
class PreferenceStoreImpl : PreferenceStore {
    override fun getPreference(name: String): PreferenceStore.PreferenceValue {
        StorageFactory.init(AppContextHolder.getApplication())
        return StorageFactory().open(name)
    }
}
