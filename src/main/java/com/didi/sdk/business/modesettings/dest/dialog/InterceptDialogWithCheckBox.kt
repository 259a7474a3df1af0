/*
 * Builds a dialog fragment from a DialogInfo and shows that info's content text. The factory moves
 * the info's button and close callbacks onto the fragment and stores the info in the fragment
 * arguments under "intent_intercept_page_info". When the view is created, the fragment hides any
 * view with id content and fires the optional init callback. bindDialogInfo then either shows the
 * content as HTML, using the info's gravity, or hides it, and sets the button container's top
 * margin to match.
 */
package com.didi.sdk.business.modesettings.dest.dialog

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.didi.sdk.business.api.AppInfoService
import com.didi.sdk.business.api.DialogServiceProvider.DialogInfo
import com.didi.sdk.business.view.dialog.normal.KfDialogFragment
import com.didi.sdk.tools.utils.helper
import com.didi.sdk.util.ColorUtil

class InterceptDialogWithCheckBox : KfDialogFragment() {

    /**
     * Set through setOnInterceptPageInitCallback before the view is created; onViewCreated
     * calls it only when it has been set.
     */
    private lateinit var mOnInterceptPageInitcallback: OnInterceptPageInitCallback

    companion object Factory {
        fun createDialog(dialogInfo: DialogInfo): KfDialogFragment {
            val dialog = InterceptDialogWithCheckBox().apply {
                setCloseCallback(dialogInfo.closeClickCallBack)
                setResultListener(dialogInfo.btnClickCallback)
                // The callbacks are nulled on the same object that is put into the bundle next, so
                // the info stored in the arguments no longer holds them.
                dialogInfo.btnClickCallback = null
                dialogInfo.closeClickCallBack = null

                val bundle = Bundle()
                bundle.putSerializable("intent_intercept_page_info", dialogInfo)
                arguments = bundle
            }

            return dialog
        }
    }

    interface OnInterceptPageInitCallback {
        fun onInterceptPageInit()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // om_kf_dialog has no content view, so there is nothing to hide then.
        view.findViewById<View>(R.id.content)?.visibility = View.GONE
        //初始化数据
        if (::mOnInterceptPageInitcallback.isInitialized) {
            mOnInterceptPageInitcallback.onInterceptPageInit()
        }
    }

    override fun bindDialogInfo(dialogInfo: DialogInfo?) {
        super.bindDialogInfo(dialogInfo)
        val params = buttonsContainer.layoutParams as LinearLayout.LayoutParams

        // A null dialogInfo throws here through !!, so callers must always pass one.
        if (!helper.isBlankText(dialogInfo!!.content)) {
            contentView.visibility = View.VISIBLE
            contentView.text = helper.toHtml(dialogInfo.content, AppInfoService.getInstance().getLanguage())
            val layoutParams = contentView.layoutParams as LinearLayout.LayoutParams
            layoutParams.gravity = dialogInfo.contentGravity
            contentView.layoutParams = layoutParams
            // A visible content text gets a margin_size_13 gap above the buttons; without content
            // the margin is 0, so the buttons sit directly below whatever comes before them.
            params.topMargin = ColorUtil.getDimen(context, R.dimen.margin_size_13)
        } else {
            contentView.visibility = View.GONE
            params.topMargin = 0
        }
        // The modified params are assigned back so the container is laid out again with the new
        // margin.
        buttonsContainer.layoutParams = params
    }

    fun setOnInterceptPageInitCallback(callback: OnInterceptPageInitCallback) {
        this.mOnInterceptPageInitcallback = callback
    }

}
