/*
 * Holds the service-control section that TripEndDetail maps from service_control_detail: a title,
 * prefixed info lines, grouped rule text, an optional link block and button, and the cancel and
 * compesate rule entries gated by is_duty. Keys absent from the JSON leave Java defaults, so ints
 * read 0 and objects and lists stay null, and readers must null-check before use.
 */
package com.didi.sdk.business.order_serving.tripend.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * It does not implement Serializable, unlike its nested link class. With info_prefix_style
 * missing, infoPrefixStyle stays 0, the default prefix style; with is_duty missing, hasDuty stays
 * 0 and the four rule title and link fields stay null.
 */
public class ServiceControlDetail {

    /**
     * 服务管控标题描述
     */
    @SerializedName("control_title")
    public String            controlTitle;
    /**
     * 内容前缀形式
     * 0:默认类似 no.1 ，1: 类似 1.
     */
    @SerializedName("info_prefix_style")
    public int               infoPrefixStyle;
    /**
     * 根据区域动态返回话术
     */
    @SerializedName("control_info_list")
    public List<String>      controlInfos;
    /**
     * 管控规则详情
     */
    @SerializedName("control_desc_list")
    public List<List<String>> controlDescs;
    /**
     * 服务质量差评的处罚细则
     */
    @SerializedName("link")
    public ServiceControlLink link;

    /**
     * 描述按钮标题
     */
    @SerializedName("control_button_title")
    public String            controlBtnTitle;
    /**
     * 点击跳转描述
     */
    @SerializedName("control_button_link")
    public String               controlBtnLink;

    /**
     * 接单前细则标题
     */
    @SerializedName("cancel_rule_title")
    public String            cancelRuleTitle;
    /**
     * 接单前细则链接
     */
    @SerializedName("cancel_rule_link")
    public String               cancelRuleLink;
    /**
     * 接单后细则标题
     */
    @SerializedName("compesate_rule_title")
    public String            compesateRuleTitle;
    /**
     * 接单后细则链接
     */
    @SerializedName("compesate_rule_link")
    public String               compesateRuleLink;

    /**
     * 是否展示接单前和接单后规则指引
     * 为1时展示，为0时不展示。为1时接单前细则标题，接单前细则链接，接单后细则标题，接单后细则链接会有值。
     * 为0时上述四个参数不会返回
     */
    @SerializedName("is_duty")
    public int hasDuty;

    /**
     * Static nested class, so it carries no reference to an enclosing ServiceControlDetail and can
     * be built or serialized alone; each of its four strings is null when its key is absent.
     */
    public static class ServiceControlLink implements Serializable {
        @SerializedName("title")
        public String title;
        @SerializedName("desc")
        public String desc;
        @SerializedName("text")
        public String text;
        @SerializedName("url")
        public String url;

        @Override
        public String toString() {
            return "ServiceControlLink{" +
                    "title='" + title + '\'' +
                    ", desc='" + desc + '\'' +
                    ", text='" + text + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        // Lists print through List.toString, so controlDescs shows nested brackets such as [[a,
        // b], [c]], and link prints through ServiceControlLink.toString or as null.
        return "ServiceControlDetail{" +
                "controlTitle='" + controlTitle + '\'' +
                ", infoPrefixStyle=" + infoPrefixStyle +
                ", controlInfos=" + controlInfos +
                ", controlDescs=" + controlDescs +
                ", link=" + link +
                ", controlBtnTitle='" + controlBtnTitle + '\'' +
                ", controlBtnLink='" + controlBtnLink + '\'' +
                ", cancelRuleTitle='" + cancelRuleTitle + '\'' +
                ", cancelRuleLink='" + cancelRuleLink + '\'' +
                ", compesateRuleTitle='" + compesateRuleTitle + '\'' +
                ", compesateRuleLink='" + compesateRuleLink + '\'' +
                ", hasDuty=" + hasDuty +
                '}';
    }
}
