/*
 * A tag with a server-given id and text, plus a selected flag kept on the client.
 */
package com.didi.sdk.business.order_serving.tripend.component.evaluate.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 评价标签
 */
public class EvaluateTag implements Serializable {
    @SerializedName("tag_id")
    public String tagId;

    @SerializedName("tag_text")
    public String tagInfo;

    /**
     * Starts false. It has no SerializedName, so Gson reads it only from a key named selected.
     */
    private boolean selected = false;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
