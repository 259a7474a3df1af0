/*
 * Shows a reserve order's route and its from/to addresses, and opens the route-modify screen when
 * the row is clicked. bindSearchSettings fills the views and stores each Poi in its TextView's
 * tag. navigateToModifyRoute later reads those tags and only navigates when both are set. A route
 * status of 1 or 2 goes through a dialog, whose confirm button deletes the reserve setting before
 * navigating. The companion's helpers can request the current location, and they shorten an
 * address to the measured view width just before the next draw.
 */
package com.didi.sdk.business.orderselector.view.list.pre

import android.content.Intent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import com.didi.sdk.business.api.DialogManager
import com.didi.sdk.business.api.DialogServiceProvider
import com.didi.sdk.business.api.MapServiceManager
import com.didi.sdk.business.api.MapServiceProvider.Poi
import com.didi.sdk.business.api.ToastManager
import com.didi.sdk.business.orderselector.OrderSelectorCallbacks
import com.didi.sdk.business.orderselector.OrderSelectorTracking
import com.didi.sdk.business.orderselector.model.ModifyReserveSettingResponse
import com.didi.sdk.business.orderselector.model.ReserveOrderListResponse.ExtraInfo
import com.didi.sdk.business.orderselector.model.Route
import com.didi.sdk.business.orderselector.request.OrderListRequester
import com.didi.sdk.foundation.net.BaseNetResponse
import com.didi.sdk.foundation.net.NetCallback
import com.didi.sdk.foundation.tools.FragmentHelper
import com.didi.sdk.tools.utils.AndroidUtil
import com.didi.sdk.tools.widgets.KfTextView

/**
 * getFragment and getViewModel are called at each use rather than cached, so each call works on
 * whatever fragment and view model they return at that moment.
 */
