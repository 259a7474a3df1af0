/*
 * Turns user actions on the order-choosing, direct-route, auto-search and trip screens into
 * analytics events sent through EventTracker. Each helper builds a new map from its arguments and
 * sends it under a fixed event name. Booleans are encoded as 1 or 0, and order-id lists are
 * collapsed into one comma-separated string. Some helpers also add common fields taken from
 * UserInfoProvider and from the current order in OrderServingService. Most helpers send on the
 * caller's thread; the follow-wechat helpers and the vararg helpers hand their work to ThreadUtils
 * blocks instead.
 */
package com.didi.sdk.business.orderselector

import com.didi.sdk.business.api.EventTracker
import com.didi.sdk.business.api.UserInfoProvider
import com.didi.sdk.business.api.serving.OrderServingService
import com.didi.sdk.tools.utils.ThreadUtils

/**
 * Has no instance members. Every helper lives on the companion, and no call shares mutable state
 * with another, because each call creates its own map.
 */
class OrderSelectorTracking {

    /**
     * Named Tracker so that Java code can reach the helpers through that name as well as through
     * the outer class; the tracker getter below just returns the companion itself.
     */
    companion object Tracker {
        /** The screens reach these helpers as OrderSelectorTracking, .Tracker and .tracker alike. */
        @JvmStatic
        val tracker: Tracker
            get() = this

        /**
         * Here type is put as the String "1", while every other helper that puts a type key passes
         * an Int.
         */
        fun trackChooseOrderSuccViewMoreClick() {
            val map = HashMap<String, Any?>()
            map["type"] = "1"
            EventTracker.getInstance().trackEventWithParams("kf_choose_order_succ_viewmore_ck", map)
        }

        /**
         * Sends the event with no parameter map at all, through trackEvent rather than
         * trackEventWithParams.
         */
        fun trackHomeChooseOrderShow() {
            EventTracker.getInstance().trackEvent("kf_home_choose_order_sw")
        }

        fun trackHomeChooseOrderClick() {
            EventTracker.getInstance().trackEvent("kf_home_choose_order_ck")
        }


        /**
         * Shares the event name kf_home_bubble_sw with trackHomeBubbleShowWithText. The two differ
         * only in whether a txt key is present.
         */
        fun trackHomeBubbleShow() {
            EventTracker.getInstance().trackEvent("kf_home_bubble_sw")
        }

        /**
         * A null text is still stored under txt, so the key is present with a null value.
         */
        fun trackHomeBubbleShowWithText(text: String?) {
            val map = HashMap<String, Any?>()
            map["txt"] = text
            EventTracker.getInstance().trackEventWithParams("kf_home_bubble_sw",map)
        }


        /**
         * Shares kf_home_bubble_close_ck with trackHomeBubbleCloseWithText, which adds only the
         * txt key.
         */
        fun trackHomeBubbleClose() {
            EventTracker.getInstance().trackEvent("kf_home_bubble_close_ck")
        }

        fun trackHomeBubbleCloseWithText(text: String?) {
            val map = HashMap<String, Any?>()
            map["txt"] = text
            EventTracker.getInstance().trackEventWithParams("kf_home_bubble_close_ck", map)
        }

        /**
         * Sends type and status as the caller's raw Ints, and isRight as 1 or 0.
         */
        fun trackChooseOrderPageShow(type:Int,sessionId:String?,status:Int,isRight:Boolean) {
            val map = HashMap<String, Any?>()
            map["type"] = type
            map["session_id"] = sessionId
            map["status"] = status
            map["is_right"] = if(isRight) 1 else 0
            EventTracker.getInstance().trackEventWithParams("kf_choose_order_pg_sw",map)
        }

        /**
         * Records the tapped tab's button text under bt_txt, alongside the session and status.
         */
        fun trackChooseOrderChangeTab(btText:String?,sessionId:String?,status:Int) {
            val map = HashMap<String, Any?>()
            map["bt_txt"] = btText
            map["session_id"] = sessionId
            map["status"] = status
            EventTracker.getInstance().trackEventWithParams("kf_choose_order_change_tab_ck",map)
        }

        /**
         * Same event as trackChooseOrderCardShowAuto. The fixed page string, plus the is_auto key
         * present only in the Auto variant, is what tells the two screens apart in the data.
         */
        fun trackChooseOrderCardShow(orderType:Int,sessionId:String?,orderId:String?) {
            val map = HashMap<String, Any?>()
            map["order_type"] = orderType
            map["session_id"] = sessionId
            map["order_id"] = orderId
            map["page"] = "选单大厅"
            EventTracker.getInstance().trackEventWithParams("kf_choose_order_card_sw",map)
        }

        /**
         * Sends the same event name as trackChooseOrderCardShow, but with the other fixed page
         * string and an extra is_auto of 1 or 0.
         */
        fun trackChooseOrderCardShowAuto(orderType:Int,sessionId:String?,orderId:String?,isAuto:Boolean) {
            val map = HashMap<String, Any?>()
            map["order_type"] = orderType
            map["session_id"] = sessionId
            map["order_id"] = orderId
            map["page"] = "顺路订单搜索结果页"
            map["is_auto"] = if (isAuto) 1 else 0
            EventTracker.getInstance().trackEventWithParams("kf_choose_order_card_sw",map)
        }

        /**
         * Passes position through as given, with no range check, and adds no page key.
         */
        fun trackChooseOrderCardPick(sessionId:String?,orderId:String?,position: Int) {
            val map = HashMap<String, Any?>()
            map["session_id"] = sessionId
            map["order_id"] = orderId
            map["position"] = position
            EventTracker.getInstance().trackEventWithParams("kf_choose_order_card_pick_ck",map)
        }

        /**
         * Keeps the same key set as trackReserveCardClickAuto, minus is_auto, and uses the first
         * page string.
         */
        fun trackReserveCardClick(orderType:Int,sessionId:String?,orderId:String?, orderStatus:Int,isRight: Boolean) {
            val map = HashMap<String, Any?>()
            map["order_type"] = orderType
            map["session_id"] = sessionId
            map["order_id"] = orderId
            map["order_status"] = orderStatus
            map["is_right"] = if (isRight) 1 else 0
            map["page"] = "选单大厅"
            EventTracker.getInstance().trackEventWithParams("kf_choose_order_reservecard_ck",map)
        }

        /**
         * Sends kf_choose_order_reservecard_ck like trackReserveCardClick, separated from it only
         * by the page value and is_auto.
         */
        fun trackReserveCardClickAuto(orderType:Int,sessionId:String?,orderId:String?, orderStatus:Int,isRight: Boolean,isAuto: Boolean) {
            val map = HashMap<String, Any?>()
            map["order_type"] = orderType
            map["session_id"] = sessionId
            map["order_id"] = orderId
            map["order_status"] = orderStatus
            map["is_right"] = if (isRight) 1 else 0
            map["page"] = "顺路订单搜索结果页"
            map["is_auto"] = if (isAuto) 1 else 0
            EventTracker.getInstance().trackEventWithParams("kf_choose_order_reservecard_ck",map)
        }


        /**
         * Sends the non-Auto form of kf_choose_order_quick_ck: order fields plus the first page
         * string.
         */
        fun trackQuickClick(orderType:Int,sessionId:String?,orderId:String?) {
            val map = HashMap<String, Any?>()
            map["order_type"] = orderType
            map["session_id"] = sessionId
            map["order_id"] = orderId
            map["page"] = "选单大厅"
            EventTracker.getInstance().trackEventWithParams("kf_choose_order_quick_ck",map)
        }

        /**
         * Adds is_auto and the second page string to the same quick-click event.
         */
        fun trackQuickClickAuto(orderType:Int,sessionId:String?,orderId:String?,isAuto: Boolean) {
            val map = HashMap<String, Any?>()
            map["order_type"] = orderType
            map["session_id"] = sessionId
            map["order_id"] = orderId
            map["page"] = "顺路订单搜索结果页"
            map["is_auto"] = if (isAuto) 1 else 0
            EventTracker.getInstance().trackEventWithParams("kf_choose_order_quick_ck",map)
        }

        /**
         * Uses the first page string. The Auto variant below sends the same event with the other
         * page value and is_auto.
         */
        fun trackSortListClick(sessionId:String?,type:Int,isRight:Boolean) {
            val map = HashMap<String, Any?>()
            map["session_id"] = sessionId
            map["type"] = type
            map["is_right"] = if (isRight) 1 else 0
            map["page"] = "选单大厅"
            EventTracker.getInstance().trackEventWithParams("kf_choose_order_sort_list_ck",map)
        }

        /**
         * Sends sort-list clicks from the screen that uses the second page string, with is_auto
         * added.
         */
        fun trackSortListClickAuto(sessionId:String?,type:Int,isRight:Boolean,isAuto:Boolean) {
            val map = HashMap<String, Any?>()
            map["session_id"] = sessionId
            map["type"] = type
            map["is_right"] = if (isRight) 1 else 0
            map["page"] = "顺路订单搜索结果页"
            map["is_auto"] = if (isAuto) 1 else 0
            EventTracker.getInstance().trackEventWithParams("kf_choose_order_sort_list_ck",map)
        }

        /**
         * Carries the chosen sort_name together with type, is_right and the first page string.
         */
        fun trackSortItemClick(sessionId:String?,sortName: String?,type:Int,isRight:Boolean) {
            val map = HashMap<String, Any?>()
            map["session_id"] = sessionId
            map["sort_name"] = sortName
            map["type"] = type
            map["is_right"] = if (isRight) 1 else 0
            map["page"] = "选单大厅"
            EventTracker.getInstance().trackEventWithParams("kf_choose_order_sort_item_ck",map)
        }

        /**
         * Sends the same sort-item event as above, with the second page string and is_auto.
         */
        fun trackSortItemClickAuto(sessionId:String?,sortName: String?,type:Int,isRight:Boolean,isAuto:Boolean) {
            val map = HashMap<String, Any?>()
            map["session_id"] = sessionId
            map["sort_name"] = sortName
            map["type"] = type
            map["is_right"] = if (isRight) 1 else 0
            map["page"] = "顺路订单搜索结果页"
            map["is_auto"] = if (isAuto) 1 else 0
            EventTracker.getInstance().trackEventWithParams("kf_choose_order_sort_item_ck",map)
        }

        /**
         * Unlike the sort helpers, this adds no page key; the tag's selection state is encoded as
         * 1 or 0 under is_tag_selected.
         */
        fun trackTagClick(sessionId:String?,type:Int,sortName: String?,tag:String?, isTagSelected:Boolean) {
            val map = HashMap<String, Any?>()
            map["session_id"] = sessionId
            map["sort_name"] = sortName
            map["type"] = type
            map["tag"] = tag
            map["is_tag_selected"] = if(isTagSelected) 1 else 0
            EventTracker.getInstance().trackEventWithParams("kf_choose_order_tag_ck",map)
        }


        /**
         * Sends the same three keys as trackReserveOrderEnd; only the event name differs between
         * start and end.
         */
        fun trackReserveOrderStart(sessionId:String?, type:Int, isRight:Boolean) {
            val map = HashMap<String, Any?>()
            map["session_id"] = sessionId
            map["type"] = type
            map["is_right"] = if (isRight) 1 else 0
            EventTracker.getInstance().trackEventWithParams("kf_reserve_order_start_ck",map)
        }

        /**
         * Mirrors trackReserveOrderStart under the _end_ event name.
         */
        fun trackReserveOrderEnd(sessionId:String?,type:Int,isRight:Boolean) {
            val map = HashMap<String, Any?>()
            map["session_id"] = sessionId
            map["type"] = type
            map["is_right"] = if (isRight) 1 else 0
            EventTracker.getInstance().trackEventWithParams("kf_reserve_order_end_ck",map)
        }

        /**
         * Sends button-triggered refreshes. Pull-down refreshes go to a separate event in
         * trackRefreshPullDownClick, with the same keys.
         */
        fun trackRefreshClick(sessionId:String?,type:Int) {
            val map = HashMap<String, Any?>()
            map["session_id"] = sessionId
            map["type"] = type
            EventTracker.getInstance().trackEventWithParams("kf_choose_order_refresh_ck",map)
        }

        /**
         * Sends the same session_id and type keys as trackRefreshClick, under the pulldown event
         * name.
         */
        fun trackRefreshPullDownClick(sessionId:String?,type:Int) {
            val map = HashMap<String, Any?>()
            map["session_id"] = sessionId
            map["type"] = type
            EventTracker.getInstance().trackEventWithParams("kf_choose_order_refresh_pulldown_ck",map)
        }

        /**
         * Carries only session_id. The reserve-card buy and no-buy events below add the button
         * text or nothing at all.
         */
        fun trackReserveCardShow(sessionId:String?) {
            val map = HashMap<String, Any?>()
            map["session_id"] = sessionId
            EventTracker.getInstance().trackEventWithParams("kf_choose_order_reservecard_sw",map)
        }

        fun trackReserveCardNoBuyClick(sessionId:String?) {
            val map = HashMap<String, Any?>()
            map["session_id"] = sessionId
            EventTracker.getInstance().trackEventWithParams("kf_choose_order_reservecard_nobuy_ck",map)
        }

        /**
         * Stores the button text under bt_txt, the same key trackChooseOrderChangeTab uses.
         */
        fun trackReserveCardBuyClick(sessionId:String?,btText:String?) {
            val map = HashMap<String, Any?>()
            map["session_id"] = sessionId
            map["bt_txt"] = btText
            EventTracker.getInstance().trackEventWithParams("kf_choose_order_reservecard_buy_ck",map)
        }

        /**
         * Sends both a txt and a desc string from the caller, with no checks.
         */
        fun trackWrongRefreshClick(sessionId:String?,type:Int,txt:String?,desc:String?) {
            val map = HashMap<String, Any?>()
            map["session_id"] = sessionId
            map["type"] = type
            map["txt"] = txt
            map["desc"] = desc
            EventTracker.getInstance().trackEventWithParams("kf_choose_order_wrong_refresh_ck",map)
        }

        /**
         * Sends the direct-route result page view: session, type and is_auto.
         */
        fun trackDirectRouteResultShow(sessionId:String?, type:Int, isAuto:Boolean) {
            val map = HashMap<String, Any?>()
            map["session_id"] = sessionId
            map["type"] = type
            map["is_auto"] = if(isAuto) 1 else 0
            EventTracker.getInstance().trackEventWithParams("kf_directroute_result_pg_sw",map)
        }

        /**
         * Sends status as an Int together with its description text.
         */
        fun trackDirectRouteSetClick(status:Int,statusDesc:String?) {
            val map = HashMap<String, Any?>()
            map["status"] = status
            map["status_desc"] = statusDesc
            EventTracker.getInstance().trackEventWithParams("kf_directroute_set_ck",map)
        }

        /**
         * Each of the direct-route result and suggestion helpers from here down sends is_auto as
         * its only key.
         */
        fun trackDirectRouteResultAddressClick(isAuto:Boolean) {
            val map = HashMap<String, Any?>()
            map["is_auto"] = if(isAuto) 1 else 0
            EventTracker.getInstance().trackEventWithParams("kf_directroute_result_address_ck",map)
        }

        fun trackDirectRouteResultBackClick(isAuto:Boolean) {
            val map = HashMap<String, Any?>()
            map["is_auto"] = if(isAuto) 1 else 0
            EventTracker.getInstance().trackEventWithParams("kf_directroute_result_back_ck",map)
        }

        /**
         * Sends the time-tap event with is_auto as its only key.
         */
        fun trackDirectRouteResultTimeClick(isAuto:Boolean) {
            val map = HashMap<String, Any?>()
            map["is_auto"] = if(isAuto) 1 else 0
            EventTracker.getInstance().trackEventWithParams("kf_directroute_result_time_ck",map)
        }

        /**
         * Starts the suggestion-page group. These events take only is_auto, like the result-page
         * clicks above.
         */
        fun trackDirectRouteSuggestShow(isAuto:Boolean) {
            val map = HashMap<String, Any?>()
            map["is_auto"] = if(isAuto) 1 else 0
            EventTracker.getInstance().trackEventWithParams("kf_directroute_sug_pg_sw",map)
        }

        fun trackDirectRouteSuggestStart(isAuto:Boolean) {
            val map = HashMap<String, Any?>()
            map["is_auto"] = if(isAuto) 1 else 0
            EventTracker.getInstance().trackEventWithParams("kf_directroute_sug_start_ck",map)
        }

        fun trackDirectRouteSuggestEnd(isAuto:Boolean) {
            val map = HashMap<String, Any?>()
            map["is_auto"] = if(isAuto) 1 else 0
            EventTracker.getInstance().trackEventWithParams("kf_directroute_sug_end_ck",map)
        }

        /**
         * In the auto-search events, status is a Boolean encoded as 1 or 0, not an Int as in the
         * choose-order events.
         */
        fun trackAutoSearchSetShow(status:Boolean, routeId:String?) {
            val map = HashMap<String, Any?>()
            map["status"] = if(status) 1 else 0
            map["route_id"] = routeId
            EventTracker.getInstance().trackEventWithParams("kf_auto_search_set_pg_sw",map)
        }

        fun trackAutoSearchTimeClick(status:Boolean, routeId:String?) {
            val map = HashMap<String, Any?>()
            map["status"] = if(status) 1 else 0
            map["route_id"] = routeId
            EventTracker.getInstance().trackEventWithParams("kf_auto_search_time_ck",map)
        }

        /**
         * Sends value as an Int here, while trackAutoSearchChoosePlanClick puts a String under the
         * same value key.
         */
        fun trackAutoSearchChooseTimeClick(status:Boolean, routeId:String?,  value:Int) {
            val map = HashMap<String, Any?>()
            map["status"] = if(status) 1 else 0
            map["route_id"] = routeId
            map["value"] = value
            EventTracker.getInstance().trackEventWithParams("kf_auto_search_choose_time_ck",map)
        }

        /**
         * Also encodes the result flag as 1 or 0, next to status and route_id.
         */
        fun trackAutoSearchOpenClick(status:Boolean, routeId:String?, result:Boolean) {
            val map = HashMap<String, Any?>()
            map["status"] = if(status) 1 else 0
            map["route_id"] = routeId
            map["result"] = if(result) 1 else 0
            EventTracker.getInstance().trackEventWithParams("kf_auto_search_open_ck",map)
        }

        /**
         * The value key holds the caller's String, which may be null.
         */
        fun trackAutoSearchChoosePlanClick(status:Boolean, routeId:String?, value:String?) {
            val map = HashMap<String, Any?>()
            map["status"] = if(status) 1 else 0
            map["route_id"] = routeId
            map["value"] = value
            EventTracker.getInstance().trackEventWithParams("kf_auto_search_choose_plan_ck",map)
        }

        /**
         * Sends only the event name, with no route or status fields.
         */
        fun trackAutoSearchConfirmClick() {
            EventTracker.getInstance().trackEvent("kf_auto_search_confirm_ck")
        }

        /**
         * Cancel and save-change send the same route_id and is_auto keys under different event
         * names.
         */
        fun trackAutoSearchCancelClick(routeId:String?, isAuto:Boolean) {
            val map = HashMap<String, Any?>()
            map["route_id"] = routeId
            map["is_auto"] = if(isAuto) 1 else 0
            EventTracker.getInstance().trackEventWithParams("kf_auto_search_cancel_ck",map)
        }

        fun trackAutoSearchSaveChangeClick(routeId:String?, isAuto:Boolean) {
            val map = HashMap<String, Any?>()
            map["route_id"] = routeId
            map["is_auto"] = if(isAuto) 1 else 0
            EventTracker.getInstance().trackEventWithParams("kf_auto_search_savechange_ck",map)
        }

        /**
         * Sends order_id as the joined string from joinOrderIds, so ["a","b"] arrives as "a,b" and
         * an empty list arrives as null.
         */
        fun trackOrderPriceClick(page: String?, orderIds: List<String>?) {
            val map = HashMap<String, Any?>()
            map["page"] = page
            map["order_id"] = joinOrderIds(orderIds)
            EventTracker.getInstance().trackEventWithParams("kf_order_price_bt_ck", map)
        }

        /**
         * No orderId is passed to fillCommonParams, so it takes its current-order branch.
         */
        fun trackTripStepShow(page: String?, slideId: String?, type: Int, orderIds: List<String>?) {
            val map = HashMap<String, Any?>()
            // Runs first so that the explicit values below overwrite it. With a current order of
            // type 3 and a type argument of 1, type is sent as 1 while order_type stays 3.
            // order_id is replaced even when joinOrderIds returns null.
            fillCommonParams(map)
            map["page"] = page
            map["slide_id"] = slideId
            map["type"] = type
            map["order_id"] = joinOrderIds(orderIds)
            EventTracker.getInstance().trackEventWithParams("kf_trip_step_sd", map)
        }

        /**
         * Sends page, button text and the joined order ids, without the common fields.
         */
        fun trackTripReserveDetailClick(page: String?, btText: String?, orderIds: List<String>?) {
            val map = HashMap<String, Any?>()
            map["page"] = page
            map["bt_txt"] = btText
            map["order_id"] = joinOrderIds(orderIds)
            EventTracker.getInstance().trackEventWithParams("kf_trip_reserve_order_detail_bt_ck", map)
        }

        /**
         * Sends the same keys as trackTripReserveDetailClick, minus bt_txt.
         */
        fun trackTripReserveBackClick(page: String?,  orderIds: List<String>?) {
            val map = HashMap<String, Any?>()
            map["page"] = page
            map["order_id"] = joinOrderIds(orderIds)
            EventTracker.getInstance().trackEventWithParams("kf_trip_reserve_order_back_bt_ck", map)
        }

        /**
         * The three share-guide and share-page helpers send nothing but the joined order ids.
         */
        fun trackTripShareGuideShow(orderIds: List<String>?) {
            val map = HashMap<String, Any?>()
            map["order_id"] = joinOrderIds(orderIds)
            EventTracker.getInstance().trackEventWithParams("kf_trip_share_guide_sw", map)
        }

        fun trackTripShareGuideClick(orderIds: List<String>?) {
            val map = HashMap<String, Any?>()
            map["order_id"] = joinOrderIds(orderIds)
            EventTracker.getInstance().trackEventWithParams("kf_trip_share_guide_ck", map)
        }

        fun trackTripSharePageShow(orderIds: List<String>?) {
            val map = HashMap<String, Any?>()
            map["order_id"] = joinOrderIds(orderIds)
            EventTracker.getInstance().trackEventWithParams("kf_trip_share_pg_sw", map)
        }

        /**
         * Takes a single id and stores it directly, without going through joinOrderIds.
         */
        fun trackTripShareOrderCardClick(orderId: String?) {
            val map = HashMap<String, Any?>()
            map["order_id"] = orderId
            EventTracker.getInstance().trackEventWithParams("kf_trip_share_order_card_ck", map)
        }

        /**
         * A null orderId makes fillCommonParams fall back to the current order. In that case the
         * orderType argument is ignored, and an extra type key is added.
         */
        fun trackPhoneClick(page: String?, orderId: String?, orderType: Int) {
            val map = HashMap<String, Any?>()
            fillCommonParams(map, orderId, orderType)
            map["page"] = page
            EventTracker.getInstance().trackEventWithParams("kf_phone_ck", map)
        }

        /**
         * Builds the same fields as trackPhoneClick, under the IM event name.
         */
        fun trackImClick(page: String?, orderId: String?, orderType: Int) {
            val map = HashMap<String, Any?>()
            fillCommonParams(map, orderId, orderType)
            map["page"] = page
            EventTracker.getInstance().trackEventWithParams("kf_im_ck", map)
        }

        /**
         * Unlike the other helpers, page is a non-null String here, so Kotlin callers cannot pass
         * null.
         */
        fun trackTripCancelClick(page: String, orderId: String?,
                                 orderType: Int) {
            val map = HashMap<String, Any?>()
            fillCommonParams(map, orderId, orderType)
            map["page"] = page
            EventTracker.getInstance().trackEventWithParams("kf_tripCancel_ck", map)
        }


        /**
         * The map is built and sent inside the ThreadUtils.executeExecutor block, not on the
         * caller's thread. Both values are non-null Ints, so the map's value type excludes null.
         */
        fun trackFollowWechatShow(type: Int, status: Int) {
            ThreadUtils.executeExecutor {
                val map = hashMapOf<String, Any>()
                map["type"] = type
                map["status"] = status
                EventTracker.getInstance().trackEventWithParams("kf_choose_order_follow_wechat_sw", map)
            }
        }

        /**
         * type may be null here, so this map is declared with nullable values, unlike
         * trackFollowWechatShow's.
         */
        fun trackFollowWechatClick(type: Int?, status: Int) {
            ThreadUtils.executeExecutor {
                val map = hashMapOf<String, Any?>()
                map["type"] = type
                map["status"] = status
                EventTracker.getInstance().trackEventWithParams("kf_choose_order_follow_wechat_ck", map)
            }
        }


        // Screen events reported with the screen's own arguments: each is sent as
        // "kf_choose_order_<name>" with the arguments as arg0, arg1, ... and the common params.
        fun reportTabTap(vararg args: Any?) = trackArgs("reportTabTap", args)

        /**
         * Like every one-line helper in this group, it passes its own name as a string literal.
         * The event name therefore follows that literal, not the Kotlin function name.
         */
        fun trackCall(vararg args: Any?) = trackArgs("trackCall", args)

        fun trackCancel(vararg args: Any?) = trackArgs("trackCancel", args)

        fun trackClick(vararg args: Any?) = trackArgs("trackClick", args)

        fun trackClose(vararg args: Any?) = trackArgs("trackClose", args)

        fun trackErrorButtonClick(vararg args: Any?) = trackArgs("trackErrorButtonClick", args)

        fun trackErrorViewClick(vararg args: Any?) = trackArgs("trackErrorViewClick", args)

        fun trackFromAddressClick(vararg args: Any?) = trackArgs("trackFromAddressClick", args)

        fun trackGrab(vararg args: Any?) = trackArgs("trackGrab", args)

        /**
         * trackGrab, trackGrabClick and trackGrabOrder map to three distinct events:
         * kf_choose_order_grab, kf_choose_order_grab_click and kf_choose_order_grab_order.
         */
        fun trackGrabClick(vararg args: Any?) = trackArgs("trackGrabClick", args)

        fun trackGrabOrder(vararg args: Any?) = trackArgs("trackGrabOrder", args)

        fun trackItemClick(vararg args: Any?) = trackArgs("trackItemClick", args)

        fun trackMessage(vararg args: Any?) = trackArgs("trackMessage", args)

        fun trackModifyRouteShow(vararg args: Any?) = trackArgs("trackModifyRouteShow", args)

        fun trackOrderCancel(vararg args: Any?) = trackArgs("trackOrderCancel", args)

        fun trackOrderClick(vararg args: Any?) = trackArgs("trackOrderClick", args)

        fun trackOrders(vararg args: Any?) = trackArgs("trackOrders", args)

        fun trackPage(vararg args: Any?) = trackArgs("trackPage", args)

        fun trackPageShow(vararg args: Any?) = trackArgs("trackPageShow", args)

        fun trackPageState(vararg args: Any?) = trackArgs("trackPageState", args)

        fun trackPullRefresh(vararg args: Any?) = trackArgs("trackPullRefresh", args)

        fun trackRangeLabelClick(vararg args: Any?) = trackArgs("trackRangeLabelClick", args)

        fun trackRefresh(vararg args: Any?) = trackArgs("trackRefresh", args)

        fun trackReserveEntranceClick(vararg args: Any?) = trackArgs("trackReserveEntranceClick", args)

        fun trackSortBtnClick(vararg args: Any?) = trackArgs("trackSortBtnClick", args)

        fun trackSortTypeClick(vararg args: Any?) = trackArgs("trackSortTypeClick", args)

        /**
         * trackSortTypeSelect and trackSortTypeSelected stay separate events:
         * kf_choose_order_sort_type_select and kf_choose_order_sort_type_selected.
         */
        fun trackSortTypeSelect(vararg args: Any?) = trackArgs("trackSortTypeSelect", args)

        fun trackSortTypeSelected(vararg args: Any?) = trackArgs("trackSortTypeSelected", args)

        fun trackTabSwitch(vararg args: Any?) = trackArgs("trackTabSwitch", args)

        fun trackTimeBtnClick(vararg args: Any?) = trackArgs("trackTimeBtnClick", args)

        fun trackTimeViewClick(vararg args: Any?) = trackArgs("trackTimeViewClick", args)

        fun trackToAddressClick(vararg args: Any?) = trackArgs("trackToAddressClick", args)

        fun trackViewMore(vararg args: Any?) = trackArgs("trackViewMore", args)

        /**
         * Turns a helper name plus its positional arguments into one event. The event name and the
         * arg keys are built on the caller's thread; only the common fields and the send are
         * deferred.
         */
        private fun trackArgs(name: String, args: Array<out Any?>) {
            // Drops a leading track, puts an underscore at each lowercase-to-uppercase boundary
            // and lowercases the result. trackSortBtnClick becomes kf_choose_order_sort_btn_click.
            // reportTabTap keeps its prefix and becomes kf_choose_order_report_tab_tap.
            val event = "kf_choose_order_" + name.removePrefix("track").replace(Regex("([a-z])([A-Z])"), "$1_$2").lowercase()
            val map = HashMap<String, Any?>()
            // Keys follow argument order: arg0, arg1, and so on. A Boolean true becomes 1,
            // listOf("a","b") becomes "a,b", numbers, strings and null pass unchanged, and any
            // other object is sent as its toString().
            args.forEachIndexed { i, arg ->
                map["arg$i"] = when (arg) {
                    is Boolean -> if (arg) 1 else 0
                    is Collection<*> -> arg.joinToString(",")
                    is Number, is String, null -> arg
                    else -> arg.toString()
                }
            }
            // fillCommonParams runs inside the ThreadUtils.executeSequence block, so it reads the
            // current order when the block runs, not when the helper was called. Its keys never
            // clash with the argN keys.
            ThreadUtils.executeSequence {
                fillCommonParams(map)
                EventTracker.getInstance().trackEventWithParams(event, map)
            }
        }

        // Adds the driver's business and car level, plus the given order or, when none is given, the current order
        private fun fillCommonParams(map: HashMap<String, Any?>, orderId: String? = null,
                                     orderType: Int = 2) {
            // business_id and carlevel are added on every path, including when no current order
            // exists.
            val baseInfo = UserInfoProvider.getInstance()
            map["business_id"] = baseInfo.getBusinessId()
            map["carlevel"] = baseInfo.getCarLevel()
            // Given an explicit id, the method uses it with the caller's orderType and never
            // consults the order cache.
            if (orderId != null) {
                map["order_id"] = orderId
                map["order_type"] = orderType
            } else {
                val orderCache = OrderServingService.getInstance().getOrderCache()
                // With no current order, the method returns here, leaving only business_id and
                // carlevel in the map.
                val cache = orderCache.getCurrentOrder() ?: return

                val curOrderId: String? = cache.getOrderId()
                val curOrderType: Int = cache.getOrderType()

                map["order_id"] = curOrderId
                map["order_type"] = curOrderType
                // Also copies the order type into type. Callers that put their own type
                // afterwards, as trackTripStepShow does, overwrite it.
                map["type"] = curOrderType
            }
        }

        /**
         * Collapses a list of ids into the single order_id value used by the trip helpers.
         */
        private fun joinOrderIds(orderIds: List<String>?): String? {
            return when {
                // A null or empty list gives null, so the order_id key is still present, but with
                // a null value.
                orderIds.isNullOrEmpty() -> {
                    null
                }
                // A single id is returned as is, with no comma added.
                orderIds.size == 1 -> {
                    orderIds[0]
                }
                else -> {
                    // Appends a comma after every id, then deletes the last character. With at
                    // least two ids, that last character is always a comma, so ["a","b","c"]
                    // becomes "a,b,c".
                    val stringBuilder = StringBuilder()
                    for (id in orderIds) {
                        stringBuilder.append(id).append(",")
                    }
                    stringBuilder.deleteCharAt(stringBuilder.length - 1)
                    stringBuilder.toString()
                }
            }
        }


    }
}
