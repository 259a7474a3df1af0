/*
 * Describes the always-required background location permission for the permission handler. From
 * Android 10 (Q) it names ACCESS_BACKGROUND_LOCATION, and before that it falls back to
 * ACCESS_FINE_LOCATION, since the separate background permission only exists from Q.
 */
package com.didi.sdk.foundation.permission.model

import android.Manifest
import android.os.Build
import com.didi.sdk.business.api.PermissionServiceProvider.IPermission
import com.didi.sdk.business.api.PermissionServiceProvider.IPermissionHandler

/**
 * 后台定位
 */
class BackgroundLocationPermission : IPermission {

    override fun permissionName(): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Manifest.permission.ACCESS_BACKGROUND_LOCATION
        } else {
            Manifest.permission.ACCESS_FINE_LOCATION
        }
    }

    override fun displayName(): String = "定位"

    /**
     * Type 3 is one of the two types that LocationPermissionHandler routes to its
     * background-specific retry dialogs and texts.
     */
    override fun type(): Int = 3

    override fun level(): Int = 2

    override fun handlerClass(): Class<out IPermissionHandler> = LocationPermissionHandler::class.java

    override fun isBackground(): Boolean = true

    override fun isAlwaysRequired(): Boolean = true
}
