/*
 * One answer option of a question as mapped by Gson. It holds its text, state, chosen flag and
 * feedback text.
 */
package com.didi.sdk.business.order_serving.tripend.component.evaluate.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QuestionItem implements Serializable {

    //回答结果文案
    @SerializedName("answer_text")
    public String answerText;

    //回答状态
    @SerializedName("answer_state")
    public int answerState;

    //回答结果是否被选
    @SerializedName("answer_is_chosen")
    public int answerIsChosen;

    //回答后反馈内容
    @SerializedName("answer_feedback_text")
    public String answerFeedbackText;

}
