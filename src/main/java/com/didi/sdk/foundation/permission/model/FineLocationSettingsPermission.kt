/*
 * Describes fine location as a second permission with type 2 instead of 0, handled by
 * LocationPermissionHandler. It follows the same non-background path on denial but gets its own
 * alert template id and dialog cache slot.
 */
package com.didi.sdk.foundation.permission.model

import android.Manifest
import com.didi.sdk.business.api.PermissionServiceProvider.IPermission
import com.didi.sdk.business.api.PermissionServiceProvider.IPermissionHandler

/**
 * 精确定位权限
 */
class FineLocationSettingsPermission : IPermission {

    override fun permissionName(): String = Manifest.permission.ACCESS_FINE_LOCATION

    override fun displayName(): String = "定位"

    /**
     * The type takes part in the alert id, which becomes "...ACCESS_FINE_LOCATION21" here rather
     * than "...01".
     */
    override fun type(): Int = 2

    override fun level(): Int = 1

    override fun handlerClass(): Class<out IPermissionHandler> = LocationPermissionHandler::class.java

    override fun isBackground(): Boolean = false

    override fun isAlwaysRequired(): Boolean = false
}
