/*
 * Describes the foreground fine location permission, type 0 and level 1, handled by
 * LocationPermissionHandler. Being neither type 1 nor 3, a denial gets the persistent settings
 * alert, and the listener is told at once.
 */
package com.didi.sdk.foundation.permission.model

import android.Manifest
import com.didi.sdk.business.api.PermissionServiceProvider.IPermission
import com.didi.sdk.business.api.PermissionServiceProvider.IPermissionHandler

/**
 * 精确定位权限
 */
class FineLocationPermission : IPermission {

    override fun permissionName(): String = Manifest.permission.ACCESS_FINE_LOCATION

    override fun displayName(): String = "定位"

    /**
     * Type 0 also keys this permission's alert template id and its entry in the handler's dialog
     * cache.
     */
    override fun type(): Int = 0

    override fun level(): Int = 1

    override fun handlerClass(): Class<out IPermissionHandler> = LocationPermissionHandler::class.java

    override fun isBackground(): Boolean = false

    override fun isAlwaysRequired(): Boolean = false
}
