/*
 * Passenger guard-status payload: a dashboard link plus a list of shield entries. Each entry
 * carries a uiType code, colors, icons, show timing, a click link, buttons and optional repeat
 * content. UIType maps the integer codes to display modes. A button's onClick holds further
 * ShieldInfo entries, so the structure can nest to any depth. Two string constants are exposed for
 * callers alongside the parsed data.
 */
package com.dalterio.sdk.safetyguard.net.passenger.respone;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 乘客安全守护 数据
 *
 */
public class PsgSafetyGuardResponse {
    public static final String ADD_GUARD_ACTION = "add_guard_travel";
    public static final String SHARE_PANEL = "share_panel";

    /**
     * ui模式
     */
    public enum UIType {
        //默认
        SAFEGUARD(1),
        //展开
        EXPAND_SINGLE(2),
        //展开-重复
        EXPAND_REPEAT(3),
        //展开-按钮
        EXPAND_BUTTON(5);

        private int value;

        UIType(int uiValue) {
            value = uiValue;
        }

        public int value() {
            return value;
        }

        /**
         * Linear scan over the four modes. Any unmatched code falls back to SAFEGUARD:
         * getByValue(5) returns EXPAND_BUTTON, but getByValue(4) or getByValue(0) returns
         * SAFEGUARD.
         */
        public static UIType getByValue(int value) {
            for (UIType uiType : UIType.values()) {
                if (uiType.value() == value) {
                    return uiType;
                }
            }
            return SAFEGUARD;
        }
    }

    @SerializedName("dashboardLink")
    public String dashboardLink;//dashboardLink 安全看板连接
    @SerializedName("shieldInfo")
    public List<PsgSafetyGuardResponse.ShieldInfo> shieldInfoList;

    /**
     * uiType keeps the raw code. UIType.getByValue can turn it into a mode and also accepts 5 as
     * EXPAND_BUTTON.
     */
    public class ShieldInfo {

        @SerializedName("uiType")
        public int uiType; //1:默认态、2:展开态、3:展开重复态

        @SerializedName("repeat")
        public Repeat repeat;
        @SerializedName("title")
        public String title;
        @SerializedName("titleColor")
        public String titleColor;

        @SerializedName("titleColorNew")
        public String titleColorNew;

        @SerializedName("subTitle")
        public String subTitle;
        @SerializedName("subTitleColor")
        public String subTitleColor;
        @SerializedName("subTitleColorNew")
        public String subTitleColorNew;
        @SerializedName("bgColor")
        public String bgColor;
        @SerializedName("IconBall")
        public String iconBall; //icon image url
        @SerializedName("iconStrip")
        public String iconStrip; //image url
        /**
         * A missing key leaves 0, because an int field defaults to 0 either way.
         */
        @SerializedName("showDuration")
        public int showDuration = 0;
        @SerializedName("showTimes")
        public int showTimes = 0;
        @SerializedName("linkAction")
        public LineAction linkAction;//点击事件
        /**
         * Buttons are ButtonInfo objects; each can name a clickAction, a reportKey and a
         * buttonValue.
         */
        @SerializedName("buttons")
        public List<ButtonInfo> buttonsList;

        public class LineAction {
            @SerializedName("linkUrl")
            public String linkUrl;
        }
    }

    public class ButtonInfo {
        @SerializedName("text")
        public String text;
        @SerializedName("textColor")
        public String textColor;
        @SerializedName("bgColor")
        public String bgColor;
        @SerializedName("borderColor")
        public String borderColor;
        @SerializedName("clickAction")
        public String clickAction;
        /**
         * Nested shield entries attached to this button, which lets a click lead to further shield
         * states.
         */
        @SerializedName("onClick")
        public List<ShieldInfo> onClick;
        @SerializedName("reportKey")
        public String reportKey;
        @SerializedName("buttonValue")
        public String buttonValue;
    }


    /**
     * Repeat and Content are static nested classes, unlike ShieldInfo and ButtonInfo, which are
     * inner classes of the response.
     */
    public static class Repeat {
        @SerializedName("repeatNum")
        public int repeatNum;

        /**
         * Each Content item carries its own uiType, title and colors, separate from the enclosing
         * ShieldInfo.
         */
        @SerializedName("content")
        public List<PsgSafetyGuardResponse.Content> contentList;
        @SerializedName("showTime")
        public int showTime;
    }

    public static class Content {
        @SerializedName("uiType")
        public int uiType;

        @SerializedName("title")
        public String title;

        @SerializedName("titleColor")
        public String titleColor;

        @SerializedName("subTitle")
        public String subTitle;

        @SerializedName("subTitleColor")
        public String subTitleColor;
    }
}
