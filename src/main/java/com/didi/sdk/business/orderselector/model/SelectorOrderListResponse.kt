/*
 * Models the Gson-parsed order selector list response. ResponseData extends OrderInfo, so the
 * order list, paging flag, sort types, tag set and header sit beside the page restriction and
 * intercept prompts in one JSON object. normalize() rewrites the parsed values in place: it
 * numbers the sort types by position, marks the tag the header selects, ends paging on short pages
 * and fills default refresh and alert intervals. Each order is a SelectorOrder, and its Tag
 * entries fall back to default colors when theirs are blank.
 */
package com.didi.sdk.business.orderselector.model

import com.didi.sdk.business.api.AppInfoService
import com.didi.sdk.business.api.OnlineStateServiceProvider
import com.didi.sdk.business.broadorder.model.BroadOrder
import com.didi.sdk.business.orderselector.OrderSelectorConstants
import com.didi.sdk.foundation.net.BaseNetResponse
import com.didi.sdk.tools.utils.SpannableUtilsKt
import com.didi.sdk.tools.widgets.tag.TagInfo2
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * 接单列表的Response
 */
class SelectorOrderListResponse(@SerializedName("data") val data: ResponseData? = null) : BaseNetResponse() {
    /**
     * Open so that ResponseData can inherit these list fields; Gson also fills superclass fields,
     * so both levels parse from the same JSON object.
     */
    open class OrderInfo(
            @SerializedName("extra_info")
            var extraInfo: OrderListHeader? = null,

            /**
             * 表示是否有更多数据
             */
            @SerializedName("has_next")
            var hasNextFlag: Int = 1,

            @SerializedName("sort_type_set")
            var sortTypeList: ArrayList<OrderSelectorSortType> = arrayListOf(),

            @SerializedName("tag_set")
            var tagSetList: ArrayList<SortOption>? = arrayListOf(),

            @SerializedName("total_num")
            var totalNum: Int = 0,

            @SerializedName("order_list")
            var orderList: ArrayList<SelectorOrder> = arrayListOf()
    ) {
        /**
         * Only the exact value 1 means more pages. 0, any other number, and the 0 that normalize
         * sets for short pages all end paging.
         */
        fun hasNext() = hasNextFlag == 1

        /**
         * Mutates this object and returns it for chaining. Running it twice gives the same state.
         * Example: 12 orders with auto_refresh_time 0 yield hasNext() false and a 30-second
         * refresh.
         */
        fun normalize(): OrderInfo {
            //sortType的顺序以数组下标为准，从左到右
            sortTypeList.forEachIndexed { index, orderSelectorSortType ->
                run {
                    // This overwrites any index already present, so only the array position
                    // counts.
                    orderSelectorSortType.setIndex(index)
                }
            }

            // An option is selected only when its non-null type equals the header's tag. If
            // extraInfo or its tag is null, every option ends up unselected. Several options
            // sharing that type would all be selected.
            val selectedTag = extraInfo?.tag
            tagSetList?.forEach {
                it.isSelect = run {
                    val type = it.type
                    if (type != null) {
                        type == selectedTag
                    } else {
                        false
                    }
                }
            }

            //如果没有达到最小要求的订单数量，认为没有更多数据了
            if (orderList.size < 30) {
                // Fewer than 30 orders clears the flag even when the server sent has_next 1; for
                // example, 29 orders gives 0. With 30 or more orders, the server's value stands.
                hasNextFlag = 0
            }

            // Zero or negative intervals, such as an explicit 0 from the server, get the same
            // values the header constructor uses as defaults. Positive values are kept.
            extraInfo?.apply {
                if (autoRefreshDurationInSeconds <= 0) {
                    //给个默认值
                    autoRefreshDurationInSeconds = 30
                }
                if (closeAlertDurationInSeconds <= 0) {
                    //给个默认值
                    closeAlertDurationInSeconds = 180
                }
            }

            return this
        }
    }


