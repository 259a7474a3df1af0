/*
 * Holds what the user submits: a score, the chosen tag ids and free text.
 */
package com.didi.sdk.business.order_serving.tripend.rating.entity;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

public class RatingSubmitInfo implements Serializable {
    /**
     * 评价分数
     */
    public int score;
    /**
     * 评价标签
     */
    public ArrayList<Long> tags;
    /**
     * 评价内容
     */
    public String content;

    public RatingSubmitInfo(int score, ArrayList<Long> tags, String content) {
        this.score = score;
        this.tags = tags;
        this.content = content;
    }

    /**
     * Serialises only the tag id list to a JSON array, e.g. [3,7]; a null list gives the string
     * "null".
     */
    public String toTagsJson() {
        return new Gson().toJson(tags);
    }
}
