/*
 * Gives every ApplicationLifecycleListener callback an empty body, so a subclass overrides only
 * the application, memory and process events it cares about and inherits no-ops for all the
 * others.
 */
package com.didi.sdk.business.api

import android.content.Context
import android.content.res.Configuration

abstract class AbstractApplicationLifecycleListener : ApplicationLifecycleListener {

    override fun onAttachBaseContext(context: ApplicationContext, base: Context) {}

    override fun onCreate(context: ApplicationContext) {}

    override fun onLowMemory(context: ApplicationContext) {}

    override fun onTrimMemory(context: ApplicationContext, level: Int) {}

    override fun onConfigurationChanged(context: ApplicationContext, config: Configuration) {}

    override fun onTerminate(context: ApplicationContext) {}

    override fun onProcessExit(context: ApplicationContext) {}

}
