/*
 * Gson-mapped question with its answer options, their states and the user's reply, each field
 * bound to a snake_case JSON key.
 */
package com.didi.sdk.business.order_serving.tripend.rating.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * qa问答信息
 */
public class QaRatingInfo implements Serializable {
    /**
     * Gson leaves this at 0 when the question_id key is missing from the JSON.
     */
    @SerializedName("question_id")
    public int question_id;
    /**
     * 问题内容
     */
    @SerializedName("question_body")
    public String question_body;
    /**
     * 选项
     */
    @SerializedName("answers")
    public List<String> answers;
    @SerializedName("answer_state")
    public List<String> answer_state;
    /**
     * 用户回复内容
     */
    @SerializedName("user_reply")
    public String user_reply;
    @SerializedName("user_reply_state")
    public String user_reply_state;
}
