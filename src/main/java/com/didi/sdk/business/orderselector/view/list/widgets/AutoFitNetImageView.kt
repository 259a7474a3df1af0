package com.didi.sdk.business.orderselector.view.list.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.didi.sdk.business.api.SchemeRouter

/**
 * Opens mJumpUrl when clicked.
 */
open class AutoFitNetImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : com.didi.sdk.tools.widgets.AutoFitNetImageView(context, attrs, defStyleAttr) {

    /**
     * A null clickUrl makes the click do nothing; otherwise SchemeRouter opens it with this view's
     * context.
     */
    override fun onClick(v: View?) {
        clickUrl?.let {
            SchemeRouter.getInstance().jump(context, it)
        }
    }
}
