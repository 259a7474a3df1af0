/*
 * A message card row that, on a whole-row tap, first sends a read request with the message's id
 * and subtype and then runs the card's usual click handling. It inflates the same layout as
 * MsgCardViewHolder through the inherited LAYOUT_ID.
 */
package com.zenvinia.driver.home.component.mainview.viewholder.msg

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenvinia.driver.msg.db.HomeMsg
import com.zenvinia.driver.msg.msgbox.net.MsgReadRequest

class MsgBoxViewHolder(itemView: View) : MsgCardViewHolder(itemView) {

    override fun onButtonClick(msg: HomeMsg) {
        MsgReadRequest().markAsRead(msg.mMsgId, msg.mMsgSubType)
        super.onButtonClick(msg)
    }

    companion object {
        fun create(layoutInflater: LayoutInflater, group: ViewGroup?): MsgBoxViewHolder {
            val itemView = layoutInflater.inflate(LAYOUT_ID, group, false)
            return MsgBoxViewHolder(itemView)
        }
    }
}
