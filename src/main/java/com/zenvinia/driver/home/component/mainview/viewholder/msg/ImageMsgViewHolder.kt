/*
 * Renders a home message row from home_layout_item_msg_w_img with a label, a title, rich-text
 * content and a remote left image. bindMsg caches the bound HomeMsg, and a tap anywhere on the row
 * sends that cached message to onButtonClick.
 */
package com.zenvinia.driver.home.component.mainview.viewholder.msg

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.didi.sdk.business.api.AppInfoService
import com.didi.sdk.tools.utils.StringUtil
import com.didi.sdk.tools.widgets.KfTextView
import com.didi.sdk.tools.widgets.NetImageView
import com.zenvinia.driver.R
import com.zenvinia.driver.msg.db.HomeMsg

class ImageMsgViewHolder(itemView : View)
    : BaseMsgViewHolder(itemView)
    , View.OnClickListener {

    companion object {
        private val LAYOUT_ID = R.layout.home_layout_item_msg_w_img

        fun create(layoutInflater: LayoutInflater, group: ViewGroup?): ImageMsgViewHolder {
            val itemView = layoutInflater.inflate(LAYOUT_ID, group, false)
            return ImageMsgViewHolder(itemView)
        }
    }

    private val labelView   : KfTextView = itemView.findViewById(R.id.tv_label)
    private val titleView   : KfTextView = itemView.findViewById(R.id.tv_title)
    private val contentView : KfTextView = itemView.findViewById(R.id.tv_content)
    private val imageView   : NetImageView  = itemView.findViewById(R.id.iv_icon)

    private var msg : HomeMsg? = null

    init {
        itemView.setOnClickListener(this)
    }

    override fun bindMsg(msg: HomeMsg) {
        // Skips all view work when the message equals the one already shown, e.g. when the adapter
        // rebinds an unchanged row.
        if (this.msg == msg) {
            return
        }
        this.msg = msg
        bindTag(msg.mTag, labelView)
        // HomeMsg title
        titleView.text = msg.mTitle ?: ""
        // 富文本
        contentView.text = StringUtil.toHtml(msg.mText ?: "", AppInfoService.getInstance().getThemeColorHex())
        imageView.loadImage(msg.mLeftPicUrl)
    }

    override fun onClick(v: View) {
        when(v.id) {
            itemView.id -> {
                // Relies on bindMsg having run, since msg stays null until then.
                onButtonClick(msg!!)
            }
        }
    }
}
