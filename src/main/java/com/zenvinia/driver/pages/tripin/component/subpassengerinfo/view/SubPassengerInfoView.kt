/*
 * Shows a secondary passenger row with a title, a message button that carries an unread count, and
 * a cancel icon whose clicks go to the presenter. Every constructor inflates the layout into this
 * view and wires the cancel icon at once, so the view works right after creation. The presenter
 * arrives later through setPresenter. setIMSessionId, bindContactButton and refreshUnreadCount all
 * reach the message button through one id cache.
 */
package com.zenvinia.driver.pages.tripin.component.subpassengerinfo.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView

import com.didi.sdk.tools.widgets.KfTextView
import com.zenvinia.driver.R
import com.zenvinia.driver.im.ImUnReadMsgCountView
import com.zenvinia.driver.orderserving.model.NOrderInfo
import com.zenvinia.driver.pages.tripin.component.ViewType
import com.zenvinia.driver.pages.tripin.component.subpassengerinfo.presenter.SubPassengerInfoPresenter
import com.zenvinia.driver.util.ContactButtonBinder

class SubPassengerInfoView : LinearLayout, SubPassengerInfoViewApi {

    private val viewCache = HashMap<Int, View?>()
    /**
     * Stays null until setPresenter runs, so because of the safe call a cancel click before that
     * does nothing.
     */
    private var presenter: SubPassengerInfoPresenter? = null
    
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.comp_tripin_subpassengerinfo, this)
        initListeners()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.comp_tripin_subpassengerinfo, this)
        initListeners()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.comp_tripin_subpassengerinfo, this)
        initListeners()
    }

    private fun initListeners() {
        (getCachedView(R.id.img_tripin_sub_passenger_cancel) as AppCompatImageView).setOnClickListener {
            presenter?.onIconClick(context)
        }
    }

    override fun applyViewType(type: ViewType?) {
        // NOMAl_VIEW shows the row, and NAV_VIEW hides it with GONE so it takes no space; null or
        // any other type keeps the current visibility.
        when (type) {
            ViewType.NOMAl_VIEW -> setViewVisible(View.VISIBLE)
            ViewType.NAV_VIEW -> setViewVisible(View.GONE)
            else -> {
            }
        }
    }

    override fun setViewVisible(visibility: Int) {
        setVisibility(visibility)
    }

    override fun setPresenter(presenter: SubPassengerInfoPresenter?) {
        this.presenter = presenter
    }

    override fun setSubPsgTitleInfo(titleInfo: CharSequence?) {
        (getCachedView(R.id.mTvSubPsg) as KfTextView).text = titleInfo
    }

    override fun setIMSessionId(sessionId: Long) {
        (getCachedView(R.id.imv_sub_passenger_info_msg_btn) as ImUnReadMsgCountView).setSessionId(sessionId)
    }

    override fun bindContactButton(contactBtnControlInfo: NOrderInfo.ContactBtnControlInfo?) {
        // Passes the message button, an empty click listener and the control info to the binder,
        // with null in the first and last slots.
        ContactButtonBinder.bindContactButtons(
            null,
            getCachedView(R.id.imv_sub_passenger_info_msg_btn)?.let { it as ImUnReadMsgCountView },
            View.OnClickListener { },
            contactBtnControlInfo,
            null
        )
    }

    override fun refreshUnreadCount() {
        (getCachedView(R.id.imv_sub_passenger_info_msg_btn) as ImUnReadMsgCountView).updateUnreadCount()
    }

    /**
     * A null result is stored as well, but the elvis operator treats a stored null as a miss, so a
     * missing id is searched again on every call.
     */
    private fun getCachedView(viewId: Int) = viewCache[viewId] ?: findViewById<View>(viewId).also {
        viewCache[viewId] = it
    }

    /**
     * The layout was inflated straight into this LinearLayout, so the component's view is this
     * object.
     */
    override fun getView(): View = this

}
