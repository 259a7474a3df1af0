/*
 * A serializable Gson model holding a display text and a URL, read from the JSON keys "text" and
 * "url".
 */
package com.zenvinia.driver.settings.about.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AboutInfo implements Serializable {

    @SerializedName("text")
    public String titleText;

    @SerializedName("url")
    public String jumpUrl;
}
