/*
 * Companion helpers for the order selector build failure dialogs with show and click tracking
 * events, convert between server timestamps in seconds and the picker's day, hour and minute
 * values, format reserve times as text, and look up the current place by reverse geocoding. Every
 * dialog builder routes through buildDialogInfo, which attaches both tracking events built from
 * the same title, content and button text. SearchSettings objects are changed in place:
 * applyTimeToSettings writes the seconds and the text together, and resolveSettingsTitle fills in
 * the text lazily from the seconds. A volatile flag shared by requestLocation keeps at most one
 * geocode request running, and Callback carries the results back.
 */
package com.didi.sdk.business.orderselector

import android.text.TextUtils
import com.didi.sdk.business.api.AppConfig
import com.didi.sdk.business.api.AppContext
import com.didi.sdk.business.api.AppContextProvider
import com.didi.sdk.business.api.DialogServiceProvider
import com.didi.sdk.business.api.DialogServiceProvider.DialogInfo
import com.didi.sdk.business.api.LocationServiceProvider
import com.didi.sdk.business.api.MapServiceManager
import com.didi.sdk.business.api.MapServiceProvider
import com.didi.sdk.business.broadorder.model.BroadOrderStriveResult
import com.didi.sdk.business.orderselector.model.ReserveOrderListResponse
import com.didi.sdk.business.orderselector.model.SelectableOrderGrabResult
import com.didi.sdk.business.orderselector.view.dialog.Hour
import com.didi.sdk.business.orderselector.view.dialog.Minute
import com.didi.sdk.business.orderselector.view.dialog.YearMonthDay
import com.didi.sdk.foundation.tools.ResourceHelper
import com.didi.sdk.foundation.tools.ToolsFacade
import com.didi.sdk.tools.imageloader.ImageLoader
import java.text.DecimalFormat
import java.util.Calendar

/**
 * Instances hold no state; all behaviour sits in the companion object and the Callback interface.
 */
class OrderSelectorCallbacks {

