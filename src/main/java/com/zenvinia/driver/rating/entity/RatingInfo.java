/*
 * Rating record that RatingActivity returns as a result extra. hasCommented turns the int flag
 * isCommented into a boolean.
 */
package com.zenvinia.driver.rating.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class RatingInfo implements Serializable {

    /**
     * 评价标题
     */
    public String title;

    /**
     * 评价标签
     */
    public ArrayList<String> tags;

    /**
     * 评价内容
     */
    public String content;

    /**
     * 评分
     */
    public int score;

    public int isCommented;

    public String text;

    /**
     * 屏蔽开关：0为关闭；1为开启
     */
    public int ban;

    @SerializedName(value = "ban_status")
    public int banStatus;

    @SerializedName(value = "ban_toast_text")
    public String banToastText;

    /**
     * Has no serialized name here. RatingActivity copies this value from the ban configuration
     * before it returns the record.
     */
    public int starThreshold; //屏蔽阈值


    /**
     * 是否已经评论
     *
     * @return isCommented 为 1 时返回 true
     */
    public boolean hasCommented() {
        return isCommented == 1;
    }
}
