/*
 * Gson model for a question-style rating: a numeric question id, the question text, a list of
 * answers and a separate list of answer states. The user's reply and its state are plain strings.
 */
package com.didi.sdk.business.order_serving.tripend.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RatingQaStyleInfo implements Serializable {

    @SerializedName("question_id")
    public int question_id;

    @SerializedName("question_body")
    public String question_body;

    @SerializedName("answers")
    public List<String> answers;

    /**
     * Nothing here ties answer_state to answers by index or checks that the two lists have the
     * same length.
     */
    @SerializedName("answer_state")
    public List<String> answer_state;

    /**
     * A missing key leaves both reply fields null.
     */
    @SerializedName(value = "user_reply")
    public String user_reply;

    @SerializedName(value = "user_reply_state")
    public String user_reply_state;

    @Override
    public String toString() {
        return "RatingQaStyleInfo{" +
                "question_id=" + question_id +
                ", question_body='" + question_body + '\'' +
                ", answers=" + answers +
                ", answer_state=" + answer_state +
                ", user_reply='" + user_reply + '\'' +
                ", user_reply_state='" + user_reply_state + '\'' +
                '}';
    }
}
