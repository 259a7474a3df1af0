/*
 * Gson model for splash-page ads. The response holds a list of entities. Each entity has a link,
 * an image, text, a logging map and a list of time segments. TimeSegment checks whether an instant
 * falls inside its half-open window. getUpperImageUrl turns the image address into an upper-cased
 * digest, so the same address always maps to the same key. hasEntities lets callers skip both the
 * null case and the empty case with one check.
 */
package com.zenvinia.driver.ad.model;

import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didichuxing.foundation.util.DigestUtil;
import com.google.gson.annotations.SerializedName;
import com.zenvinia.driver.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SplashResponse extends BaseNetResponse implements Serializable {
    @SerializedName("data")
    public ArrayList<Entity> entities;

    /**
     * Returns false both when the data key was absent (null) and when it held an empty array.
     */
    public boolean hasEntities() {
        return entities != null && !entities.isEmpty();
    }

    @Override
    public String toString() {
        return "SplashResponse{" +
                "entities=" + entities +
                ", errno=" + errno +
                ", errmsg='" + errmsg + '\'' +
                '}';
    }

    public static class Entity implements Serializable {
        @SerializedName("activity_id")
        public String activityId;
        @SerializedName("timesegs")
        public List<TimeSegment> timeSegments;
        /**
         * Gson accepts either the link key or the url key here; if both appear, the one read last
         * wins.
         */
        @SerializedName(value = "link", alternate = "url")
        public String redirecturl;
        @SerializedName("image")
        public String imageUrl;
        @SerializedName("title")
        public String title;
        @SerializedName("content")
        public String content;
        @SerializedName("log_data")
        public HashMap<String, Object> logData;

        public static class TimeSegment implements Serializable {
            @SerializedName("start_time")
            public long startTime;
            @SerializedName("end_time")
            public long endTime;

            /**
             * The window is half-open: startTime counts as inside and endTime does not. For
             * example, with start 1000 and end 2000, the values 1000 and 1999 match but 2000 does
             * not. If start is at or after end, nothing matches. No unit conversion is done, so
             * the argument must use the same unit as the fields.
             */
            public boolean containsTime(long timeInMillis) {
                return timeInMillis >= startTime && timeInMillis < endTime;
            }

            @Override
            public String toString() {
                return "TimeSegment{" +
                        "endTime=" + endTime +
                        ", startTime=" + startTime +
                        '}';
            }
        }

        /**
         * A null or empty image address yields "" instead of being digested. Otherwise the digest
         * is upper-cased, so the key always has one letter case.
         */
        public String getUpperImageUrl() {
            return StringUtil.isEmpty(imageUrl) ? "" : DigestUtil.digest(imageUrl).toUpperCase();
        }

        @Override
        public String toString() {
            return "Entity{" +
                    "activityId='" + activityId + '\'' +
                    ", timeSegments=" + timeSegments +
                    ", imageUrl='" + imageUrl + '\'' +
                    ", redirecturl='" + redirecturl + '\'' +
                    ", title='" + title + '\'' +
                    ", content='" + content + '\'' +
                    ", logData=" + logData +
                    '}';
        }
    }


}
