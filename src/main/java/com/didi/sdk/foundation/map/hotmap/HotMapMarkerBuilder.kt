/*
 * Turns a hot-map response into marker and fence views and hands them to XMapPresenter.
 * showHotMapInfo handles the marker list first and then the fence list. For each entry it builds a
 * normal view and a highlight view, and fills a HotMapItem with position, z-index and, for fences,
 * polygon data and colours from toHexColor. Images load through Glide after the views are built,
 * so setMarkers and setFences can receive views whose images are still loading. Only a normal view
 * gets a callback, which asks the presenter to refresh its item 300 ms after loading finishes.
 */
package com.didi.sdk.foundation.map.hotmap

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.didi.map.outer.model.LatLng
import com.didi.sdk.foundation.map.hotmap.mode.XHotMapInfoResponse
import com.didi.sdk.foundation.map.hotmap.util.ColorUtils
import com.didi.sdk.foundation.map.xmaprouter.data.HotMapItem
import com.didi.sdk.foundation.map.xmaprouter.presenter.XMapPresenter
import com.didi.sdk.tools.utils.DimenUtil
import com.didi.sdk.util.collection.CollectionUtil

import java.util.Locale

class HotMapMarkerBuilder constructor(private val presenter: XMapPresenter, private val context: Context) {
    /**
     * Posting to the main looper keeps the presenter refresh calls on the UI thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * The captured item is the same HotMapItem that showHotMapInfo later fills and passes to
     * setMarkers or setFences, so the delayed refresh sees its finished fields. isFence selects
     * refreshFenceMarker over refreshMarker.
     */
    private fun createDelayedCallback(isFence: Boolean, item: HotMapItem): OnLoadedListener {
        return object : OnLoadedListener {
            override fun onLoaded() {
                mainHandler.postDelayed({
                    if (isFence) {
                        presenter.refreshFenceMarker(item)
                    } else {
                        presenter.refreshMarker(item)
                    }
                }, 300)
            }
        }
    }

