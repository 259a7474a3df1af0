/*
 * Banner for a reserve-order intercept response: setData stores the response and updateViews shows
 * or hides the banner from its notice info. A click opens the notice URL when it is not blank and
 * otherwise passes the intercept dialog info to OnlineStateManager.
 */
package com.didi.sdk.business.orderselector.view.list.widgets

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.didi.sdk.business.api.OnlineStateManager
import com.didi.sdk.business.api.WebNavigator
import com.didi.sdk.business.orderselector.model.ReserveOrderInterceptResponse
import com.didi.sdk.foundation.tools.FragmentHelper
import com.didi.sdk.tools.utils.TextUtil
import com.didi.sdk.tools.widgets.KfTextView

class OrderInterceptView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var response: ReserveOrderInterceptResponse? = null
    private var titleView: KfTextView? = null
    private var subtitleView: KfTextView? = null
    private var actionView: KfTextView? = null

    init {
        // Throws IllegalArgumentException unless the context is an Activity.
        require(context is Activity)
        LayoutInflater.from(context).inflate(R.layout.global_business_sdk_incompatible_intercept_item, this, true)
        titleView = findViewById(R.id.main_tips)
        subtitleView = findViewById(R.id.second_tips)
        actionView = findViewById(R.id.action0)

        // The URL wins: after opening it the listener returns, so the dialog info is used only
        // without a usable URL. With neither present a click does nothing.
        setOnClickListener {
            response?.data?.noticeInfo?.url?.takeIf { it.isNotBlank() }?.let {
                WebNavigator.getInstance().openUrl(context, it)
                return@setOnClickListener
            }
            response?.data?.interceptDialogInfo?.let {
                OnlineStateManager.getInstance().handleOnlineStatusResponse(it)
            }
        }
    }

    /**
     * A null value hides the banner.
     */
    fun setData(value: ReserveOrderInterceptResponse?) {
        response = value
        updateViews()
    }

    fun updateViews() {
        // Visible only when notice info exists with a non-blank title; otherwise the view becomes
        // GONE and the function returns before touching the texts, so they keep their old values.
        response?.data?.noticeInfo?.takeIf { !TextUtil.isBlankText(it.title) }?.also {
            visibility = View.VISIBLE
        } ?: apply {
            visibility = View.GONE
            return
        }
        titleView?.let { FragmentHelper.setText(it, response?.data?.noticeInfo?.title) }
        subtitleView?.let { FragmentHelper.setText(it, response?.data?.noticeInfo?.subTitle) }
        actionView?.let { FragmentHelper.setText(it, response?.data?.noticeInfo?.buttonText) }
    }
}
