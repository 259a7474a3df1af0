/*
 * Base row holder for the message list; it binds one item of type T together with its position.
 */
package com.zenvinia.driver.msg.msgbox.view.msglist.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseMsgHolder<T> extends RecyclerView.ViewHolder {

    public BaseMsgHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(T data, int position);
}
