/*
 * Shows an intercept dialog built on KfDialogFragment. create stores the KfDialogInfo in the
 * fragment arguments, and bindInfo fills in the content text and the button spacing from a
 * KfDialogInfo. onViewCreated hides the view with id content and then runs an optional init
 * callback. The callback runs only if it was set before the view was created.
 */
package com.zenvinia.driver.modesetting.view.widgets.dialog

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.didi.sdk.tools.widgets.KfTextView
import com.didi.sdk.util.ResourcesHelper
import com.zenvinia.driver.R
import com.zenvinia.driver.util.StringUtil
import com.zenvinia.driver.widgets.dialog.normal.KfDialogFragment
import com.zenvinia.driver.widgets.dialog.normal.KfDialogInfo

class InterceptDialogWithCheckBox : KfDialogFragment() {

    /**
     * Set through setOnInterceptPageInitCallback before the view is created; when it is not set,
     * onViewCreated skips the callback.
     */
    private lateinit var mOnInterceptPageInitcallback: OnInterceptPageInitCallback

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs after super, so it overrides any visibility the base class gave this view.
        requireView().findViewById<KfTextView>(R.id.content).visibility = View.GONE

        // Checks the lateinit field first, because reading it while unset would throw
        // UninitializedPropertyAccessException.
        if (::mOnInterceptPageInitcallback.isInitialized) {
            mOnInterceptPageInitcallback.onInterceptPageInit()
        }
    }

    override fun bindInfo(info: KfDialogInfo?) {
        super.bindInfo(info)
        // The cast needs the button container to sit in a LinearLayout; any other kind of layout
        // params would throw ClassCastException.
        val btnContainerLayoutParam = mButtonLayout.layoutParams as LinearLayout.LayoutParams

        // content
        if (!StringUtil.isEmpty(info!!.content)) {
            mContent.visibility = View.VISIBLE
            mContent.text = StringUtil.format(info.content)
            val lp = mContent.layoutParams as LinearLayout.LayoutParams
            lp.gravity = info.contentGravity
            mContent.layoutParams = lp
            btnContainerLayoutParam.topMargin = ResourcesHelper.getDimensionPixelSize(context, R.dimen.dialog_button_margin_top)
        } else {
            mContent.visibility = View.GONE
            btnContainerLayoutParam.topMargin = 0
        }
        // Setting the params again applies the margin change in both branches.
        mButtonLayout.layoutParams = btnContainerLayoutParam
    }

    /**
     * Only a call made before onViewCreated has an effect; a later call is stored, but the
     * callback never runs.
     */
    fun setOnInterceptPageInitCallback(callback: OnInterceptPageInitCallback) {
        mOnInterceptPageInitcallback = callback
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface OnInterceptPageInitCallback {
        fun onInterceptPageInit()
    }

    companion object InterceptDialogFactory {
        /**
         * The info goes into the arguments Bundle, so it must be Serializable. The callback is not
         * saved with it, so a recreated fragment has no callback unless it is set again.
         */
        fun create(dialogInfo: KfDialogInfo): KfDialogFragment {
            val fragment = InterceptDialogWithCheckBox()
            val args = Bundle()
            args.putSerializable("intent_intercept_page_info", dialogInfo)
            fragment.arguments = args
            return fragment
        }
    }
}
