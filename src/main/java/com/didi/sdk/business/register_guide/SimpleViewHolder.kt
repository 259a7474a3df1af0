package com.didi.sdk.business.register_guide

import android.view.View
import com.didi.sdk.tools.widgets.recyclerview.BaseViewHolder

/** Holds a ready-made view of the register guide list (a header or the empty view); nothing to bind. */
class SimpleViewHolder(view: View) : BaseViewHolder<RegisterGuideAdapter.ListItem>(view)
