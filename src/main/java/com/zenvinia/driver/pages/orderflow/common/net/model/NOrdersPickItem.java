/*
 * Gson model for one order entry in the pick-orders list. It holds the order and passenger ids,
 * passenger count, name, avatar URL, a colour id, a selection flag, a status and an optional
 * education bubble.
 */
package com.zenvinia.driver.pages.orderflow.common.net.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NOrdersPickItem implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("oid")
    public String oid;

    @SerializedName("passenger_count")
    public String passenger_count;

    @SerializedName("color_id")
    public int color_id;

    @SerializedName("name")
    public String name;

    @SerializedName("headpic")
    public String headpic;

    @SerializedName("passenger_id")
    public String passenger_id;

    /**
     * Nested bubble from "edu_bubble", holding a text and an integer type. It stays null when the
     * key is missing.
     */
    @SerializedName("edu_bubble")
    public EduPopMessage eduPopMessage;

    /**
     * Boolean read from "select_type"; Gson leaves it false when the key is absent.
     */
    @SerializedName("select_type")
    public boolean select_type;

    @SerializedName("status")
    public int status;

    public static class EduPopMessage implements Serializable {

        @SerializedName("text")
        public String mMsg;

        @SerializedName("type")
        public int mType;
    }
}