    companion object Companion {
        // Set while a reverse-geocode request is running, so requests do not overlap.
        @Volatile
        private var locating: Boolean = false

        /** The clock in whole seconds, as the server's time points are given. */
        fun currentTimeSeconds(): Long = System.currentTimeMillis() / 1000

        /**
         * Builds the generic failure dialog from the default icon, title, content and button
         * strings, with no button countdown because duration falls back to 0.
         */
        fun buildGrabFailDialog(type: Int, sessionId: String?): DialogInfo {
            val dialogType = 2131231499
            val title = ResourceHelper.getString(2131756670)
            val content = ResourceHelper.getString(2131756669)
            val btnText = ResourceHelper.getString(2131755808)
            return this@Companion.buildDialogInfo(type, OrderSelectorConstants.DialogType.GRAB_FAIL.value, sessionId, dialogType, title, content, btnText)
        }

        fun buildGrabFailDialogWithResult(
            type: Int,
            sessionId: String?,
            result: SelectableOrderGrabResult,
            btnClickCallback: DialogServiceProvider.DialogClickListener? = null
        ): DialogInfo {
            // Picks the icon by result code: cancelled orders get one image, orders already taken
            // or missed late share another, and every other code uses the default icon from
            // buildGrabFailDialog.
            val dialogType = when (result.striveOrderResultCode) {
                BroadOrderStriveResult.StriveOrderResultCode.ORDER_CANCEL -> 2131231501
                BroadOrderStriveResult.StriveOrderResultCode.STRIVED_ORDER, BroadOrderStriveResult.StriveOrderResultCode.LATE_MISS -> 2131231500
                else -> 2131231499
            }
            // Server texts take priority, and each missing text falls back to the same default
            // string that the plain failure dialog uses.
            val title = result.title ?: ResourceHelper.getString(2131756670)
            val content = result.text ?: ResourceHelper.getString(2131756669)
            val btnText = result.data?.dialogBtnText ?: ResourceHelper.getString(2131755808)
            // The button's countdown in whole seconds; missing data gives 0.
            val duration = result.data?.dialogBtnCountDownInSeconds ?: 0
            val dialogInfo = this@Companion.buildDialogInfo(type, OrderSelectorConstants.DialogType.GRAB_FAIL.value, sessionId, dialogType, title, content, btnText, duration)
            // The click listener is attached after building because buildDialogInfo takes no
            // parameter for it; null leaves the dialog without a listener.
            dialogInfo.btnClickCallback = btnClickCallback
            return dialogInfo
        }

        /**
         * Assembles a dialog with a single button and attaches show and click tracking events
         * built from the same texts, so the tracked values match what is displayed.
         */
        fun buildDialogInfo(
            type: Int,
            popupType: Int,
            sessionId: String?,
            iconRes: Int? = -1,
            title: String?,
            content: String? = null,
            btnText: String? = null,
            duration: Int = 0
        ): DialogInfo {
            // The icon is only resolved for a positive resource id.
            val iconUrl = if (iconRes != null && iconRes > 0) {
                // Turns the drawable id into a resource URI string so the dialog can load it as an
                // image URL.
                ImageLoader.getResourceUri(ToolsFacade.getApplication(), iconRes).toString()
            } else null
            // Button type 0 and style 2 are fixed for every dialog built here.
            return DialogInfo.DialogInfoBuilder()
                .imageUrl(iconUrl)
                .title(title)
                .content(content)
                .duration(5000)
                .button(DialogInfo.DialogButtonInfo.DialogButtonInfoBuilder()
                    .text(btnText)
                    .enabled(true)
                    .type(0)
                    .style(2)
                    .trackEvent(this@Companion.buildClickTrackEventFromText(type, popupType, sessionId, title, content, btnText))
                    .build())
                .duration(duration)
                .showTrackEvent(this@Companion.buildShowTrackEventFromText(type, popupType, sessionId, title, content))
                .build()
        }

        /**
         * Produces the same show event as buildShowTrackEventFromText, but reads the title and
         * content from a dialog that is already built.
         */
        fun buildShowTrackEvent(type: Int, popupType: Int, sessionId: String?, dialogInfo: DialogInfo): DialogInfo.TrackEvent {
            return DialogInfo.TrackEvent("kf_choose_order_pop_sw").apply {
                setParams(mapOf(
                    "type" to type,
                    "popup_type" to popupType,
                    "session_id" to sessionId,
                    "pop_title" to dialogInfo.title,
                    "pop_content" to dialogInfo.content
                ))
            }
        }

        /**
         * The show and click events share the keys type, popup_type, session_id, pop_title and
         * pop_content; a null session id or text goes into the map as null.
         */
        fun buildShowTrackEventFromText(type: Int, popupType: Int, sessionId: String?, title: String?, content: String?): DialogInfo.TrackEvent {
            return DialogInfo.TrackEvent("kf_choose_order_pop_sw").apply {
                setParams(mapOf(
                    "type" to type,
                    "popup_type" to popupType,
                    "session_id" to sessionId,
                    "pop_title" to title,
                    "pop_content" to content
                ))
            }
        }

        fun buildClickTrackEvent(type: Int, popupType: Int, sessionId: String?, dialogInfo: DialogInfo): DialogInfo.TrackEvent {
            // The button text comes from the first button whose type is 2; if no button matches,
            // bt_txt is null.
            val buttonText = dialogInfo.button.find { it.type == 2 }?.text
            return DialogInfo.TrackEvent("kf_choose_order_pop_ck").apply {
                setParams(mapOf(
                    "type" to type,
                    "popup_type" to popupType,
                    "session_id" to sessionId,
                    "pop_title" to dialogInfo.title,
                    "pop_content" to dialogInfo.content,
                    "bt_txt" to buttonText
                ))
            }
        }

        /**
         * Click-event counterpart that takes the button text directly instead of searching the
         * dialog's buttons.
         */
        fun buildClickTrackEventFromText(type: Int, popupType: Int, sessionId: String?, title: String?, content: String?, btnText: String?): DialogInfo.TrackEvent {
            return DialogInfo.TrackEvent("kf_choose_order_pop_ck").apply {
                setParams(mapOf(
                    "type" to type,
                    "popup_type" to popupType,
                    "session_id" to sessionId,
                    "pop_title" to title,
                    "pop_content" to content,
                    "bt_txt" to btnText
                ))
            }
        }

        /**
         * Describes a server time in seconds as a day label plus hh:mm; for example, a time
         * tomorrow at 9:05 fills the header string with the tomorrow label, "09" and "05". A time
         * of zero or less gives an empty string.
         */
        fun describeReserveDay(headerResId: Int, unixTimestamp: Long): String {
            if (unixTimestamp <= 0) return ""

            val calendar = Calendar.getInstance().apply {
                clear()
                setTimeInMillis(System.currentTimeMillis())
            }
            // Today, tomorrow and the day after are taken from the device clock in its default
            // time zone; adding days through Calendar rolls across month and year ends, so 31
            // December moves to 1 January.
            val today = YearMonthDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
            calendar.add(Calendar.DAY_OF_MONTH, 1)
            val tomorrow = YearMonthDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
            calendar.add(Calendar.DAY_OF_MONTH, 1)
            val afterTomorrow = YearMonthDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))

