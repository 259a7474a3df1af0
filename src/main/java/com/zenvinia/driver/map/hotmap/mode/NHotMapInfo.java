/*
 * Gson model for the heat-map recommendation response. The data object holds a recommendation
 * switch, driver info, a dispatch center plus recommended points, dynamic-price labels, coloured
 * polygon areas, a refresh time and top-board settings, with a top-level source field beside it.
 * RecomItem mixes server fields with local state fields that are unannotated and start from their
 * initializers. DynamicPriceLabel can report whether its style level and text are usable.
 */
package com.zenvinia.driver.map.hotmap.mode;

import com.didi.common.map.model.LatLng;
import com.didi.sdk.foundation.net.BaseNetResponse;
import com.google.gson.annotations.SerializedName;
import com.zenvinia.driver.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 新冷热图数据接口模型
 */
public class NHotMapInfo extends BaseNetResponse {

    @SerializedName("data")
    public ResponseData data;
    @SerializedName("source")
    public int source;//数据来源

    public class ResponseData {
        @SerializedName("RecomSwitch")
        public int mRecomSwitch;
        @SerializedName("driver_info")
        public CurrentDriverInfo mCurrentDriverInfo;
        @SerializedName("DispCenter")
        public RecomItem mCenter;
        @SerializedName("Recom")
        public ArrayList<RecomItem> mRecoms;
        @SerializedName("RecomTitle")
        public String mRecomTitle;
        @SerializedName("RecomText")
        public String mRecomText;
        @SerializedName("Labels")
        public ArrayList<DynamicPriceLabel> mLabels;
        @SerializedName("Area")
        public ArrayList<Area> mAreas;
        @SerializedName("RefreshTime")
        public int mRefreshTime; //热点信息刷新时间
        //全网加载图顶部banner
        @SerializedName("TopBoard")
        public String topBoard;

        //全网加载图顶部banner开关
        @SerializedName("TopBoardSwitch")
        public int mTopBoardSwitchFlag;

        //全网加载图顶部banner服务端控制的url
        @SerializedName("TopBoardUrl")
        public String mTopBoardUrl;
    }

    /**
     * Bound from the "driver_info" key. Both ints fall to 0 when their keys are missing.
     */
    public class CurrentDriverInfo {
        @SerializedName("car_level")
        public String mCarLevel;
        @SerializedName("business_id")
        public int mBusinessId;
        @SerializedName("open_gs")
        public int mOpenGs;
    }

    /**
     * A recommended hot spot. The server supplies coordinates, distances and text. The fields
     * below the local-state comment start from their initializers unless same-named JSON keys
     * overwrite them.
     */
    public static class RecomItem {
        @SerializedName("RecId")
        public String mRecId;
        @SerializedName("Name")
        public String mName;
        @SerializedName("Dist")
        public double mDist;//直线距离
        @SerializedName("DistDesc")
        public String mDistDesc;//直线距离描述
        @SerializedName("Lat")
        public double mLat;
        @SerializedName("Lng")
        public double mLng;
        @SerializedName("RecType")
        public String mRecType;
        @SerializedName("ext_title")
        public String mExtTitle;//额外信息的标题
        /**
         * Elements are typed as Object, so Gson fills these lists with generic maps, lists or
         * primitives, not typed beans.
         */
        @SerializedName("ext_infos")
        public List<Object> mExtraInfos;//额外信息详情数据
        @SerializedName("labels")
        public List<Object> mLabels; //热区标签
        /**
         * Unannotated, so this binds only to a JSON key spelled "label", separate from "labels".
         */
        public String label;
        @SerializedName("EtaDesc")
        public String mEtaDesc; //ETA描述

        //以下为本地状态字段
        public boolean visible = false;//是否显示在地图上
        public int priority = 1; //优先级，默认为1
        public boolean selected = false;
        public int index = -1; //该点在列表中的序号
        public String extra;
    }

    public class Area {

        @SerializedName("Color")
        public String mColor;
        @SerializedName("Transparency")
        public double mTransparency;
        @SerializedName("InfoText")
        public String mInfoText;
        /**
         * Vertices arrive as one raw string. The points list is a separate field with no matching
         * server key here.
         */
        @SerializedName("Vertex")
        public String mVertexs;

        public ArrayList<LatLng> points;
    }


    /**
     * 动态定价溢价信息
     */
    public static class DynamicPriceLabel implements Serializable {
        @SerializedName("coord")
        public Coord location;          //label的位置

        @SerializedName("score")
        public int bgColorLevel;//label样式

        @SerializedName("text")
        public String title;//label文字

        /**
         * Valid only when the score is 0, 1 or 2 and the title is non-empty. For example, score 3
         * is invalid, while score 1 with title "x" is valid.
         */
        public boolean isInvalid() {
            return (bgColorLevel != 0 && bgColorLevel != 1 && bgColorLevel != 2)
                    || StringUtils.isEmpty(title);
        }

        @Override
        public String toString() {
            return "DynamicPriceLabel{" +
                    "location=" + location +
                    ", bgColorLevel=" + bgColorLevel +
                    ", title='" + title + '\'' +
                    '}';
        }

        public static class Coord implements Serializable {

            public double latitude;
            public double longitude;

            @Override
            public String toString() {
                return "Coord{" +
                        "latitude=" + latitude +
                        ", longitude=" + longitude +
                        '}';
            }
        }
    }
}
