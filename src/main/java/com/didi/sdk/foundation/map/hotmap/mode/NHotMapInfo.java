/*
 * Gson-mapped response body for a hot-map request, built on the shared BaseNetResponse. The data
 * object carries recommendation items and a display center, polygon areas, a refresh time, driver
 * info and dynamic price labels, while source sits beside it. Each @SerializedName string ties a
 * field to a JSON key, so a Java field can be renamed freely but changing the annotation string
 * changes what is parsed. Fields without an annotation are matched by their own names.
 */
package com.didi.sdk.foundation.map.hotmap.mode;

import com.didi.common.map.model.LatLng;
import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.tools.utils.SpannableUtilsKt;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NHotMapInfo extends BaseNetResponse {
    /**
     * A text placed at a coordinate with a score; isAbnormal reports labels whose score is outside
     * 0 to 2 or whose text is blank.
     */
    public static class DynamicPriceLabel implements Serializable {

        public static class Coord implements Serializable {
            @Override
            public String toString() {
                return "Coord{"
                        + "latitude="
                        + latitude
                        + ", longitude="
                        + longitude
                        + '}';
            }

            public double latitude;
            public double longitude;
        }

        @SerializedName("coord")
        public Coord location;

        @SerializedName("score")
        public int bgColorLevel; // 0,1,2
        @SerializedName("text")
        public String title;

        /**
         * Because && binds tighter than ||, this reads as (score not 0, 1 or 2) || blank title:
         * score 3 with text "x" is abnormal, score 1 with a blank title is abnormal, and score 2
         * with text "x" is not. A null location is not checked here.
         */
        public boolean isAbnormal() {
            return bgColorLevel != 0 && bgColorLevel != 1 && bgColorLevel != 2
                    || SpannableUtilsKt.isBlankText(title);
        }

        @Override
        public String toString() {
            return "DynamicPriceLabel{"
                    + "location="
                    + location
                    + ", bgColorLevel="
                    + bgColorLevel
                    + ", title='"
                    + title
                    + '\''
                    + '}';
        }
    }

    /**
     * Non-static inner class, so each instance is tied to an enclosing NHotMapInfo; the vertices
     * stay one raw string here, and points has no annotation beside them.
     */
    public class AreaInfo {
        @SerializedName("Vertex")
        public String mVertexs;
        @SerializedName("Color")
        public String mColor;
        @SerializedName("Transparency")
        public double mTransparency;
        @SerializedName("InfoText")
        public String mInfoText;

        public ArrayList<LatLng> points;
    }

    public class DriverInfo {
        @SerializedName("open_gs")
        public int mOpenGs;
        @SerializedName("business_id")
        public int mBusinessId;
        @SerializedName("car_level")
        public String mCarLevel;
    }

    /**
     * The annotated fields come from JSON keys; iconUrl through index have no annotation and start
     * as priority 1, not selected, not expanded and index -1.
     */
    public static class RecomItem {
        @SerializedName("RecId")
        public String mRecId;
        @SerializedName("Name")
        public String mName;
        @SerializedName("Lat")
        public double mLat;
        @SerializedName("Lng")
        public double mLng;
        @SerializedName("RecType")
        public String mRecType;
        @SerializedName("EtaDesc")
        public String mEtaDesc;
        @SerializedName("Dist")
        public double mDist;
        @SerializedName("DistDesc")
        public String mDistDesc;

        /**
         * Kept as raw List<Object>, so Gson fills these with its generic maps, lists, strings and
         * doubles rather than typed objects.
         */
        @SerializedName("labels")
        public List<Object> mLabels;
        @SerializedName("ext_title")
        public String mExtTitle;

        @SerializedName("ext_infos")
        public List<Object> mExtraInfos;
        public String iconUrl;
        public String subtitle;
        public int priority = 1;
        public boolean selected = false;
        public boolean expanded = false;
        public int index = -1;
    }

    /**
     * Payload under the "data" key; the recommendation switch, title, text and top-board values
     * are grouped with the recommendation list and display center.
     */
    public class HotMapData {
        // region Recom-Items
        @SerializedName("RecomSwitch")
        public int mRecomSwitch;
        @SerializedName("RecomTitle")
        public String mRecomTitle;
        @SerializedName("RecomText")
        public String mRecomText;
        @SerializedName("TopBoard")
        public String topBoard;
        @SerializedName("TopBoardSwitch")
        public int mTopBoardSwitchFlag;
        @SerializedName("TopBoardUrl")
        public String mTopBoardUrl;

        @SerializedName("Recom")
        public ArrayList<RecomItem> mRecoms;
        @SerializedName("DispCenter")
        public RecomItem mCenter;

        // endregion

        @SerializedName("Area")
        public ArrayList<AreaInfo> mAreas;
        @SerializedName("RefreshTime")
        public int mRefreshTime;
        @SerializedName("driver_info")
        public DriverInfo mCurrentDriverInfo;

        @SerializedName("Labels")
        public ArrayList<DynamicPriceLabel> mLabels;
    }

    /**
     * Stays null when the JSON has no "data" key, so readers must check it before use.
     */
    @SerializedName("data")
    public HotMapData data;

    @SerializedName("source")
    public int source;
}
