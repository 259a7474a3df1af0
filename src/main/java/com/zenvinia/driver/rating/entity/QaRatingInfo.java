/*
 * Gson-mapped question-and-answer rating item. It holds the question body and id, a list of
 * answers, a list of answer states, and the user's reply with its reply state.
 */
package com.zenvinia.driver.rating.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * qa评价实体
 */
public class QaRatingInfo implements Serializable {
    @SerializedName("answer_state")
    public List<String> answer_state;

    @SerializedName("answers")
    public List<String> answers;

    @SerializedName("question_body")
    public String question_body;

    @SerializedName("question_id")
    public int question_id;

    @SerializedName("user_reply")
    public String user_reply;

    @SerializedName("user_reply_state")
    public String user_reply_state;
}
