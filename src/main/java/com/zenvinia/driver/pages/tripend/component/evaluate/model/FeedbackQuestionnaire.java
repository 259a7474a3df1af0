/*
 * Gson model of one feedback question. It holds an id, the body text, level, stage and
 * answer-status integers, and a list of QuestionItem answers.
 */
package com.zenvinia.driver.pages.tripend.component.evaluate.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FeedbackQuestionnaire implements Serializable {

    @SerializedName("question_id")
    public String questionId;

    @SerializedName("question_body")
    public String questionBody;

    @SerializedName("question_level")
    public int questionLevel;

    @SerializedName("question_stage")
    public int questionStage;

    @SerializedName("question_answer_status")
    public int questionAnswerStatus;

    /**
     * Answer options, each a QuestionItem carrying its own chosen flag and state.
     */
    @SerializedName("answer_list")
    public List<QuestionItem> answerList;


}
