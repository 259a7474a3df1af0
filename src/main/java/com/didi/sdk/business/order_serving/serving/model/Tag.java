/*
 * Serializable Gson model of a display tag that implements ITag, so tag widgets read its icon,
 * text and colors through the opt methods. The raw JSON fields may be blank. The opt methods
 * resolve them with fallbacks: the text color falls back to a fixed default, and the background
 * becomes one color, a two-color gradient, or the theme's default background.
 */
package com.didi.sdk.business.order_serving.serving.model;

import com.didi.sdk.business.api.ThemeProvider;
import com.didi.sdk.tools.utils.SpannableUtilsKt;
import com.didi.sdk.tools.widgets.tag.ITag;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Tag implements ITag, Serializable {
    @SerializedName("tag_icon_url")
    public String iconUrl;
    @SerializedName("text")
    public String text;
    @SerializedName("text_color")
    public String textColor;
    @SerializedName("background_color")
    public String backgroundColor;
    @SerializedName("background_color_start")
    public String backgroundColorStart;
    @SerializedName("background_color_end")
    public String backgroundColorEnd;
    private static final String DEFAULT_TEXT_COLORT = "#FFFFFF";

    @Override
    public String optIconUrl() {
        return iconUrl;
    }

    /**
     * Order of precedence is backgroundColor alone, then start and end as a gradient pair, then
     * start or end alone, else the theme default. For example, a blank backgroundColor, start
     * "#111111" and a blank end give {"#111111"}. The array always holds one or two entries.
     */
    @Override
    public String[] optBackgroundColors() {
        if (!SpannableUtilsKt.isBlankText(backgroundColor)) { //优先单一背景色
            return new String[]{backgroundColor};
        } else if (!SpannableUtilsKt.isBlankText(backgroundColorStart) && !SpannableUtilsKt.isBlankText(backgroundColorEnd)) {//渐变色
            return new String[]{backgroundColorStart, backgroundColorEnd};
        }

        if (!SpannableUtilsKt.isBlankText(backgroundColorStart)) {
            return new String[]{backgroundColorStart};
        }

        if (!SpannableUtilsKt.isBlankText(backgroundColorEnd)) {
            return new String[]{backgroundColorEnd};
        }

        //否则使用公共背景色
        return new String[]{ThemeProvider.getInstance().getDefaultBackgroundColor()};
    }

    @Override
    public String optTextColor() {
        // A blank textColor falls back to DEFAULT_TEXT_COLORT.
        if (!SpannableUtilsKt.isBlankText(textColor)) { //有值
            return textColor;
        }
        return DEFAULT_TEXT_COLORT;
    }

    @Override
    public String optText() {
        return text;
    }

    @Override
    public String toString() {
        return "TagInfo{" +
                "iconUrl='" + iconUrl + '\'' +
                ", text='" + text + '\'' +
                ", textColor='" + textColor + '\'' +
                ", backgroundColor='" + backgroundColor + '\'' +
                ", backgroundColorStart='" + backgroundColorStart + '\'' +
                ", backgroundColorEnd='" + backgroundColorEnd + '\'' +
                '}';
    }
}