    /**
     * Adds page-level restriction and prompt info on top of the list data inherited from
     * OrderInfo.
     */
    class ResponseData(
            /**
             * 限制页面互动
             */
            @SerializedName("closed")
            var disallowInfo: OrderSelectorDisableInfo? = null,

            /**
             * 是否需要弹通过设置上线状态bottomsheet
             */
            @SerializedName("set_online_check")
            var startOffInterceptInfo: OnlineStateServiceProvider.SetOnlineStatusResponse? = null,
            /**
             * 是否需要弹限速bottomsheet
             */
            @SerializedName("speed_check")
            var speedInterceptInfo: OrderSelectorSpeedInterceptInfo? = null,
    ) : OrderInfo() {
        /**
         * Compares only these three fields. Two responses whose order lists or headers differ
         * still count as equal, and hashCode uses the same three fields, so the two stay
         * consistent.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other is ResponseData) {
                return run {
                    disallowInfo == other.disallowInfo
                            && startOffInterceptInfo == other.startOffInterceptInfo
                            && speedInterceptInfo == other.speedInterceptInfo
                }
            }
            return false
        }

        /**
         * Uses the usual 31-multiplier fold with 0 for each null field; if all three are null, the
         * result is 0.
         */
        override fun hashCode(): Int {
            var result = disallowInfo?.hashCode() ?: 0
            result = 31 * result + (startOffInterceptInfo?.hashCode() ?: 0)
            result = 31 * result + (speedInterceptInfo?.hashCode() ?: 0)
            return result
        }

        /**
         * Prints only the three own fields, not the inherited list data.
         */
        override fun toString(): String {
            return "Data(disallowInfo=$disallowInfo, startOffInterceptInfo=$startOffInterceptInfo, speedInterceptInfo=$speedInterceptInfo)"
        }
    }

    //列表的头部信息
    class OrderListHeader(
            @SerializedName("auto_refresh_desc")
            var autoRefreshDesc: String = OrderSelectorConstants.defaultAutoRefreshDesc(),

            /**
             * 自动刷新的时间(单位秒，下同)
             */
            @SerializedName("auto_refresh_time")
            var autoRefreshDurationInSeconds: Long = 30,

            /**
             * 关闭提醒的时间间隔
             */
            @SerializedName("close_alert_interval")
            var closeAlertDurationInSeconds: Long = 180,

            @SerializedName("close_desc")
            var closeAlertDesc: String = OrderSelectorConstants.defaultCloseAlertDesc(),

            @SerializedName("close_time")
            var closeAlertTimeStampInSecond: Long = 0,

            /**
             * 新订单数量
             */
            @SerializedName("fresh_order_num")
            var orderCount: Int = 0,

            /**
             * 选中的排序类型
             */
            @SerializedName("sort_type")
            var selectedSortType: Int = 0,

            /**
             * 选中的tag
             */
            @SerializedName("tag")
            var tag: String? = null,

            @SerializedName("effective_right_info")
            var effectiveRightInfo: HeaderTip? = null
    ) {
        /**
         * Compares all nine fields, so any change, even a new fresh order count alone, makes two
         * headers unequal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other is OrderListHeader) {
                return autoRefreshDesc == other.autoRefreshDesc
                        && autoRefreshDurationInSeconds == other.autoRefreshDurationInSeconds
                        && closeAlertDurationInSeconds == other.closeAlertDurationInSeconds
                        && closeAlertDesc == other.closeAlertDesc
                        && closeAlertTimeStampInSecond == other.closeAlertTimeStampInSecond
                        && orderCount == other.orderCount
                        && selectedSortType == other.selectedSortType
                        && tag == other.tag
                        && effectiveRightInfo == other.effectiveRightInfo
            }
            return false
        }

        /**
         * Int fields are added directly and Long fields go through their hashCode. A null tag or
         * tip contributes 0.
         */
        override fun hashCode(): Int {
            var result = autoRefreshDesc.hashCode()
            result = 31 * result + autoRefreshDurationInSeconds.hashCode()
            result = 31 * result + closeAlertDurationInSeconds.hashCode()
            result = 31 * result + closeAlertDesc.hashCode()
            result = 31 * result + closeAlertTimeStampInSecond.hashCode()
            result = 31 * result + orderCount
            result = 31 * result + selectedSortType
            result = 31 * result + (tag?.hashCode() ?: 0)
            result = 31 * result + (effectiveRightInfo?.hashCode() ?: 0)
            return result
        }

        /**
         * The ExtraInfo label matches the extra_info JSON key, not the class name.
         */
        override fun toString(): String {
            return "ExtraInfo(autoRefreshDesc=$autoRefreshDesc, autoRefreshDurationInSeconds=$autoRefreshDurationInSeconds, closeAlertDurationInSeconds=$closeAlertDurationInSeconds, closeAlertDesc=$closeAlertDesc, closeAlertTimeStampInSecond=$closeAlertTimeStampInSecond, orderCount=$orderCount, selectedSortType=$selectedSortType, tag=$tag, effectiveRightInfo=$effectiveRightInfo)"
        }
    }