    /**
     * The label inflates without a parent. Its images load in sequence: the background first, then
     * the icon inside the background's callback. The listener runs once, after the background if
     * iconUrl is empty, otherwise after the icon. If the background never arrives, the icon is
     * never requested and the listener never runs.
     */
    private fun createMarkerView(isHighlight: Boolean, bgUrl: String, iconUrl: String, content: String, layoutId: Int,
                                 listener: OnLoadedListener?): View {

        val markerView = LayoutInflater.from(context).inflate(layoutId, null, false)
        val rootView = markerView.findViewById<LinearLayout>(R.id.rootView)
        val markerImage = markerView.findViewById<ImageView>(R.id.markerImage)

        (Glide.with(context).load(bgUrl).diskCacheStrategy(DiskCacheStrategy.NONE) as RequestBuilder<Drawable>).into(object : SimpleTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                rootView.background = resource
                // With no icon URL, the image slot is removed from the layout and loading counts
                // as done as soon as the background is set.
                if (TextUtils.isEmpty(iconUrl)) {
                    markerImage.visibility = View.GONE
                    listener?.onLoaded()
                    return
                }
                (Glide.with(context).load(iconUrl).diskCacheStrategy(DiskCacheStrategy.NONE) as RequestBuilder<Drawable>)
                        .into(object : SimpleTarget<Drawable>() {

                            // This is the last step when an icon exists, so the listener is called
                            // here rather than after the background.
                            override fun onResourceReady(drawable: Drawable, transition: Transition<in Drawable>?) {
                                markerImage.setImageDrawable(drawable)
                                markerImage.visibility = View.VISIBLE
                                listener?.onLoaded()
                            }
                        })
            }
        })

        val contentTv = markerView.findViewById<TextView>(R.id.contentText)
        contentTv.text = content

        // The text sits flush against the icon when one exists. Without an icon it needs its own
        // inset: 16dp for highlight labels, 12dp for normal ones. For example, a normal label with
        // no icon gets dpToPx(12f).
        val params = contentTv.getLayoutParams() as LinearLayout.LayoutParams
        if (!TextUtils.isEmpty(iconUrl)) {
            params.leftMargin = 0
        } else {
            params.leftMargin = DimenUtil.dpToPx(if (isHighlight) 16f else 12f)
        }
        contentTv.layoutParams = params
        return markerView
    }

    /**
     * Icon-only marker: a bare ImageView sized in dp, 30x30 for normal and 46x46 for highlight, as
     * showHotMapInfo calls it. The listener fires once the icon is set.
     */
    private fun createIconView(iconUrl: String, width: Float, height: Float, listener: OnLoadedListener?): View {
        val view = ImageView(context)
        view.layoutParams = ViewGroup.LayoutParams(DimenUtil.dpToPx(width), DimenUtil.dpToPx(height))
        (Glide.with(context).load(iconUrl).diskCacheStrategy(DiskCacheStrategy.NONE) as RequestBuilder<Drawable>)
                .into(MarkerImageTarget(view, listener))
        return view
    }

    /**
     * Only onResourceReady is overridden, so the listener runs only after a drawable has been set.
     */
    private class MarkerImageTarget constructor(private val view: ImageView, val listener: OnLoadedListener?)
        : SimpleTarget<Drawable>() {

        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            view.setImageDrawable(resource)
            listener?.onLoaded()
        }
    }

    // Turns a "#RRGGBB" color and an alpha into "#AARRGGBB"; other inputs are returned unchanged.
    private fun toHexColor(alpha: Float, color: String): String {
        // Integer.toHexString drops leading zeros, so the hex digits are padded with zeros to 8.
        // Example: 0x0AFF0000 becomes "#0AFF0000". Any other input length is returned as given.
        var color = color
        if (color.length == 7) {
            val sb = StringBuilder("#" +
                    Integer.toHexString(ColorUtils.withAlpha(color, alpha)).uppercase(Locale.CHINA).padStart(8, '0'))
            if (sb.length == 8) {
                color = sb.toString().replace("#", "#0", false)
            } else if (sb.length == 9) color = sb.toString()
        }
        return color
    }

    /**
     * Signals that a marker view's images have been applied, so its map marker can be redrawn.
     */
    private interface OnLoadedListener {
        fun onLoaded()
    }

    /**
     * Markers and fences are built in two passes, and each pass ends with its own presenter call
     * carrying a new list. A source list that CollectionUtil reports as empty becomes an empty
     * list, so the presenter still receives a call.
     */
    fun showHotMapInfo(mHotMapInfo: XHotMapInfoResponse.XHotMapInfo) {
        val hotMapItemList = ArrayList<HotMapItem>()
        val markers = if (CollectionUtil.isEmpty(mHotMapInfo.markers))
            ArrayList<XHotMapInfoResponse.XHotMapInfo.MarkersBean>()
        else
            mHotMapInfo.markers as ArrayList<XHotMapInfoResponse.XHotMapInfo.MarkersBean>

        for (markersBean in markers) {
            val hotMapItem = HotMapItem()
            val markerView: View
            val normal = markersBean.normal
            // A missing normal style becomes an empty View. A style with no text becomes a 30dp
            // icon. Otherwise the normal label layout is used. Only this view carries the refresh
            // callback.
            markerView = if (normal == null)
                View(context)
            else if (TextUtils.isEmpty(normal.content))
                createIconView(normal.icon, 30f, 30f, createDelayedCallback(false, hotMapItem))
            else
                createMarkerView(false, normal.bg, normal.icon, normal.content, R.layout.map_hot_map_normal_address_label, createDelayedCallback(false, hotMapItem))


            val highlightView: View
            val highlight = markersBean.highlight
            // Highlight views follow the same three cases but use 46dp icons and the highlight
            // layout, and they get no load callback.
            highlightView = if (highlight == null)
                View(context)
            else if (TextUtils.isEmpty(highlight.content))
                createIconView(highlight.icon, 46f, 46f, null)
            else
                createMarkerView(true, highlight.bg, highlight.icon, highlight.content, R.layout.map_hot_map_highlight_address_label, null)

            val markerInfo = HotMapItem.MarkerInfo()
            markerInfo.id = markersBean.id
            markerInfo.type = markersBean.type
            markerInfo.latLng = LatLng(markersBean.lat, markersBean.lng)
            // The marker's z-index of 89 is one above the 88 given to fence polygons.
            markerInfo.zIndex = 89

            hotMapItem.markerView = markerView
            hotMapItem.highlightView = highlightView
            hotMapItem.markerInfo = markerInfo

            hotMapItemList.add(hotMapItem)
        }
        presenter.setMarkers(hotMapItemList)

        val fenceItemList = ArrayList<HotMapItem>()
        val fences = if (CollectionUtil.isEmpty(mHotMapInfo.fence))
            ArrayList<XHotMapInfoResponse.XHotMapInfo.FenceBean>()
        else
            mHotMapInfo.fence as ArrayList<XHotMapInfoResponse.XHotMapInfo.FenceBean>

        // Unlike markers, fenceBean.normal and fenceBean.highlight are read without a null check;
        // only their inner marker is tested.
        for (fenceBean in fences) {
            val hotMapItem = HotMapItem()
            var markerView: View
            val normal = fenceBean.normal
            val normalMarker = normal.marker
            markerView = if (normalMarker == null)
                View(context)
            else if (TextUtils.isEmpty(normalMarker.content))
                // The true flag makes the delayed refresh go through refreshFenceMarker for this
                // item.
                createIconView(normalMarker.icon, 30f, 30f, createDelayedCallback(true, hotMapItem))
            else
                createMarkerView(false, normalMarker.bg, normalMarker.icon, normalMarker.content, R.layout.map_hot_map_normal_address_label, createDelayedCallback(true, hotMapItem))

            var highlightView: View
            val highlight = fenceBean.highlight
            val highlightMarker = highlight.marker
            highlightView = if (highlightMarker == null)
                View(context)
            else if (TextUtils.isEmpty(highlightMarker.content))
                createIconView(highlightMarker.icon, 46f, 46f, null)
            else
                createMarkerView(true, highlightMarker.bg, highlightMarker.icon, highlightMarker.content, R.layout.map_hot_map_highlight_address_label, null)

            // The fence's marker gets only a position and z-index; the fence's identity is kept in
            // fenceInfo.
            val markerInfo = HotMapItem.MarkerInfo()
            markerInfo.latLng = LatLng(fenceBean.lat, fenceBean.lng)
            markerInfo.zIndex = 89

            // Polygon points and extInfo are passed straight from the response; the fence sits at
            // 88, below its marker.
            val fenceInfo = HotMapItem.FenceInfo()
            fenceInfo.fenceId = fenceBean.fenceId
            fenceInfo.type = fenceBean.type
            fenceInfo.zIndex = 88
            fenceInfo.points = fenceBean.points
            fenceInfo.extInfo = fenceBean.extInfo
            fenceInfo.latLng = LatLng(fenceBean.lat, fenceBean.lng)

            val fenceStyle = HotMapItem.FenceStyle()
            // Colours and alphas go through toHexColor. Border widths are truncated by toInt, so a
            // width of 2.7 becomes 2.
            fenceStyle.highlightShieldColor = toHexColor(highlight.shield_alpha, highlight.shield_color)
            fenceStyle.highlightBorderColor = toHexColor(highlight.border_alpha, highlight.border_color)
            fenceStyle.highlightBorderWidth = highlight.border_width.toInt()
            fenceStyle.normalShieldColor = toHexColor(normal.shield_alpha, normal.shield_color)
            fenceStyle.normalBorderColor = toHexColor(normal.border_alpha, normal.border_color)
            fenceStyle.normalBorderWidth = normal.border_width.toInt()

            hotMapItem.markerView = markerView
            hotMapItem.highlightView = highlightView
            hotMapItem.markerInfo = markerInfo
            hotMapItem.fenceStyle = fenceStyle
            hotMapItem.fenceInfo = fenceInfo

            fenceItemList.add(hotMapItem)
        }
        // Fences are sent only after all markers have been passed to setMarkers.
        presenter.setFences(fenceItemList)
    }
}
