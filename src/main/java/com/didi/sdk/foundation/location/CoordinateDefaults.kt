/*
 * Exposes GCJ_02 as the default coordinate type, as a static field for Java.
 */
package com.didi.sdk.foundation.location

import com.didi.sdk.foundation.protobuf.CoordinateType

class CoordinateDefaults {

    companion object {
        @JvmField
        val defaultCoordinateType = CoordinateType.GCJ_02

    }
}
