/*
 * Builds a LoadingDialog with its built-in theme, or else with the fixed theme resource passed to
 * its second constructor.
 */
package com.didi.sdk.tools.widgets.loading

import android.content.Context

/**
 * Default dialog factory
 */
class DefaultDialogFactory : DialogFactory {
    override fun create(context: Context, useDefaultTheme: Boolean): LoadingDialog {
        return if (useDefaultTheme) LoadingDialog(context) else LoadingDialog(context, 2131820886)
    }
}
