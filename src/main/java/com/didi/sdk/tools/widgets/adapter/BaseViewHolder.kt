package com.didi.sdk.tools.widgets.adapter

import android.view.View

/** One row of a BaseRvAdapter: finds its views once, then is bound to each item it shows. */
abstract class BaseViewHolder<T>(val itemView: View) {
    open fun initViews(view: View?) {
    }

    open fun bind(item: T?) {
    }
}
