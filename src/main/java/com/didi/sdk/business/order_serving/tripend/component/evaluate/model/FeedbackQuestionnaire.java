/*
 * One questionnaire question as mapped by Gson, with its id, body, stage, answer status, level and
 * answer options.
 */
package com.didi.sdk.business.order_serving.tripend.component.evaluate.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * submitQuestion posts its questionLevel argument under the question_stage key.
 */
public class FeedbackQuestionnaire implements Serializable {

    //问题ID
    @SerializedName("question_id")
    public String questionId;

    //问题主体
    @SerializedName("question_body")
    public String questionBody;

    //问卷阶段
    @SerializedName("question_stage")
    public int questionStage;

    //问题回答状态
    @SerializedName("question_answer_status")
    public int questionAnswerStatus;

    //问题层级
    @SerializedName("question_level")
    public int questionLevel;

    //问题选项
    @SerializedName("answer_list")
    public List<QuestionItem> answerList;

}
