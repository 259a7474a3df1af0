/*
 * Holds the wechat_info block: a logo, tip text, button text and color, and a jump URL with its
 * type, parsed by Gson. It implements Serializable. equals, hashCode and toString all cover all
 * six fields, so two instances are equal exactly when every field matches.
 */
package com.didi.sdk.business.orderselector.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * wechat_info字段的数据
 */
class WechatInfo(
        @SerializedName("logo")
        var logoUrl: String? = null,

        @SerializedName("tip_text")
        var content: String? = null,

        @SerializedName("button_text")
        var btnText: String? = null,

        @SerializedName("button_color")
        var btnTextColor: String? = null,

        @SerializedName("url")
        var jumpUrl: String? = null,

        @SerializedName("url_type")
        var jumpUrlType: Int = 0
) : Serializable {
    /**
     * Strings compare by value through ==, and two nulls are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is WechatInfo) {
            return run {
                logoUrl == other.logoUrl
                        && content == other.content
                        && btnText == other.btnText
                        && btnTextColor == other.btnTextColor
                        && jumpUrl == other.jumpUrl
                        && jumpUrlType == other.jumpUrlType
            }
        }
        // Any other type reaches Any.equals, an identity check that is already false at this
        // point.
        return super.equals(other)
    }

    /**
     * Uses the usual 31-multiplier fold. Each null string adds 0 and jumpUrlType adds its Int
     * value, so an all-default instance hashes to 0.
     */
    override fun hashCode(): Int {
        var result = logoUrl?.hashCode() ?: 0
        result = 31 * result + (content?.hashCode() ?: 0)
        result = 31 * result + (btnText?.hashCode() ?: 0)
        result = 31 * result + (btnTextColor?.hashCode() ?: 0)
        result = 31 * result + (jumpUrl?.hashCode() ?: 0)
        result = 31 * result + jumpUrlType
        return result
    }

    override fun toString(): String {
        return "WechatInfo(logoUrl=$logoUrl, content=$content, btnText=$btnText, btnTextColor=$btnTextColor, jumpUrl=$jumpUrl, jumpUrlType=$jumpUrlType)"
    }

}
