/*
 * Gson wrapper holding the satisfaction block read from key feedback_satisfaction.
 */
package com.zenvinia.driver.pages.tripend.component.evaluate.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EvaluateInfo implements Serializable {
    
    @SerializedName("feedback_satisfaction")
    public FeedbackSatisfaction feedbackSatisfaction;
    
    
}
