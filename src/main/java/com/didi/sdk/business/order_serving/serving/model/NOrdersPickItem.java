/*
 * Describes one passenger order in a pick list, with a color id, head picture, status, an optional
 * education bubble and a selection flag.
 */
package com.didi.sdk.business.order_serving.serving.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NOrdersPickItem implements Serializable {

    /**
     * A fixed id keeps previously serialized items readable after the class changes.
     */
    private static final long serialVersionUID = 1L;

    public static class EduPopMessage implements Serializable {
        @SerializedName("type")
        public int mType;

        @SerializedName("text")
        public String mMsg;
    }

    /**
     * The passenger id arrives here as a string, not as the long used by NOrderInfo.
     */
    @SerializedName("passenger_id")
    public String passenger_id;

    @SerializedName("passenger_count")
    public String passenger_count;

    @SerializedName("color_id")
    public int color_id;

    @SerializedName("headpic")
    public String headpic;

    @SerializedName("status")
    public int status;

    @SerializedName("oid")
    public String oid;

    @SerializedName("name")
    public String name;

    @SerializedName("edu_bubble")
    public EduPopMessage eduPopMessage;

    @SerializedName("select_type")
    public boolean select_type;

}
