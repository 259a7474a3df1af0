/*
 * Backs KvStorage with an MMKV instance opened under the given name in multi-process mode.
 * Construction first copies any SharedPreferences file of the same name into MMKV and then empties
 * that file, so afterward the values live only in MMKV. Every other method forwards straight to
 * MMKV, with no editor or commit step involved here.
 */
package com.didi.sdk.foundation.storage

import android.content.Context
import com.tencent.mmkv.MMKV

/**
 * Use MMKV to implement preference storage.
 */
class MmkvStorage(name: String, context: Context) : KvStorage {

    /**
     * The field initializer runs before the init block, so mmkv already exists when the import
     * uses it; MULTI_PROCESS_MODE lets other processes open the same ID.
     */
    private val mmkv: MMKV = MMKV.mmkvWithID(name, MMKV.MULTI_PROCESS_MODE)

    init {
        importLegacyPreferences(mmkv, name, context)
    }

    // Moves the SharedPreferences data of the same name into MMKV, then clears it.
    private fun importLegacyPreferences(mmkv: MMKV, name: String, context: Context) {
        val spStorage = SpStorage(name, context)
        // The import must come before the clear; reversing them would copy an empty file and drop
        // the legacy values.
        mmkv.importFromSharedPreferences(spStorage.getPreferences())
        spStorage.clear()
    }

    override fun clear() {
        mmkv.clear()
    }

    override fun contains(key: String?): Boolean {
        return mmkv.contains(key)
    }

    override fun remove(key: String?) {
        mmkv.remove(key)
    }

    override fun getBoolean(key: String?, defValue: Boolean): Boolean {
        return mmkv.getBoolean(key, defValue)
    }

    override fun putBoolean(key: String?, value: Boolean) {
        mmkv.putBoolean(key, value)
    }

    override fun getInt(key: String?, defValue: Int): Int {
        return mmkv.getInt(key, defValue)
    }

    override fun putInt(key: String?, value: Int) {
        mmkv.putInt(key, value)
    }

    override fun getFloat(key: String?, defValue: Float): Float {
        return mmkv.getFloat(key, defValue)
    }

    override fun putFloat(key: String?, value: Float) {
        mmkv.putFloat(key, value)
    }

    override fun getLong(key: String?, defValue: Long): Long {
        return mmkv.getLong(key, defValue)
    }

    override fun putLong(key: String?, value: Long) {
        mmkv.putLong(key, value)
    }

    override fun getString(key: String?, defValue: String?): String? {
        return mmkv.getString(key, defValue)
    }

    override fun putString(key: String?, value: String?) {
        mmkv.putString(key, value)
    }

    /**
     * Returns this same instance so callers can chain several putStringChained calls.
     */
    override fun putStringChained(key: String?, value: String?): KvStorage {
        mmkv.putString(key, value)
        return this
    }
}
