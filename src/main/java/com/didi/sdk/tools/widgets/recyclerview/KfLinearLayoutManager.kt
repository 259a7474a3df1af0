package com.didi.sdk.tools.widgets.recyclerview

import android.content.Context
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A LinearLayoutManager that survives a layout pass racing a data change (the inconsistency
 * RecyclerView reports as IndexOutOfBoundsException): the pass is skipped and the next one lays
 * out the new data.
 */
class KfLinearLayoutManager(context: Context?, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            Log.w("KfLinearLayoutManager", "layout skipped: " + e.message)
        }
    }

    override fun supportsPredictiveItemAnimations(): Boolean = false
}
