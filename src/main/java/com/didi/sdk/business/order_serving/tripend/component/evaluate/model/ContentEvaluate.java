/*
 * One satisfaction option as mapped by Gson. It holds its tag list, a chosen flag, a title and
 * content shown once chosen, a tag list for after choosing, and texts for enquiry, explanation,
 * submit button and icon. It also holds a state value and a flag for showing the write entrance.
 */
package com.didi.sdk.business.order_serving.tripend.component.evaluate.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Any key missing from the JSON leaves the field at its Java default: null for strings and lists,
 * 0 for ints.
 */
public class ContentEvaluate implements Serializable {

    //选项标签列表
    @SerializedName("option_tag_list")
    public List<EvaluateTag> tagList;

    //选项是否被选中
    @SerializedName("option_is_chosen")
    public int isChosen;

    //选中后Title
    @SerializedName("option_is_chosen_title")
    public String ChosenTitle;

    //选中后content
    @SerializedName("option_is_chosen_content")
    public String chosenContent;

    //选中后的选项列表
    @SerializedName("option_is_chosen_tag_list")
    public List<EvaluateTag> chosenTagList;

    /**
     * Filled from option_enquire_text as given.
     */
    @SerializedName("option_enquire_text")
    public String enquireText;

    @SerializedName("option_explain_text")
    public String explainText;

    //提交按钮文案
    @SerializedName("option_submit_button_text")
    public String submitBtnText;

    //unchose的静态资源
    @SerializedName("option_icon_static")
    public String iconUnchoseUrl;

    @SerializedName("option_icon_text")
    public String iconText;

    //选项对应的状态值
    @SerializedName("option_state")
    public int stateEvaluate;

    //输入入口文案
    @SerializedName("write_entrance_text")
    public String hintText;

    //输入框区域是否展示
    @SerializedName("write_entrance_appear")
    public int isWriteEntranceAppear;
}
