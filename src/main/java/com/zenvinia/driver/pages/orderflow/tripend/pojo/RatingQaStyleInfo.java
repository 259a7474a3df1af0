/*
 * Holds one rating question: its id and body, the answers with their states, and the user's reply
 * with its state.
 */
package com.zenvinia.driver.pages.orderflow.tripend.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RatingQaStyleInfo implements Serializable {


    @SerializedName("question_id")
    public int question_id;

    @SerializedName("question_body")
    public String question_body;

    /**
     * answer_state and answers are separate string lists, and nothing here keeps them the same
     * length.
     */
    @SerializedName("answer_state")
    public List<String> answer_state;

    @SerializedName("answers")
    public List<String> answers;

    @SerializedName("user_reply")
    public String user_reply;

    @SerializedName("user_reply_state")
    public String user_reply_state;

}
