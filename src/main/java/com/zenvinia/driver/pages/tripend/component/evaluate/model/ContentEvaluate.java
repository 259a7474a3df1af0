/*
 * Gson model of one satisfaction option. It holds the icon, texts and tags for the editable form,
 * plus the chosen title, content and tags shown once the option is answered.
 * DialogEvaluateFragment receives it serialized in its arguments.
 */
package com.zenvinia.driver.pages.tripend.component.evaluate.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 满意度评价数据
 */
public class ContentEvaluate implements Serializable {

    /**
     * 1 and 3 select the positive and negative icon; 3 also lets the form submit with nothing
     * entered.
     */
    @SerializedName("option_state")
    public int stateEvaluate;

    @SerializedName("option_icon_text")
    public String iconText;

    @SerializedName("option_icon_static")
    public String iconUnchoseUrl;

    @SerializedName("option_explain_text")
    public String explainText;

    @SerializedName("option_enquire_text")
    public String enquireText;

    @SerializedName("option_submit_button_text")
    public String submitBtnText;

    /**
     * Only 1 shows the comment input.
     */
    @SerializedName("write_entrance_appear")
    public int isWriteEntranceAppear;

    @SerializedName("write_entrance_text")
    public String hintText;

    @SerializedName("option_tag_list")
    public List<EvaluateTag> tagList;

    @SerializedName("option_is_chosen")
    public int isChosen;

    @SerializedName("option_is_chosen_title")
    public String ChosenTitle;

    @SerializedName("option_is_chosen_content")
    public String chosenContent;

    @SerializedName("option_is_chosen_tag_list")
    public List<EvaluateTag> chosenTagList;

}
