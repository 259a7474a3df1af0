/*
 * Holds the registration status codes, each entry carrying its numeric value.
 */
package com.didi.sdk.business.register_guide

class RegisterGuideConstants {
    companion object {}

    enum class RegisterStatus(val value: Int) {
        UNKNOWN(0), UNREGISTERED(1), ACCESSING(2), ACCESS_FAIL(3), REGISTERED(4);
    }
}
