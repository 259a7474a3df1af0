/*
 * A concrete strip view that inflates the bottom-nav layout into this LinearLayout and implements
 * SubPassengerInfoViewContract. The presenter sets the title, visibility and contact-button state
 * through it, and each setter looks up its child view by id. Clicks on the order content are
 * forwarded to the presenter given through setPresenter.
 */
package com.didi.sdk.business.order_serving.serving.component.subpassengerinfo.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView

import com.didi.sdk.business.api.IMServiceProvider
import com.didi.sdk.business.order_serving.serving.component.ViewType
import com.didi.sdk.business.order_serving.serving.component.subpassengerinfo.presenter.SubPassengerInfoPresenter
import com.didi.sdk.business.view.contact.ContactButtonHelper
import com.didi.sdk.foundation.im.ImUnReadMsgCountView
import com.didi.sdk.tools.widgets.KfTextView

class SubPassengerInfoView : LinearLayout, SubPassengerInfoViewContract {
    private var presenter: SubPassengerInfoPresenter? = null

    /**
     * All three constructors inflate the same layout and wire the click listener, so child lookups
     * work whichever one the framework calls.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(getContext()).inflate(R.layout.coflows_order_serving_v_bottom_nav, this)
        initClickListeners()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.coflows_order_serving_v_bottom_nav, this)
        initClickListeners()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(R.layout.coflows_order_serving_v_bottom_nav, this)
        initClickListeners()
    }


    private fun initClickListeners() {
        // The !! throws if the layout lacks this id; clicks that arrive before setPresenter are
        // ignored.
        findViewById<AppCompatImageView>(R.id.layout_order_content)!!
            .setOnClickListener(View.OnClickListener {
                if (presenter != null) {
                    presenter!!.openOrderDetail(context)
                }
            })
    }

    override fun setViewType(viewType: ViewType?) {
        // NAV_VIEW hides the strip and NOMAl_VIEW shows it; null leaves visibility unchanged.
        when (viewType) {
            ViewType.NOMAl_VIEW -> setVisibility(View.VISIBLE)
            ViewType.NAV_VIEW -> setVisibility(View.GONE)
            else -> {}
        }
    }

    override fun hideImCount() {
        val chatCountingView =
            findViewById<ImUnReadMsgCountView>(R.id.mViewSubPsgImCount)!!
        chatCountingView.setVisibility(View.GONE)
    }

    override fun setViewVisible(visible: Int) {
        setVisibility(visible)
    }

    override fun setPresenter(presenter: SubPassengerInfoPresenter?) {
        this.presenter = presenter
    }

    override fun setSubPsgTitleInfo(msg: CharSequence?) {
        val titleTv =
            findViewById<KfTextView>(R.id.mTvSubPsg)!!
        titleTv.setText(msg)
    }

    override fun setIMSessionId(id: Long) {
        // The same badge view id backs hideImCount, setIMSessionId, bindContactButton and
        // refreshImCount.
        val contactBtn = findViewById<ImUnReadMsgCountView>(R.id.mViewSubPsgImCount)!!
        contactBtn.setSessionId(id)
    }

    override fun bindContactButton(controlInfo: IMServiceProvider.ContactBtnControlInfo?) {
        val contactBtn =
            findViewById<ImUnReadMsgCountView>(R.id.mViewSubPsgImCount)!!
        // Only the badge view and controlInfo are passed; every other argument is null.
        ContactButtonHelper.bindContactButton(null, contactBtn, null, controlInfo, null)
    }

    override fun refreshImCount() {
        val contactBtn =
            findViewById<ImUnReadMsgCountView>(R.id.mViewSubPsgImCount)!!
        contactBtn.refreshCount()
    }

    /**
     * Returns this view itself as the BaseView2 root.
     */
    override fun getView(): View {
        return this
    }
}
