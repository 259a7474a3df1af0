/*
 * The satisfaction block as mapped by Gson. It holds a title, a change-over text, a replied flag
 * and the list of options the user can pick.
 */
package com.didi.sdk.business.order_serving.tripend.component.evaluate.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FeedbackSatisfaction implements Serializable {

    @SerializedName("satisfaction_title")
    public String titleEvaluate;

    @SerializedName("satisfaction_change_over_text")
    public String titleLabelEvaluate;

    //是否评价满意度
    @SerializedName("satisfaction_is_replied")
    public int isReplied;

    //评价选项列表
    @SerializedName("satisfaction_option_list")
    public List<ContentEvaluate> contentEvaluateCollection;

}
