/*
 * Backs KvStorage with a private SharedPreferences file named by the constructor argument. Reads
 * go straight to SharedPreferences; each write builds an editor and hands it to commitEditor,
 * which either applies it at once or queues a commit through ThreadUtils, depending on a remote
 * switch. putStringChained instead reuses one lazily created editor kept in a field. MmkvStorage
 * uses getPreferences to read the raw file during migration.
 */
package com.didi.sdk.foundation.storage

import android.content.Context
import android.content.SharedPreferences
import com.didi.sdk.tools.utils.ThreadUtils

/**
 * Use SharedPreferences to implement preference storage. SharedPreferences is thread-safe and
 * [SharedPreferences.getBoolean]、putBoolean(), etc. can be used directly.
 */
class SpStorage(private val mName: String, private val context: Context) : KvStorage {

    // editor reused by chained puts
    private var editor: SharedPreferences.Editor? = null

    /**
     * Opened once per instance with MODE_PRIVATE; Android hands every SpStorage with the same name
     * the same underlying preferences object.
     */
    private val preferences: SharedPreferences =
        context.getSharedPreferences(mName, Context.MODE_PRIVATE)

    /**
     * Guards only the creation of the shared editor in getEditor.
     */
    private val lock = Any()

    fun getPreferences(): SharedPreferences {
        return preferences
    }

    override fun clear() {
        commitEditor(preferences.edit().clear())
    }

    override fun contains(key: String?): Boolean {
        return preferences.contains(key)
    }

    override fun remove(key: String?) {
        commitEditor(preferences.edit().remove(key))
    }

    override fun getBoolean(key: String?, defValue: Boolean): Boolean {
        return preferences.getBoolean(key, defValue)
    }

    override fun putBoolean(key: String?, value: Boolean) {
        commitEditor(preferences.edit().putBoolean(key, value))
    }

    override fun getInt(key: String?, defValue: Int): Int {
        return preferences.getInt(key, defValue)
    }

    override fun putInt(key: String?, value: Int) {
        commitEditor(preferences.edit().putInt(key, value))
    }

    override fun getFloat(key: String?, defValue: Float): Float {
        return preferences.getFloat(key, defValue)
    }

    override fun putFloat(key: String?, value: Float) {
        commitEditor(preferences.edit().putFloat(key, value))
    }

    override fun getLong(key: String?, defValue: Long): Long {
        return preferences.getLong(key, defValue)
    }

    override fun putLong(key: String?, value: Long) {
        commitEditor(preferences.edit().putLong(key, value))
    }

    override fun getString(key: String?, defValue: String?): String? {
        return preferences.getString(key, defValue)
    }

    override fun putString(key: String?, value: String?) {
        commitEditor(preferences.edit().putString(key, value))
    }

    override fun putStringChained(key: String?, value: String?): KvStorage {
        // The value goes through the shared editor, which is applied or committed right away.
        commitEditor(getEditor().putString(key, value))
        return this
    }

    /**
     * Creates the editor on first use and returns that same object afterward, so all chained puts
     * write into one editor.
     */
    private fun getEditor(): SharedPreferences.Editor {
        synchronized(lock) {
            val result = editor ?: preferences.edit()
            editor = result
            return result
        }
    }

    companion object Committer {

        /**
         * With the switch off, apply() is used and the callback gets true from the finally block
         * even if apply throws; with it on, the commit's real boolean reaches the callback through
         * ThreadUtils.postMain.
         */
        private fun commitEditor(editor: SharedPreferences.Editor, callback: KvStorage.Callback? = null) {
            val isAsyncCommit = StorageSwitches.isPreferencesOptimized()

            if (!isAsyncCommit) {
                try {
                    editor.apply()
                } finally {
                    callback?.onResult(true)
                }
                return
            }

            // The commit runs inside the queued task, so a value just written may not be persisted
            // yet when the put method returns.
            ThreadUtils.executeSequence {
                val result = editor.commit()

                if (callback != null) {
                    ThreadUtils.postMain {
                        callback.onResult(result)
                    }
                }
            }
        }
    }
}