    /**
     * Wraps the effective_right_info text. Equality and hash depend on txt alone, and two null
     * texts are equal.
     */
    class HeaderTip(
            @SerializedName("txt")
            var txt: String? = null
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other is HeaderTip) {
                return txt == other.txt
            }
            return false
        }

        override fun hashCode(): Int {
            return txt?.hashCode() ?: 0
        }

        override fun toString(): String {
            return "EffectiveRightInfo(txt=$txt)"
        }
    }

    /**
     * One entry of tag_set. normalize sets isSelect by comparing type with the header's tag.
     */
    class SortOption(
            @SerializedName("name")
            var name: String? = null,

            @SerializedName("type")
            var type: String? = null,

            /**
             * 选中态的表示，不参与解析
             */
            var isSelect: Boolean = false
    ) {
        /**
         * isSelect takes part, so the same option can compare unequal before and after normalize
         * marks it.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other is SortOption) {
                return run {
                    (name == other.name
                            && type == other.type
                            && isSelect == other.isSelect)
                }
            }
            // Any other type reaches Any.equals, which is an identity check and is already known
            // to be false here.
            return super.equals(other)
        }

        /**
         * The selection flag adds 1 in the last step; for example, null name and type with
         * isSelect true gives 1.
         */
        override fun hashCode(): Int {
            var result = name?.hashCode() ?: 0
            result = 31 * result + (type?.hashCode() ?: 0)
            result = 31 * result + (if (isSelect) 1 else 0)
            return result
        }

        override fun toString(): String {
            return "TagSet(name=$name, type=$type, isSelect=$isSelect)"
        }
    }

    /**
     * A display tag for TagInfo2 views, where blank colors fall back so a tag always yields a
     * background and a text color.
     */
    class Tag : TagInfo2 {
        @SerializedName("background_color")
        var backgroundColor: String? = null

        @SerializedName("text_color")
        var textColor: String? = null

        @SerializedName("text")
        val text: String = ""

        /**
         * These tags never supply an icon.
         */
        override fun optIconUrl() = null

        /**
         * Returns exactly one color: the server's background_color when it is not blank, otherwise
         * the app's primary color from AppInfoService.
         */
        override fun optBackgroundColors(): Array<String> {
            return if (!SpannableUtilsKt.isBlankText(backgroundColor)) {
                arrayOf(backgroundColor!!)
            } else {
                arrayOf(AppInfoService.getInstance().primaryColorStr)
            }
        }

        override fun optText() = text

        /**
         * A blank or missing text_color falls back to DEFAULT_TEXT_COLOR.
         */
        override fun optTextColor(): String? {
            return if (!SpannableUtilsKt.isBlankText(textColor)) {
                textColor
            } else {
                DEFAULT_TEXT_COLOR
            }
        }

        companion object {
            private const val DEFAULT_TEXT_COLOR = "#FFFFFF"
        }
    }

    /**
     * An order row built on BroadOrder with an empty-string argument, adding the level type, the
     * fixed-price check and tags.
     */
    class SelectorOrder : BroadOrder("") {
        @SerializedName("level_type")
        var levelType: Int? = null

        /**
         * 是否固定价格
         */
        fun isFixedPrice(): Boolean {
            // mPriceType is inherited from BroadOrder. Only the value 1 counts as fixed price.
            return mPriceType == BD_PRICE_TYPE_FIXED
        }

        @Transient // "grab_button" is read into BroadOrder.grabButton: Gson takes one field per JSON name
        var selectorGrabButton: Tag? = null

        /**
         * These entries parse as Tag, so their colors go through the blank fallbacks in Tag.
         */
        @SerializedName("tag_list")
        var tagList: ArrayList<Tag>? = null

        /**
         * level_type为104的订单
         */
        fun isLevel104Type(): Boolean {
            // The local copy lets the null check smart-cast the mutable property. Null or any
            // level other than 104 returns false.
            val levelType = levelType
            if (levelType != null && levelType == 104) {
                return true
            }

            return false
        }

        companion object {
            private const val BD_PRICE_TYPE_FIXED = 1
        }
    }
}
