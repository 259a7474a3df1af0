/*
 * Carries the face-check data of the trip-end payload: a single Face block, read by Gson from the
 * face key, with its status, business code, prompt text, session id, guide page and auto-jump
 * delay.
 */
package com.didi.sdk.business.order_serving.tripend.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SoterDetail implements Serializable {

    @SerializedName("face")
    public Face face;

    /**
     * Static nested and Serializable, so it can be built and serialized without an outer
     * SoterDetail. A missing auto_jump_in key leaves autoJumpIn at 0, the long default, not -1.
     */
    public static class Face implements Serializable {
        @SerializedName("status")
        public int status;

        /**
         * 请求 Face 的业务码
         */
        @SerializedName("biz_code")
        public int bizCode;

        /**
         * 显示面 Face 的标题
         */
        @SerializedName("title")
        public String title;

        /**
         * 显示面 Face 的文案
         */
        @SerializedName("content")
        public String content;

        /**
         * 获取 Face 会话标识
         */
        @SerializedName("face_session")
        public String faceSession;

        /**
         * 引导页Url
         */
        @SerializedName("guide_page")
        public String guidePage;

        /**
         * 自动进入面容页面的等待时间，单位毫秒
         * -1 或者不返该字段，点击确定才会进入面容页面
         */
        @SerializedName("auto_jump_in")
        public long autoJumpIn;

        @Override
        public String toString() {
            return "Face{" +
                    "status=" + status +
                    ", bizCode=" + bizCode +
                    ", title='" + title + '\'' +
                    ", content='" + content + '\'' +
                    ", faceSession='" + faceSession + '\'' +
                    ", guidePage='" + guidePage + '\'' +
                    ", autoJumpIn=" + autoJumpIn +
                    '}';
        }
    }


    @Override
    public String toString() {
        // Delegates to Face.toString, or prints face=null when the face key was absent.
        return "SoterDetail{" +
                "face=" + face +
                '}';
    }
}
