/*
 * Holds splash-page entries. They are either parsed from a reply's data list or, as SplashLoader
 * does, copied from AdResponse.Data. Each Entity describes one splash: image, link, texts,
 * tracking URLs and the time windows in which it applies. TimeSegment.isWithin tests one window,
 * and getUpperImageUrl derives a hashed, upper-cased string from the image URL.
 */
package com.zenvinia.driver.splash.model;

import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.tools.utils.StringUtil;
import com.didichuxing.foundation.util.HashUtil;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SplashResponse extends BaseNetResponse implements Serializable {

    @SerializedName("data")
    public ArrayList<Entity> entities;

    /**
     * Returns false for both a null list and an empty one, so callers need only this one check.
     */
    public boolean hasEntities() {
        return entities != null && !entities.isEmpty();
    }

    public static class Entity implements Serializable {
        @SerializedName("activity_id")
        public String activityId;

        @SerializedName("timesegs")
        public List<TimeSegment> timeSegments;

        @SerializedName("image")
        public String imageUrl;

        /**
         * Gson fills this field from either a "link" or a "url" key in the JSON.
         */
        @SerializedName(value = "link", alternate = {"url"})
        public String redirecturl;

        @SerializedName("title")
        public String title;

        @SerializedName("content")
        public String content;

        @SerializedName("log_data")
        public HashMap<String, Object> logData;

        @SerializedName("imp_tracks")
        public ArrayList<String> impTracks;//展示监测点

        @SerializedName("close_tracks")
        public ArrayList<String> closeTracks;//关闭监测点

        @SerializedName("click_tracks")
        public ArrayList<String> clickTracks;//点击监测点

        /**
         * A null or empty URL gives an empty string instead of a hash. Otherwise equal image URLs
         * always yield equal upper-cased results.
         */
        public String getUpperImageUrl() {
            return StringUtil.isEmpty(imageUrl) ? "" : HashUtil.hash(imageUrl).toUpperCase();
        }

        public static class TimeSegment implements Serializable {
            @SerializedName("end_time")
            public long endTime;

            @SerializedName("start_time")
            public long startTime;

            /**
             * 判断当前时间是否落在对应的时间段内
             */
            public boolean isWithin(long currentTime) {
                // The window is half-open: start is included and end is excluded. With startTime
                // 100 and endTime 200, 100 and 199 match but 200 does not. If endTime is not above
                // startTime, nothing matches. currentTime must use the same unit as the parsed
                // values.
                return currentTime >= startTime && currentTime < endTime;
            }

            @Override
            public String toString() {
                return "TimeSegment{"
                        + "endTime=" + endTime
                        + ", startTime=" + startTime
                        + '}';
            }
        }

        @Override
        public String toString() {
            return "Entity{"
                    + "activityId='" + activityId + '\''
                    + ", timeSegments=" + timeSegments
                    + ", imageUrl='" + imageUrl + '\''
                    + ", redirecturl='" + redirecturl + '\''
                    + ", title='" + title + '\''
                    + ", content='" + content + '\''
                    + ", logData=" + logData
                    + '}';
        }
    }

    @Override
    public String toString() {
        return "SplashResponse{"
                + "entities=" + entities
                + ", errno=" + errno
                + ", errmsg='" + errmsg + '\''
                + '}';
    }
}
