package com.didi.sdk.tools.widgets.loading

import android.content.Context

/**
 * Create loadingDialog
 */
interface DialogFactory {

    /**
     * create loadingDialog
     *
     * @param context Context
     * @param useDefaultTheme whether to use default theme
     */
    fun create(context: Context, useDefaultTheme: Boolean): LoadingDialog
}
