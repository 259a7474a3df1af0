package com.didi.sdk.business.order_serving.tripend.rating.entity;

import com.didi.sdk.business.order_serving.tripend.pojo.BanInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 评分配置信息
 */
public class RatingConfigInfo implements Serializable {
    /**
     * 评分
     */
    public ArrayList<ScoreDetailInfo> scores;
    /**
     * 默认内容
     */
    public String defaultContent;
    /**
     * 限价信息
     */
    @SerializedName("ban")
    public BanInfo banInfo;
    /**
     * 语音播报文字
     */
    @SerializedName("voice_text")
    public String voiceText;
}
