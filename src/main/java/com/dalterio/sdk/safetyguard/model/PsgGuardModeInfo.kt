/*
 * Holds the passenger safety-mode data as serializable mutable beans: top boards, safety function
 * cards and tools, and an event timeline. Nested types carry the per-item display data, mostly
 * colors, icons, texts and links as strings. Every list defaults to empty rather than null, so
 * callers can iterate without checks. BoardBannerMo reads a TopBoard to build a banner item.
 */
package com.dalterio.sdk.safetyguard.model

import java.io.Serializable

/**
 * Desc 乘客安心模式Model
 */
class PsgGuardModeInfo : Serializable
{

    // The setter is private, so code outside this class cannot assign it; any value must come from
    // reflection-based filling.
    var topBoard: TopBoard? = null
        private set

    // Separate from TopBoard.showDuration, and both default to 0.
    var topBoardShowDuration: Int? = 0

    var eventTitle: String? = null

    var topBoardList: List<TopBoard> = emptyList()

    var safetyFunctionCards: List<SafeFunction> = emptyList()

    var safetyFunctionTools: List<SafeFunction> = emptyList()

    // Grouped form of the tools: each group has its own title and item list.
    var safetyFunctionToolsV2: List<SafeFunctionList> = emptyList()
    var eventNodes: List<EventNodeInfo> = emptyList()

    class SafeFunction : Serializable
    {
        var event: String? = null
        var title: String? = null
        var subtitle: String? = null
        var icon: String? = null
        var bgColor: String? = null
        var buttonText: String? = null
        var buttonTextColor: String? = null
        var buttonLink: String? = null
        // Integer flag rather than Boolean, with 0 as the default.
        var subtitleIsColorful: Int? = 0
        var borderColor: String? = null // 边框颜色
    }

    class SafeFunctionList : Serializable
    {
        var title: String? = null
        var items: List<SafeFunction>? = null
    }


    class EventNodeInfo : Serializable {
        companion object {
            const val POINT_TYPE_FEATURE = 0
            const val POINT_TYPE_PAST = 1
            const val POINT_TYPE_DOING = 2

        }

        /**
         * The default -1 matches none of the POINT_TYPE constants above, so an unset node falls
         * outside all three states.
         */
        var pointType: Int = -1
        var title: String? = null
        var fontColor: String? = null
        var list: List<EventDetail>? = null


        class EventDetail : Serializable {
            var text: String? = null
            var fontColor: String? = null

        }
    }

    class TopBoard : Serializable
    {
        var title: String? = null
        var subtitle: String? = null
        var riskType: Int = 0
        var background: String? = null

        /**
         * 按钮
         */
        var buttons: List<Button>? = emptyList()
        var icon: String? = null
        var iconBackground: String? = null
        var showDuration: Int? = 0

        class Button : Serializable
        {
            var text: String? = null
            var type: Int = 0
            var bgColor: String? = null
            var fontColor: String? = null
            var link: String? = null
            var reportKey: String? = null
            var reportValue: Int? = null
        }


    }

}
