/*
 * Rating record mapped by Gson from JSON; only banStatus and banToastText use snake_case keys, and
 * the other fields match their JSON keys by name.
 */
package com.didi.sdk.business.order_serving.tripend.rating.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 评分Info
 */
public class RatingInfo implements Serializable {
    /**
     * 没有提交评分为0，提交评分为1
     */
    public int isCommented;
    /**
     * 标题
     */
    public String title;
    /**
     * 评分
     */
    public int score;
    /**
     * 文本
     */
    public String text;
    /**
     * 限价状态
     */
    @SerializedName("ban_status")
    public int banStatus;
    /**
     * 星级阈值
     */
    public int starThreshold;
    /**
     * 标签列表
     */
    public ArrayList<String> tags;
    /**
     * 评价内容
     */
    public String content;

    /**
     * 判断是否已经评价
     * @return 是否已经评价
     */
    public boolean isRated() {
        // Only the exact value 1 counts as rated; 0 and any other value, including a missing key
        // that leaves 0, read as not rated.
        return isCommented == 1;
    }

    /**
     * 本次评价是否限价
     */
    public int ban;

    /**
     * 如果限价失败,吐司信息
     */
    @SerializedName("ban_toast_text")
    public String banToastText;
}
