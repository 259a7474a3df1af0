/*
 * Read-only Gson model for an animation entry. It holds a numeric type and an address, which only
 * deserialization sets; both are exposed through getters.
 */
package com.zenvinia.driver.anim.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class AnimateVideoInfo implements Serializable {
    @SerializedName("type")
    private int animType;

    @SerializedName("url")
    private String animUrl;


    public final int getAnimType() {
        return animType;
    }

    public final String getAnimUrl() {
        return animUrl;
    }
}
