/*
 * Each public method sends one fixed event name through track, with no parameter or with a single
 * one (status or checked).
 */
package com.didi.sdk.business.register_guide.stats

import com.didichuxing.omega.sdk.init.OmegaSDK

/** Analytics of the register guide (Omega events). */
object RegisterGuideStats {
    /**
     * The parameters are copied into a new HashMap before they go to OmegaSDK.trackEvent, so the
     * read-only maps from mapOf and emptyMap are not what the tracker receives.
     */
    private fun track(event: String, params: Map<String, Any?> = emptyMap()) {
        OmegaSDK.trackEvent(event, HashMap(params))
    }

    @JvmStatic
    fun trackStatus(status: String) = track("kf_register_guide_status_sw", mapOf("status" to status))

    /** The protocol check box of the unregistered header: 1 checked, 0 not. */
    @JvmStatic
    fun trackCheck(checked: Int) = track("kf_register_guide_protocol_ck", mapOf("checked" to checked))

    @JvmStatic
    fun trackCheckBox(checked: Int) = track("kf_register_guide_checkbox_ck", mapOf("checked" to checked))

    @JvmStatic
    fun trackClick() = track("kf_register_guide_register_ck")

    @JvmStatic
    fun trackAccessing() = track("kf_register_guide_accessing_ck")

    @JvmStatic
    fun trackAccessFail() = track("kf_register_guide_access_fail_ck")

    @JvmStatic
    fun trackRegistered() = track("kf_register_guide_registered_ck")
}
