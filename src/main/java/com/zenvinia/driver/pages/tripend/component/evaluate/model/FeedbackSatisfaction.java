/*
 * Gson model of a satisfaction survey: a title, a second label text and the list of answer
 * options, each a ContentEvaluate.
 */
package com.zenvinia.driver.pages.tripend.component.evaluate.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 满意度评价model
 */
public class FeedbackSatisfaction implements Serializable {
    
    @SerializedName("satisfaction_title")
    public String titleEvaluate;
    
    @SerializedName("satisfaction_change_over_text")
    public String titleLabelEvaluate;
    
    /**
     * Null when the JSON lacks this key, since Gson leaves absent fields unset.
     */
    @SerializedName("satisfaction_option_list")
    public List<ContentEvaluate> contentEvaluateCollection;

    /**
     * 是否已评价
     */
    @SerializedName("satisfaction_is_replied")
    public int isReplied;
}
