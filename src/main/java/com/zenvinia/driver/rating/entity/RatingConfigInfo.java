/*
 * Rating page configuration read by RatingActivity: ban settings, a voice hint, per-score tag
 * choices and the default hint for the comment box.
 */
package com.zenvinia.driver.rating.entity;

import com.google.gson.annotations.SerializedName;
import com.zenvinia.driver.pages.orderflow.tripend.pojo.BanInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 评价相关配置信息
 */
public class RatingConfigInfo implements Serializable {

    @SerializedName("ban")
    public BanInfo banInfo;

    @SerializedName("voice_text")
    public String voiceText;

    public ArrayList<ScoreDetailInfo> scores;

    /**
     * 默认补充内容
     */
    public String defaultContent;

}
