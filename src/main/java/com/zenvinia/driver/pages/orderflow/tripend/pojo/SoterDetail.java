/*
 * Wraps one nested Face object carrying a status, title, content, a long auto_jump_in value, a
 * business code, a face session string and a guide page.
 */
package com.zenvinia.driver.pages.orderflow.tripend.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SoterDetail implements Serializable {



    @SerializedName("face")
    public Face face;


    /**
     * Static nested, so it can be created without an enclosing SoterDetail instance.
     */
    public static class Face implements Serializable{
        @SerializedName("status")
        public int status;

        @SerializedName("title")
        public String title;

        @SerializedName("content")
        public String content;

        @SerializedName("auto_jump_in")
        public long autoJumpIn;

        @SerializedName("biz_code")
        public int bizCode;

        @SerializedName("face_session")
        public String faceSession;


        @SerializedName("guide_page")
        public String guidePage;
    }

}
