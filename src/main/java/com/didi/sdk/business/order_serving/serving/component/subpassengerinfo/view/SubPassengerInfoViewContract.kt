/*
 * Declares what the sub-passenger presenter may call on its view: visibility, view type, title
 * text, IM session id, contact-button state and the unread-count badge, plus a back-reference to
 * the presenter so clicks can reach it.
 */
package com.didi.sdk.business.order_serving.serving.component.subpassengerinfo.view

import com.didi.sdk.business.api.IMServiceProvider
import com.didi.sdk.business.order_serving.serving.component.ViewType
import com.didi.sdk.business.order_serving.serving.component.subpassengerinfo.presenter.SubPassengerInfoPresenter
import com.didi.sdk.business.view.base.BaseView2

interface SubPassengerInfoViewContract : BaseView2 {
    fun setViewVisible(visible: Int)

    fun setViewType(viewType: ViewType?)

    fun setPresenter(presenter: SubPassengerInfoPresenter?)

    fun setSubPsgTitleInfo(title: CharSequence?)

    fun setIMSessionId(id: Long)

    fun bindContactButton(controlInfo: IMServiceProvider.ContactBtnControlInfo?)

    fun hideImCount()

    fun refreshImCount()
}
