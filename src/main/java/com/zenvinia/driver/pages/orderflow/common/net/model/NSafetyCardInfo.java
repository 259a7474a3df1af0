package com.zenvinia.driver.pages.orderflow.common.net.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * type reads 0 (no card) when absent. scene_id is a String here, while MsgBoxData parses its
 * scene_id as an int.
 */
public class NSafetyCardInfo implements Serializable {
    /**
     * oid为空代表订单结束
     */
    @SerializedName("oid")
    public String oid;

    /**
     * 出行舒心卡
     * 0-无卡 1-有卡
     */
    @SerializedName("type")
    public int type;

    /**
     * guard_content is carried through as one string and is not parsed here.
     */
    @SerializedName("content")
    public String content;
    // 场景id
    @SerializedName("scene_id")
    public String scene_id;
    // 标题，例如：服务评价
    @SerializedName("title")
    public String title;

    // icon_url
    @SerializedName("icon")
    public String icon;

    /**
     * 出行舒心卡 透传字段，非推单模式为空
     * stable_msg_time 稳定消息出现最大时间 （消失时间）
     * stable_msg_text 稳定消息文本
     * stable_msg_tts 播报
     * session_id
     * stable_msg_id 弹窗id
     * stable_msg_voiceUrl 语音链接
     * stable_msg_refreshInterval 刷新时间间隔
     * stable_msg_isPop 是否展示feedFlow弹窗
     * stable_msg_buttonDescription 按钮文本
     * stable_msg_status 弹窗状态（0则展示，1则不展示）
     * stable_msg_list_id 消息列表id
     * stable_msg_isVoice 播报状态（1则不播报，0则播报）
     */
    @SerializedName("guard_content")
    public String guard_content;

    /**
     * Reads 0 when absent.
     */
    @SerializedName("show_time")
    public int show_time;

    @SerializedName("tts")
    public String tts;
}
