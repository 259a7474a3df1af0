/*
 * Renders a home message card from home_layout_item_msg_card with a label, a title and subtitle,
 * content and subtext, an optional third line taken from the message's JSON extension, the push
 * time and an action button. bindMsg fills each part, and each part shows or hides its own view.
 * updateLayout then reads those visibilities to set the title width, the title's top padding and
 * whether the time stays shown. The bound HomeMsg is cached for clicks: a row tap goes to
 * onButtonClick and a button tap goes to onContentClick.
 */
package com.zenvinia.driver.home.component.mainview.viewholder.msg

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.didi.sdk.tools.utils.DimenUtil
import com.didi.sdk.foundation.tools.FragmentHelper
import com.didi.sdk.tools.utils.StringUtil
import com.didi.sdk.tools.utils.TimeUtil
import com.didi.sdk.tools.widgets.KfTextView
import com.zenvinia.driver.R
import com.zenvinia.driver.home.component.mainview.widgets.msg.MsgCardContentView
import com.zenvinia.driver.home.component.mainview.widgets.msg.MsgCardTitleView
import com.zenvinia.driver.msg.db.HomeMsg
import com.google.gson.JsonParser

open class MsgCardViewHolder(itemView : View) : BaseMsgViewHolder(itemView),
    View.OnClickListener {

    private val labelView  = itemView.requireViewById<KfTextView>(R.id.tv_label)
    private val titleView  = itemView.requireViewById<MsgCardTitleView>(R.id.title_view)
    private val contentView = itemView.requireViewById<MsgCardContentView>(R.id.content_view)
    private val tipsView   = itemView.requireViewById<KfTextView>(R.id.tv_tips)
    private val timeView   = itemView.requireViewById<KfTextView>(R.id.tv_time)
    private val buttonView = itemView.requireViewById<KfTextView>(R.id.tv_button)

    private var msg : HomeMsg? = null

    init {
        buttonView.setOnClickListener(this)
        itemView.setOnClickListener(this)
    }

    override fun bindMsg(msg: HomeMsg) {
        // Rebinding an equal message does nothing, so the earlier visibility choices stay as they
        // were.
        if (this.msg == msg) {
            return
        }
        this.msg = msg

        val tag = msg.mTag

        bindTag(tag, labelView)
        titleView.setTexts(msg.mTitle, msg.mSubTitle)
        if (msg.mSource == "kfdriver_location_permission_home_msg") {
            contentView.textLineAutoAdjust = 1
        }
        contentView.setTexts(msg.mText, msg.mSubText)
        bindTime(msg.mPushTimeInSeconds)
        bindThirdText(msg)
        bindButton(msg.mActionButton)
        // Must run last, because it reads the visibilities set by bindTag, bindTime and bindButton
        // above.
        updateLayout()
    }

    private fun bindThirdText(msg: HomeMsg) {
        // Any failure is caught and treated as no text, such as a null or non-object mExtendValue
        // or a missing third_text key.
        val text = try {
            JsonParser().parse(msg.mExtendValue).asJsonObject["third_text"].asString
        } catch(e : Throwable) {
            null
        }
        if (text == null || StringUtil.isEmpty(text)) {
            tipsView.visibility = View.GONE
        } else {
            tipsView.text = text
            tipsView.visibility = View.VISIBLE
        }
    }

    private fun bindTime(time : Long): KfTextView {
        // Seconds become milliseconds before formatting, e.g. 90 becomes 90000; a zero or negative
        // time hides the view.
        val text = if (time <= 0) null else TimeUtil.formatTime(time * 1000, "MM月dd日 HH:mm")
        if (text == null) {
            timeView.visibility = View.GONE
        } else {
            timeView.text = text
            timeView.visibility = View.VISIBLE
        }
        return timeView
    }

    private fun bindButton(bean: HomeMsg.ActionButtonBean?): KfTextView {
        val text = bean?.mText
        // A null bean, a null text and an empty text all hide the button.
        val visible = text != null && !StringUtil.isEmpty(text)
        if (!visible) {
            buttonView.visibility = View.GONE
        } else {
            buttonView.text  = text
            buttonView.visibility = View.VISIBLE
        }
        return buttonView
    }

    private fun updateLayout() {
        val hasButton = buttonView?.visibility == View.VISIBLE
        // When a button is shown, the time is hidden and the title is held to 10 ems; otherwise
        // the wider 16-em setting applies.
        if (hasButton) {
            if (timeView.visibility == View.VISIBLE) {
                timeView.visibility = View.GONE
            }
            titleView.setMaxEms(10)
        } else {
            titleView.setMaxEms(16, 16, 16)
        }
        // The top padding depends on whether bindTag hid the label.
        if (labelView.visibility == View.GONE)
            DimenUtil.setPaddingTop(titleView, FragmentHelper.getDimensionPixelSize(R.dimen.home_msg_card_title_padding_top_wo_label))
        else
            DimenUtil.setPaddingTop(titleView, FragmentHelper.getDimensionPixelSize(R.dimen.home_msg_card_title_padding_top_w_label))
    }

    override fun onClick(v: View) {
        when(v.id) {
            itemView.id -> {
                onButtonClick(msg!!)
            }
            buttonView.id -> {
                onContentClick(msg!!)
            }
        }
    }

    companion object {
        /**
         * Exposed to subclasses so that MsgBoxViewHolder inflates the same layout.
         */
        @JvmStatic
        protected val LAYOUT_ID = R.layout.home_layout_item_msg_card

        fun create(layoutInflater: LayoutInflater, group: ViewGroup?): MsgCardViewHolder {
            val itemView = layoutInflater.inflate(LAYOUT_ID, group, false)
            return MsgCardViewHolder(itemView)
        }
    }
}
