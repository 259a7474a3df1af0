/*
 * Gson model for the car-owner rights prompt. The JSON object under rights_awareness is read into
 * Entity. Entity's nullable fields carry an expiry time, the prompt text and its color, background
 * image and nine-patch URLs, an icon URL and a list of circle fill colors.
 */
package com.zenvinia.driver.home.model

import com.google.gson.annotations.SerializedName

/**
 * 车主权益
 */
class HomeRightsModel {
    @JvmField
    @SerializedName("rights_awareness")
    var rightsAwareness: Entity? = null

    /**
     * Every field is nullable, so a key missing from the JSON stays null.
     */
    data class Entity(
        /**
         * 过期时间
         */
        @SerializedName("expire_time")
        val expireTime: Long?,
        /**
         * 文案
         */
        @SerializedName("text")
        val text: String?,
        /**
         * 文案的颜色
         */
        @SerializedName("text_color")
        val textColor: String?,
        /**
         * 文案背景图片的url
         */
        @SerializedName("text_bkg_url")
        private val textBkgUrl: String?,
        /**
         * 文案背景九宫图的url
         */
        @SerializedName("text_bkg_url_nine_patch")
        val textBkgUrlNinePatch: String?,
        /**
         * 标记图标的url
         */
        @SerializedName("text_icon")
        val textIcon: String?,
        /**
         * 圆形背景的填充色
         */
        @SerializedName("circle_bkg_colors")
        val circleBkgColors: List<String>?
    )
}
