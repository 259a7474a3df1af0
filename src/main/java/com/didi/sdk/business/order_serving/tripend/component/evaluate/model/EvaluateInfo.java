/*
 * The top-level feedback payload mapped by Gson. It joins the satisfaction block, the
 * questionnaire list and a change text.
 */
package com.didi.sdk.business.order_serving.tripend.component.evaluate.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class EvaluateInfo implements Serializable {

    @SerializedName("feedback_satisfaction")
    public FeedbackSatisfaction feedbackSatisfaction;

    @SerializedName("feedback_question_list")
    public List<FeedbackQuestionnaire> feedbackQuestionnaireList;

    @SerializedName("feedback_change_text")
    public String feedbackChangeText;

    @Override
    public String toString() {
        // The nested satisfaction and questionnaire classes do not override toString, so they
        // print as the default class name and hash.
        return "EvaluateInfo{" +
                "feedbackChangeText='" + feedbackChangeText + '\'' +
                ", feedbackQuestionnaireList=" + feedbackQuestionnaireList +
                ", feedbackSatisfaction=" + feedbackSatisfaction +
                '}';
    }
}
