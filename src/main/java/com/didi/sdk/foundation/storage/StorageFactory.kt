/*
 * Chooses the storage backend for named key-value stores. init must run first: it stores the
 * application context and initializes MMKV once, and later calls return early. Each open call
 * reads the MMKV switch anew, returning MmkvStorage when it is on and SpStorage otherwise.
 */
package com.didi.sdk.foundation.storage

import android.app.Application
import android.content.Context
import com.tencent.mmkv.MMKV

/**
 * Create SpStorage or MmkvStorage.
 */
open class StorageFactory {

    /**
     * Calling this before init fails, since mContext is lateinit and still unset.
     */
    open fun open(name: String): KvStorage {
        return if (StorageSwitches.isAcceleratingSp()) {
            MmkvStorage(name, mContext)
        } else {
            SpStorage(name, mContext)
        }
    }

    companion object {

        private lateinit var mContext: Context

        @Volatile
        private var isInit = false

        private fun setContext(context: Context) {
            this.mContext = context
        }

        internal fun setInit(isInit: Boolean) {
            this.isInit = isInit
        }

        internal fun isInit() = isInit

        @JvmStatic
        fun init(appContext: Application) {
            if (isInit()) {
                return
            }

            setInit(true)
            setContext(appContext.applicationContext)

            val rootDir = MMKV.initialize(appContext)
            AppContextHolder.logError("KVStorageFactory mmkv init: $rootDir")
        }
    }
}
