/*
 * Sends analytics events for the order-filter and mode-settings screens to ModeSettingsTrace,
 * keeping the event names as private constants. The save, switch and close events attach a fresh
 * parameter map whose "page" entry is the mode-settings page name. The date-input, invalid-date
 * and direct-route events are sent without parameters.
 */
package com.didi.sdk.business.modesettings

import com.google.gson.Gson

class OrderFilterTracker {
    companion object {

        private const val ORDER_FILTER_CLOSE_CK = "kf_orderFilter_orderFilter_close_ck"
        private const val ORDER_FILTER_SAVE_CK = "kf_orderFilter_save_ck"
        private const val ORDER_FILTER_SWITCHH_CK = "kf_orderFilter_switch_ck"
        private const val ORDER_FILTER_DATE_INPUT_CK = "kf_orderfilter_date_input_ck"
        private const val ORDER_FILTER_DATE_INPUT_INVALID_SW = "kf_orderfilter_date_input_invalid_sw"
        private const val DIRECT_ROUTE_CARD_REMIND_CK = "kf_direct_route_card_noremind_ck"


        private const val MODE_SETTING_PAGE = "mode_settings"


        /**
         * Page views skip the event constants and pass the caller's page type straight to
         * trackPageView.
         */
        @JvmStatic
        fun trackPageType(pageType: String) {
            ModeSettingsTrace.trackPageView(pageType)
        }


        @JvmStatic
        fun trackFilterSave(setting: Any?) {
            val params = HashMap<String, Any>()
            params["page"] = MODE_SETTING_PAGE
            // Gson serializes the whole setting object into one JSON string; a null setting
            // becomes the text "null", so the map still gets a non-null value.
            params["submit_setting"] = Gson().toJson(setting)
            ModeSettingsTrace.trackEvent(ORDER_FILTER_SAVE_CK, params)
        }


        @JvmStatic
        fun trackDateInput() {
            ModeSettingsTrace.trackEvent(ORDER_FILTER_DATE_INPUT_CK)
        }


        @JvmStatic
        fun trackInvalidDateInput() {
            ModeSettingsTrace.trackEvent(ORDER_FILTER_DATE_INPUT_INVALID_SW)
        }


        @JvmStatic
        fun trackSwitch(switch_id: String, switch_type: String) {
            val params = HashMap<String, Any>()
            params["page"] = MODE_SETTING_PAGE
            params["switch_id"] = switch_id
            params["switch_type"] = switch_type
            ModeSettingsTrace.trackEvent(ORDER_FILTER_SWITCHH_CK, params)
        }


        @JvmStatic
        fun trackFilterClose() {
            val params = HashMap<String, Any>()
            params["page"] = MODE_SETTING_PAGE
            ModeSettingsTrace.trackEvent(ORDER_FILTER_CLOSE_CK, params)
        }


        fun trackDirectRouteCardReminder() {
            ModeSettingsTrace.trackEvent(DIRECT_ROUTE_CARD_REMIND_CK)
        }
    }
}
