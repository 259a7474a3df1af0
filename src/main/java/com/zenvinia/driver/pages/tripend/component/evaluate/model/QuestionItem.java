/*
 * Gson model of one answer option: chosen flag and state as integers, plus answer text and
 * feedback text.
 */
package com.zenvinia.driver.pages.tripend.component.evaluate.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QuestionItem implements Serializable {

    @SerializedName("answer_is_chosen")
    public int answerIsChosen;

    @SerializedName("answer_state")
    public int answerState;

    @SerializedName("answer_text")
    public String answerText;

    @SerializedName("answer_feedback_text")
    public String answerFeedbackText;

}
