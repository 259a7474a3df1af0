package com.didi.sdk.business.register_guide

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.didi.sdk.business.api.MapServiceManager
import com.didi.sdk.business.orderselector.model.ReserveOrderListResponse
import com.didi.sdk.business.register_guide.widgets.RegisterGuideView

/**
 * The register guide's search bar (a list header): start and end point of the orders looked for.
 * A tap on a point opens the point search; its answer goes to the view model, which reloads; the
 * clear mark drops the point. While the bar is scrolled away the floating search button shows,
 * and a tap on it scrolls the bar back into view.
 */
class SearchViewHelper(
    private val view: View,
    private val searchButtonProvider: () -> View?,
    private val fragment: Fragment,
    private val viewModelProvider: () -> RegisterGuideViewModel,
    private val recyclerViewProvider: () -> RecyclerView?,
    private val layoutManagerProvider: () -> LinearLayoutManager?,
    private val statusViewProvider: () -> RegisterGuideView
) {
    private val departView: TextView = view.findViewById(R.id.tv_search_depart)
    private val destView: TextView = view.findViewById(R.id.tv_search_dest)
    private var settings: ReserveOrderListResponse.ExtraInfo.SearchSettings? = null

    val onScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val first = layoutManagerProvider()?.findFirstVisibleItemPosition() ?: return
            searchButtonProvider()?.visibility = if (first > BAR_POSITION) View.VISIBLE else View.GONE
        }
    }

    init {
        departView.setOnClickListener { startPoiSearch(REQUEST_DEPART, settings?.fromPoi?.name) }
        destView.setOnClickListener { startPoiSearch(REQUEST_DEST, settings?.toPoi?.name) }
        view.findViewById<View>(R.id.tv_search_depart_clear).setOnClickListener { viewModelProvider().resetPoi(true) }
        view.findViewById<View>(R.id.tv_search_dest_clear).setOnClickListener { viewModelProvider().resetPoi(false) }
        view.post {
            searchButtonProvider()?.setOnClickListener {
                layoutManagerProvider()?.scrollToPositionWithOffset(BAR_POSITION, 0)
                it.visibility = View.GONE
            }
        }
    }

    fun updateSearchSettings(settings: ReserveOrderListResponse.ExtraInfo.SearchSettings?) {
        this.settings = settings
        departView.text = settings?.fromPoi?.name ?: ""
        destView.text = settings?.toPoi?.name ?: ""
    }

    fun setSearchEnabled(enabled: Boolean) {
        departView.isEnabled = enabled
        destView.isEnabled = enabled
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK || data == null) return
        if (requestCode != REQUEST_DEPART && requestCode != REQUEST_DEST) return
        val poi = MapServiceManager.getInstance().parsePoi(data) ?: return
        viewModelProvider().updatePoi(poi, requestCode == REQUEST_DEPART)
    }

    fun release() {
        searchButtonProvider()?.setOnClickListener(null)
        recyclerViewProvider()?.removeOnScrollListener(onScrollListener)
    }

    private fun startPoiSearch(requestCode: Int, selected: String?) {
        MapServiceManager.getInstance().startPoiSearch(fragment, requestCode, selected ?: "")
    }

    private companion object {
        /** The bar's adapter position: after the status header. */
        const val BAR_POSITION = 1
        const val REQUEST_DEPART = 0x5201
        const val REQUEST_DEST = 0x5202
    }
}