            // The same calendar is reused for the target time, and its hour and minute feed the
            // final string.
            calendar.clear()
            // Seconds are multiplied by 1000 because Calendar works in milliseconds.
            calendar.setTimeInMillis(unixTimestamp * 1000L)
            val target = YearMonthDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))

            // Matching relies on YearMonthDay equality; past dates and dates beyond the day after
            // tomorrow use the date's own display name.
            val dayDesc = when (target) {
                today -> ResourceHelper.getString(2131757223)
                tomorrow -> ResourceHelper.getString(2131757224)
                afterTomorrow -> ResourceHelper.getString(2131757188)
                else -> target.getDisplayName()
            }
            return formatDateTime(headerResId, dayDesc, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE))
        }

        fun formatDateTime(headerResId: Int, dayDesc: String, hour: Int, minute: Int): String {
            // The pattern "00" pads to two digits, so 7 becomes "07"; the header resource is given
            // three format arguments: day text, hour and minute.
            val df = DecimalFormat("00")
            return AppContextProvider.getInstance().getAppContext().getResources().getString(headerResId, dayDesc, df.format(hour), df.format(minute))
        }

        /**
         * Builds a local time from the picked date, hour and minute, with seconds and milliseconds
         * left at zero by clear(), then divides by 1000 to get whole seconds. The month is used as
         * a Calendar month, the same form that describeReserveDay stores in YearMonthDay.
         */
        fun toUnixSeconds(date: YearMonthDay, hour: Hour, minute: Minute): Long {
            val cal = Calendar.getInstance().apply {
                clear()
                set(Calendar.YEAR, date.year)
                set(Calendar.MONTH, date.month)
                set(Calendar.DAY_OF_MONTH, date.day)
                set(Calendar.HOUR_OF_DAY, hour.value)
                set(Calendar.MINUTE, minute.value)
            }
            return cal.getTimeInMillis() / 1000L
        }

        fun applyTimeToSettings(
            settings: ReserveOrderListResponse.ExtraInfo.SearchSettings?,
            date: YearMonthDay,
            hour: Hour,
            minute: Minute
        ): ReserveOrderListResponse.ExtraInfo.SearchSettings? {
            // Changes and returns the same settings object, and null stays null. Seconds and text
            // are written together, so resolveSettingsTitle later returns this text instead of
            // building it again.
            if (settings == null) return null
            settings.selectedTimeInSeconds = toUnixSeconds(date, hour, minute)
            settings.formattedSelectedTime = formatDateTime(2131756867, date.getDisplayName(), hour.value, minute.value)
            return settings
        }

        /**
         * Returns the stored text if it is non-empty; otherwise it builds the text from
         * selectedTimeInSeconds and caches it on the settings. A time of zero or less caches an
         * empty string, which is built again on the next call.
         */
        fun resolveSettingsTitle(settings: ReserveOrderListResponse.ExtraInfo.SearchSettings?): String? {
            if (settings == null) return null
            val cached = settings.formattedSelectedTime
            if (cached != null && !TextUtils.isEmpty(cached)) return cached
            val generated = describeReserveDay(2131756867, settings.selectedTimeInSeconds)
            settings.formattedSelectedTime = generated
            return generated
        }

        fun toLatLng(address: MapServiceProvider.Poi?): LocationServiceProvider.LatLng? {
            // A null POI gives null; otherwise only the latitude and longitude are kept.
            return if (address != null) LocationServiceProvider.LatLng(address.latitude, address.longitude) else null
        }

        /**
         * Without a current location fix, the callback gets onError(null) at once. While a request
         * is running, further calls return without calling their callback.
         */
        fun requestLocation(callback: Callback<MapServiceProvider.Poi>) {
            val cur = AppContext.getInstance().getCurrentLocation()
            if (cur == null) {
                callback.onError(null)
                return
            }
            if (locating) return
            // The flag is set before the request and cleared in both outcomes, so either result
            // frees it for the next call.
            locating = true
            MapServiceManager.getInstance().reverseGeocode(cur.getLatitude(), cur.getLongitude(), object : MapServiceProvider.PoiCallback {
                override fun onPoiResult(poi: MapServiceProvider.Poi) {
                    locating = false
                    // Only a POI with a non-blank name is reported.
                    if (!poi.name.isNullOrBlank()) callback.onSuccess(poi)
                }

                override fun onFail() {
                    locating = false
                    callback.onError(null)
                }
            })
        }

        fun getServerConfigValue(): Long {
            // Reads the server config value as a number; a null or non-numeric value gives 0.
            return AppConfig.getInstance().getServerConfig().getValue()?.toLongOrNull() ?: 0L
        }
    }

    /**
     * Result channel for asynchronous helpers; the extra arguments let callers pass context, and
     * onError may receive null, as requestLocation does.
     */
    interface Callback<T> {
        fun onSuccess(t: T, vararg args: Any?)

        fun onError(e: Exception?, vararg args: Any?)
    }
}
