/*
 * Turns the Apollo toggle "kfdriver_json_exception_adapter" into a bit mask of enabled value types
 * and answers per-type queries from it. The single instance is built eagerly in the companion, and
 * its init registers refreshConfig for both Apollo's cache-loaded and toggle-change events, so the
 * mask is rebuilt whenever either fires. Until then flags stays 0 and every query returns false.
 * Each type owns one power of two from 2 to 16384, and bit 1 is never set.
 */
package com.didi.sdk.foundation.net.apollo

import com.didichuxing.apollo.sdk.Apollo
import com.didichuxing.apollo.sdk.IExperiment

/**
 * Apollo管理
 */
class ApolloConfigManager {

    /**
     * Only refreshConfig writes this, and it assigns the finished mask in one step, so readers
     * never see a partly built set of bits.
     */
    var flags = 0
        private set

    init {
        Apollo.addCacheLoadedListener(CacheLoadedListener(this::refreshConfig))
        Apollo.addToggleStateChangeListener(StateChangeListener(this::refreshConfig))
    }

    fun isBooleanEnabled(): Boolean {
        return hasFlag(flags, 2)
    }

    fun isShortEnabled(): Boolean {
        return hasFlag(flags, 4)
    }

    fun isIntEnabled(): Boolean {
        return hasFlag(flags, 8)
    }

    fun isLongEnabled(): Boolean {
        return hasFlag(flags, 16)
    }

    fun isFloatEnabled(): Boolean {
        return hasFlag(flags, 32)
    }

    fun isDoubleEnabled(): Boolean {
        return hasFlag(flags, 64)
    }

    fun isStringEnabled(): Boolean {
        return hasFlag(flags, 128)
    }

    fun isListEnabled(): Boolean {
        return hasFlag(flags, 256)
    }

    fun isSetEnabled(): Boolean {
        return hasFlag(flags, 512)
    }

    fun isMapEnabled(): Boolean {
        return hasFlag(flags, 1024)
    }

    fun isJsonArrayEnabled(): Boolean {
        return hasFlag(flags, 2048)
    }

    fun isJSONArrayEnabled(): Boolean {
        return hasFlag(flags, 4096)
    }

    fun isJsonObjectEnabled(): Boolean {
        return hasFlag(flags, 8192)
    }

    fun isJSONObjectEnabled(): Boolean {
        return hasFlag(flags, 16384)
    }

    private fun refreshConfig() {
        // A missing toggle, a disabled toggle or a missing experiment each reset the mask to 0,
        // turning every query off.
        val apolloSwitch = Apollo.getToggle("kfdriver_json_exception_adapter") ?: run {
            flags = 0
            return
        }
        if (!apolloSwitch.isEnabled()) {
            flags = 0
            return
        }

        val experiment = apolloSwitch.getExperiment() ?: run {
            flags = 0
            return
        }

        // Each step ORs one bit into the running value. For example, experiment ints boolean=1 and
        // map=3 give 2 or 1024 = 1026, so only isBooleanEnabled and isMapEnabled return true.
        val flag: Int = applyFlag(experiment, "boolean", 0, 2)
        val flag2: Int = applyFlag(experiment, "short", flag, 4)
        val flag3: Int = applyFlag(experiment, "int", flag2, 8)
        val flag4: Int = applyFlag(experiment, "long", flag3, 16)
        val flag5: Int = applyFlag(experiment, "float", flag4, 32)
        val flag6: Int = applyFlag(experiment, "double", flag5, 64)
        val flag7: Int = applyFlag(experiment, "string", flag6, 128)
        val flag8: Int = applyFlag(experiment, "list", flag7, 256)
        val flag9: Int = applyFlag(experiment, "set", flag8, 512)
        val flag10: Int = applyFlag(experiment, "map", flag9, 1024)
        val flag11: Int = applyFlag(experiment, "JsonArray", flag10, 2048)
        val flag12: Int = applyFlag(experiment, "JSONArray", flag11, 4096)
        val flag13: Int = applyFlag(experiment, "JsonObject", flag12, 8192)
        flags = applyFlag(experiment, "JSONObject", flag13, 16384)
    }

    companion object {

        private var instance : ApolloConfigManager = ApolloConfigManager()

        // Sets the given bit when the experiment parameter is configured with a positive value.
        private fun applyFlag(experiment: IExperiment, flagName: String, flags: Int, flag: Int): Int {
            // Absent parameters default to 0, so unset, zero and negative values all leave the bit
            // clear.
            val isFlagEnabled: Int = experiment.getInt(flagName, 0)
            return if (isFlagEnabled > 0) {
                flags or flag
            } else {
                flags
            }
        }

        private fun hasFlag(flags: Int, flagToTest: Int): Boolean {
            return (flags and flagToTest) != 0
        }

        /**
         * 获取实例
         */
        @JvmStatic
        fun obtainInstance() : ApolloConfigManager = instance
    }

}
