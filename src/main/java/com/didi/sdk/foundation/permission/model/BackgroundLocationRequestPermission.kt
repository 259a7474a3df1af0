/*
 * Describes the background location permission that is requested but not always required. It names
 * the same Android permission as BackgroundLocationPermission on each SDK level and differs only
 * in returning type 1 and false from isAlwaysRequired.
 */
package com.didi.sdk.foundation.permission.model

import android.Manifest
import android.os.Build
import com.didi.sdk.business.api.PermissionServiceProvider.IPermission
import com.didi.sdk.business.api.PermissionServiceProvider.IPermissionHandler

/**
 * 后台定位权限
 */
class BackgroundLocationRequestPermission : IPermission {

    override fun permissionName(): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Manifest.permission.ACCESS_BACKGROUND_LOCATION
        } else {
            Manifest.permission.ACCESS_FINE_LOCATION
        }
    }

    override fun displayName(): String = "定位"

    /**
     * LocationPermissionHandler treats type 1 exactly like type 3, so a denial shows the retry
     * dialog instead of the settings alert.
     */
    override fun type(): Int = 1

    override fun level(): Int = 2

    override fun handlerClass(): Class<out IPermissionHandler> = LocationPermissionHandler::class.java

    override fun isBackground(): Boolean = true

    override fun isAlwaysRequired(): Boolean = false
}
