/*
 * Holds service control data: a nested link, a duty flag, a control title, a button title and
 * link, description groups, a prefix style, info lines, and titles and links for the compensation
 * and cancel rules. Only the nested link type implements Serializable here.
 */
package com.zenvinia.driver.pages.orderflow.tripend.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ServiceControlDetail {
    public static class ServiceControlLink implements Serializable {
        @SerializedName("desc")
        public String desc;
        @SerializedName("text")
        public String text;
        @SerializedName("title")
        public String title;
        @SerializedName("url")
        public String url;
    }

    @SerializedName("link")
    public ServiceControlLink link;

    /**
     * Read from the int is_duty key; this class does no conversion to boolean.
     */
    @SerializedName("is_duty")
    public int hasDuty;

    @SerializedName("control_title")
    public String controlTitle;

    @SerializedName("control_button_title")
    public String controlBtnTitle;

    @SerializedName("control_button_link")
    public String controlBtnLink;

    /**
     * A list of lists: each inner list groups strings for one description entry.
     */
    @SerializedName("control_desc_list")
    public List<List<String>> controlDescs;

    @SerializedName("info_prefix_style")
    public int infoPrefixStyle;

    @SerializedName("control_info_list")
    public List<String> controlInfos;

    /**
     * The compesate spelling in these key strings must match the JSON, or Gson leaves the fields
     * null.
     */
    @SerializedName("compesate_rule_title")
    public String compesateRuleTitle;

    @SerializedName("compesate_rule_link")
    public String compesateRuleLink;

    @SerializedName("cancel_rule_title")
    public String cancelRuleTitle;

    @SerializedName("cancel_rule_link")
    public String cancelRuleLink;

}
