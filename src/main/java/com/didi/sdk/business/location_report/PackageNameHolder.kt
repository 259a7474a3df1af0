/*
 * Reads the app's package name once, when the companion is initialized, and keeps it.
 */
package com.didi.sdk.business.location_report

import com.didi.sdk.business.api.AppInfoService

class PackageNameHolder {

    companion object {
        @JvmField
        val packageName: String = AppInfoService.getInstance().packageName
    }
}
