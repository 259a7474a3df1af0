/*
 * Shows an intercept dialog whose DialogServiceProvider.DialogInfo travels in the fragment
 * arguments, hides the view with id content once the layout exists, then notifies an optional init
 * callback. Applying dialog info sets the message text and the gap above the button row together:
 * with text the row gets a 24dp top margin, and without text the margin drops to zero. The
 * callback fires only if setInterceptCallback was called before onViewCreated.
 */
package com.zenvinia.driver.modesetting.dest.dialog

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.didi.sdk.business.api.DialogServiceProvider
import com.didi.sdk.util.ResourceUtils
import com.zenvinia.driver.R
import com.zenvinia.driver.util.StringUtils
import com.zenvinia.driver.widgets.dialog.normal.KfDialogFragment

class InterceptDialogWithCheckBox : KfDialogFragment() {
    /**
     * Should be set through setInterceptCallback before the view is created, because onViewCreated
     * calls it only when it has been set.
     */
    private lateinit var mOnInterceptPageInitcallback: InterceptPageInitCallback

    companion object {

        /**
         * Returns the base KfDialogFragment type, with the info stored as Serializable under the
         * key intent_intercept_page_info.
         */
        fun newInstance(interceptInfo: DialogServiceProvider.DialogInfo): KfDialogFragment {
            val dialog = InterceptDialogWithCheckBox()
            dialog.arguments = Bundle().apply {
                putSerializable("intent_intercept_page_info", interceptInfo)
            }
            return dialog
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val content: View = view.findViewById<View>(R.id.content)
        content.visibility = View.GONE
        // The isInitialized check skips the call when no callback was registered, since reading an
        // unset lateinit property throws.
        if (::mOnInterceptPageInitcallback.isInitialized) {
            mOnInterceptPageInitcallback.onInterceptPageInit()
        }
    }

    override fun updateDialogInfo(dialogInfo: DialogServiceProvider.DialogInfo?) {
        super.updateDialogInfo(dialogInfo)

        // These params are changed in place in both branches and assigned back at the end so the
        // new margin takes effect.
        var params = mButtonLayout.layoutParams as LinearLayout.LayoutParams

        if (!StringUtils.isEmpty(dialogInfo!!.content)) {
            mContent.visibility = View.VISIBLE
            var str = StringUtils.toDisplayText(dialogInfo.content)
            mContent.text = str

            var contentParams = mContent.layoutParams as LinearLayout.LayoutParams
            contentParams.gravity = dialogInfo.contentGravity
            mContent.layoutParams = contentParams

            params.topMargin = ResourceUtils.getDimensionPixelSize(context, R.dimen.dimen_24dp)
        } else {
            mContent.visibility = View.GONE
            params.topMargin = 0
        }
        mButtonLayout.layoutParams = params
    }

    fun setInterceptCallback(callback: InterceptPageInitCallback) {
        this.mOnInterceptPageInitcallback = callback
    }

    interface InterceptPageInitCallback {
        fun onInterceptPageInit()
    }
}
