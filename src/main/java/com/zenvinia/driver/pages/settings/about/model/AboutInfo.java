/*
 * Gson model of one about entry: display text from key text and a link target from key url.
 */
package com.zenvinia.driver.pages.settings.about.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 关于信息
 */
public class AboutInfo implements Serializable {
    @SerializedName("text")
    public String titleText;

    @SerializedName("url")
    public String jumpUrl;
}