class ReserveAddressHolder(
    private val view: View,
    private val route: Route?,
    private val getFragment: () -> ReserveFilterResultFragment,
    private var getViewModel: () -> ReserveOrderListViewModel
) : View.OnClickListener {

    private val reserveTimeView: KfTextView = view.findViewById(R.id.reserve_time)
    private val fromAddress: KfTextView = view.findViewById(R.id.from_address)
    private val toAddress: KfTextView = view.findViewById(R.id.to_address)
    private val settingsRequest = OrderListRequester()
    private val placeholderText = FragmentHelper.getString(R.string.current_city_hint)
    /**
     * This value is passed to the modify-route navigation, and it is replaced whenever settings
     * are bound.
     */
    private var delayMillis = 3000
    private var searchSettings: ExtraInfo.SearchSettings? = null

    init {
        view.setOnClickListener(this)
        // Caps the destination text at half the screen width.
        toAddress.maxWidth = com.didi.sdk.tools.utils.DimenUtil.getScreenWidth() / 2
    }

    fun bindSearchSettings(settings: ExtraInfo.SearchSettings?): ExtraInfo.SearchSettings? {
        // A null settings leaves the views and the stored settings unchanged, and it is returned
        // as is.
        settings?.run {
            searchSettings = settings
            val title = route?.run { title }
            FragmentHelper.setText(reserveTimeView, title)
            getFragment().setFromPoi(fromPoi)
            fromPoi?.also { poi ->
                fromAddress.tag = poi
                setEllipsizedAddress(fromAddress, poi.name, placeholderText, reverse = true)
            } ?: kotlin.run {
                // With no fromPoi, the tag is cleared and filled from a location request, and
                // poiCallback then records the result.
                setAddressText(fromAddress, placeholderText, poiCallback)
            }
            toAddress.tag = toPoi
            val addressText = String.format(FragmentHelper.getString(R.string.services_address_text), toPoi?.name ?: "")
            toAddress.text = FragmentHelper.colorize(addressText, "#000000")
            // A null or non-positive distanceLimit falls back to 3000; for example, 0 gives 3000
            // and 5000 stays 5000.
            delayMillis = distanceLimit?.takeIf { it > 0 } ?: 3000
        }

        return settings
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 10 passes true to updatePoi and 11 passes false; results that parsePoi
        // cannot read are ignored.
        if (requestCode == 10) {
            MapServiceManager.get().parsePoi(data)?.also { poi ->
                getViewModel().updatePoi(poi, true)
            }
            return
        }

        if (requestCode == 11) {
            MapServiceManager.get().parsePoi(data)?.also { poi ->
                getViewModel().updatePoi(poi, false)
            }
            return
        }
    }

    override fun onClick(v: View?) {
        OrderSelectorTracking.trackClick(getFragment().isPageStateOne)
        getViewModel().currentRoute
            .value
            ?.also { statusInfo ->
                val status = statusInfo.status
                // Status 0 navigates at once, and 1 or 2 asks for confirmation first. Any other
                // status, or a null current route, does nothing beyond tracking.
                if (status == 0) {
                    navigateToModifyRoute(status)
                } else if (status == 1 || status == 2) {
                    DialogManager.get().showDialog(getFragment().activity, getViewModel().getDialogInfo(), RouteDialogClickListener(status, this))
                }
            }
    }

    /**
     * Only a successful delete marks the list for refresh and continues to navigation. A failure
     * just dismisses the loading indicator and shows the server's errmsg.
     */
    private fun modifyReserveSetting(sessionId: String?, status: Int) {
        DialogManager.get().showLoading()
        settingsRequest.deleteReserveSetting(sessionId, object : NetCallback<ModifyReserveSettingResponse> {
            override fun onSuccess(requestId: String?, data: ModifyReserveSettingResponse?) {
                DialogManager.get().dismissLoading(getFragment().activity)
                getViewModel().markPendingRefresh()
                navigateToModifyRoute(status)
            }

            override fun onFailure(requestId: String?, response: BaseNetResponse?) {
                DialogManager.get().dismissLoading(getFragment().activity)
                ToastManager.get().show(response?.run { errmsg })
            }
        })
    }

    private fun navigateToModifyRoute(status: Int) {
        // A tag is null while a location request is pending, after a failed one, or when it was
        // never set. That blocks navigation.
        val fromPoi: Poi? = fromAddress.tag as? Poi
        val toPoi: Poi? = toAddress.tag as? Poi
        if (fromPoi != null && toPoi != null) {
            ReserveModifyRouteFragment.setDialogEnabled(getFragment().isPageStateOne)
            FragmentHelper.navigate(
                getFragment(),
                PreListDirections.toReserveModifyRoute(delayMillis, fromPoi, toPoi, getViewModel().sessionId, status)
            )
        } else {
            // Restarts the location lookup for the origin so that a later click can succeed.
            setAddressText(fromAddress, placeholderText, poiCallback)
            ToastManager.get().show("您只能选择位于当前城市的出发点")
            return
        }
    }

    private val poiCallback: OrderSelectorCallbacks.Callback<Poi> = object : OrderSelectorCallbacks.Callback<Poi> {
        override fun onSuccess(result: Poi, vararg args: Any?) {
            getFragment().setFromPoi(result)
            // Keeps the stored settings in step with the newly located origin.
            searchSettings?.fromPoi = result
        }

        override fun onError(e: Exception?, vararg args: Any?) {
        }
    }

    private class RouteDialogClickListener(
        private val status: Int,
        private val holder: ReserveAddressHolder
    ) : DialogServiceProvider.DialogClickListener {
        override fun onClick(button: Int, index: Int, text: String?) {
            // Only button 1 triggers the delete-and-navigate path, and other buttons just close.
            if (button == 1) {
                val routeId = holder.route?.run { routeId }
                holder.modifyReserveSetting(routeId, status)
                return
            }
        }
    }

    companion object {
        // 地址文字帮助方法
        fun setAddressText(
            view: TextView,
            format: String? = null,
            callback: OrderSelectorCallbacks.Callback<Poi>? = null
        ) {
            // Clearing the tag first means the view holds no Poi until the location succeeds.
            view.tag = null
            OrderSelectorCallbacks.requestLocation(SetAddressCallback(view, format, callback))
        }

        fun setEllipsizedAddress(view: TextView, address: String?, format: String?, reverse: Boolean = false) {
            // Without a format or an address, the raw address (or an empty string) is shown
            // unformatted and unshortened.
            if (format.isNullOrBlank() || address.isNullOrBlank()) {
                view.text = address ?: ""
                return
            }

            val paddingWidth = view.paint.measureText(FragmentHelper.getString(R.string.lego_sdk_padding_text))
            val fontMetrics = view.paint.fontMetrics
            // The width of one character is estimated as the text size plus the font leading.
            val charWidth = fontMetrics.leading + view.textSize
            // The measurement is deferred to pre-draw because measuredWidth is only valid after
            // layout.
            view.viewTreeObserver.addOnPreDrawListener(
                EllipsizeOnPreDraw(view, reverse, paddingWidth, charWidth, address, format)
            )
        }

        private class SetAddressCallback(
            private val view: TextView,
            private val format: String?,
            private val next: OrderSelectorCallbacks.Callback<Poi>?
        ) :
            OrderSelectorCallbacks.Callback<Poi> {
            override fun onSuccess(result: Poi, vararg args: Any?) {
                view.tag = result
                ReserveAddressHolder.setEllipsizedAddress(view, result.name, format, reverse = true)
                // The chained callback runs after this view's tag and text are set.
                next?.onSuccess(result, args)
            }

            override fun onError(e: Exception?, vararg args: Any?) {
                view.tag = null
                // On failure, the tag is cleared and a fixed failure message replaces the text.
                view.text = FragmentHelper.getString(R.string.location_failed)
                next?.onError(e, args)
            }
        }

        private class EllipsizeOnPreDraw(
            private val view: TextView,
            private val halfWidth: Boolean,
            private val measureText: Float,
            private val charWidth: Float,
            private val address: String,
            private val format: String
        ) :
            ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Removing the listener first makes it run once per setEllipsizedAddress call.
                // Returning false skips the current draw so that the new text is shown on the next
                // pass.
                view.viewTreeObserver.removeOnPreDrawListener(this)
                // When reverse was requested, only half of the measured width is used.
                val elWidth: Float = if (halfWidth) (view.measuredWidth / 2).toFloat() else view.measuredWidth.toFloat()
                val ellipsize = ((elWidth - measureText) / charWidth).toInt()
                // With elWidth 300, padding 40 and charWidth 20, the limit is 13. A 20-char
                // address becomes its first 11 chars plus "...", and a 10-char address is kept. An
                // address exactly 13 long is still cut to 11 chars.
                val text = if (address.length < ellipsize) address else address.substring(0, (minOf(address.length, ellipsize) - 2).coerceAtLeast(0)) + "..."
                view.text = FragmentHelper.colorize(String.format(format, text), "#000000")
                return false
            }
        }
    }
}
