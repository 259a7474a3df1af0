package com.didi.sdk.business.register_guide.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The register-guide header of the reserve-order page (activity_info): the driver's register
 * status, the texts and button of the header for that status, and what tapping an order does
 * in each status (a toast, the register dialog, or the download-tips dialog).
 */
class ActivityInfo : Serializable {
    /** RegisterGuideConstants.RegisterStatus value. */
    @SerializedName("status")
    var status: Int = 0

    /** Header background; the page's page_background_url is copied here. */
    @SerializedName("page_background_url")
    var pageHeaderBgUrl: String? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("title_color")
    var titleColor: String? = null

    @SerializedName("sub_title")
    var subTitle: String? = null

    @SerializedName("sub_title_color")
    var subTitleColor: String? = null

    @SerializedName("advantages")
    var advantages: List<AdvantageInfo>? = null

    @SerializedName("protocol")
    var protocol: ProtocolInfo? = null

    /** The register button of the unregistered header. */
    @SerializedName("button")
    var button: ButtonInfo? = null

    /** The button of the accessing / access-failed / registered header. */
    @SerializedName("button_info")
    var buttonInfo: ButtonInfo? = null

    @SerializedName("download_tips")
    var downloadTipsInfo: DownloadTipsDialogInfo? = null

    @SerializedName("unregistered_action")
    var unregisteredActionInfo: ActionInfo? = null

    @SerializedName("accessing_action")
    var accessingActionInfo: ActionInfo? = null

    @SerializedName("registered_action")
    var registeredActionInfo: ActionInfo? = null

    /** What tapping an order does while unregistered: a String (toast) or one of the dialog infos. */
    val unregisteredAction: Any? get() = unregisteredActionInfo?.resolve()
    val accessingAction: Any? get() = accessingActionInfo?.resolve()
    val registeredAction: Any? get() = registeredActionInfo?.resolve()

    class AdvantageInfo : Serializable {
        @SerializedName("title")
        var title: String? = null

        @SerializedName("icon")
        var icon: String? = null
    }

    class ProtocolInfo : Serializable {
        @SerializedName("text")
        var text: String? = null

        @SerializedName("text_color")
        var textColor: String? = null

        @SerializedName("url")
        var url: String? = null

        /** Toast shown when the driver taps register without accepting the protocol. */
        @SerializedName("tip_message")
        var tipMessage: String? = null
    }

    class ButtonInfo : Serializable {
        @SerializedName("text")
        var text: String? = null

        /** Gradient colors of the button, "#RRGGBB". */
        @SerializedName("colors")
        var colors: Array<String>? = null

        @SerializedName("url")
        var url: String? = null
    }

    /** type: "toast" (toast text), "register_dialog" or "download_tips". */
    class ActionInfo : Serializable {
        @SerializedName("type")
        var type: String? = null

        @SerializedName("toast")
        var toast: String? = null

        @SerializedName("register_dialog")
        var registerDialog: RegisterGuideDialogInfo? = null

        @SerializedName("download_tips")
        var downloadTips: DownloadTipsDialogInfo? = null

        fun resolve(): Any? = when (type) {
            "register_dialog" -> registerDialog
            "download_tips" -> downloadTips
            else -> toast
        }
    }

    /** The dialog that asks an unregistered driver to register: texts, protocol, register link. */
    class RegisterGuideDialogInfo : Serializable {
        @SerializedName("title")
        var title: String? = null

        @SerializedName("content")
        var content: String? = null

        @SerializedName("image_url")
        var imageUrl: String? = null

        @SerializedName("button")
        var button: ButtonInfo? = null

        @SerializedName("protocol")
        var protocol: ProtocolInfo? = null
    }

    /** The dialog that tells a registered driver to download the full driver app. */
    class DownloadTipsDialogInfo : Serializable {
        @SerializedName("title")
        var title: String? = null

        @SerializedName("content")
        var content: String? = null

        @SerializedName("button_text")
        var buttonText: String? = null

        @SerializedName("url")
        var url: String? = null
    }
}
