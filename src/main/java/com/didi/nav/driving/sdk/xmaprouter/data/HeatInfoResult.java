/*
 * Gson-mapped heat-map response whose data part holds heat cells, recommended points and fences,
 * price labels and marker points. Vertex strings come in raw, so processHeatCellInfo must run
 * after deserialization to fill the derived vertex and fenceVertexList fields and to drop invalid
 * labels. Every type is Serializable and can be passed along whole.
 */
package com.didi.nav.driving.sdk.xmaprouter.data;

import android.text.TextUtils;

import com.didi.map.outer.model.LatLng;
import com.didi.nav.driving.sdk.xmaprouter.util.LatLngUtils;
import com.didi.nav.sdk.common.utils.NavLog;
import com.didi.sdk.util.StringUtil;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * 热力信息的返回结果
 */
public class HeatInfoResult implements Serializable {
    @SerializedName("errno")
    public int errno;

    @SerializedName("errmsg")
    public String errmsg;

    /**
     * May be null; processHeatCellInfo then only logs and returns.
     */
    @SerializedName("data")
    public HeatInfoData data;

    public static class GeoPoint implements Serializable {
        public double latitude;
        public double longitude;
    }

    /**
     * Any of these lists may be absent; processHeatCellInfo skips null lists and null elements.
     */
    public static class HeatInfoData implements Serializable {
        @SerializedName("Ver")
        public String ver;

        @SerializedName("Os")
        public String os;

        /**
         * JSON key "Area" lands here; each cell's vertex is derived from its vertexStr during
         * processing.
         */
        @SerializedName("Area")
        public List<HeatCell> queueHeatList;

        @SerializedName("BasemapRecomPoint")
        public List<RecommendPoint> mapRecommend;

        @SerializedName("BasemapRecomFence")
        public List<RecommendFence> mapRecommendFence;

        // 最佳点位坐标
        @SerializedName("BestPoiLat")
        public double bestPoiLat;

        @SerializedName("BestPoiLng")
        public double bestPoiLng;

        // 数显标签
        @SerializedName("Labels")
        public ArrayList<DynamicPriceLabel> mLabels;

        //标记点信息
        @SerializedName("MarkerPoints")
        public List<MarkerPoints> mMarkerPoints;
    }

    // 热力图背景
    public static class HeatCell implements Serializable {
        // 栅格热力区域服务器返回字段定义

        // 热力图标识
        @SerializedName("AreaType")
        public int areaType;

        // 热力等级
        @SerializedName("HeatLv")
        public int HeatLv;

        // 热力点展示透明度
        @SerializedName("Transparency")
        public double transparency;

        @SerializedName("Color")
        public String color;

        @SerializedName("CenterLng")
        public double centerLng;

        @SerializedName("CenterLat")
        public double centerLat;

        // 栅格顶点位置
        @SerializedName("Vertex")
        public String vertexStr;

        // 代码预处理字段

        // 栅格顶点位置
        public List<HeatLatLng> vertex;

        public HeatLatLng heatLatLng;
    }

    /**
     * Plain point built by parseVertexList from one "lng,lat" segment.
     */
    public static class HeatLatLng implements Serializable {
        public double lng;
        public double lat;
    }

    public static class RecommendPoint implements Serializable {

        /**
         * GeoPoint has no SerializedName, so the nested JSON object must use the keys "latitude"
         * and "longitude".
         */
        @SerializedName("Coord")
        public GeoPoint geoPoint;

        @SerializedName("Name")
        public String name;

        @SerializedName("PointColor")
        public String pointColor;

        @SerializedName("PointSize")
        public double pointSize;

        @SerializedName("TextColor")
        public String textColor;

        @SerializedName("TextSize")
        public double textSize;

        @SerializedName("DispatchId")
        public String dispatchId;
    }

    /**
     * fenceVertexList starts empty and is filled from fenceVertexString by
     * LatLngUtils.parseLatLngList during processing.
     */
    public static class RecommendFence implements Serializable {

        @SerializedName("Center")
        public GeoPoint centerPoint;

        @SerializedName("Color")
        public String fenceColor;

        @SerializedName("FenceId")
        public String fenceID;

        @SerializedName("Transparency")
        public double fenceTransparent;

        @SerializedName("Vertex")
        public String fenceVertexString;

        @SerializedName("Description")
        public String description;

        @SerializedName("TaskUuid")
        public String taskUuid;

        // 代码预处理字段
        public List<LatLng> fenceVertexList;
    }

    /**
     * Splits the string on "#" into points, each "lng,lat" split on ",". For example,
     * "116.3,39.9#116.4,40.0" yields two points (lng 116.3, lat 39.9) and (lng 116.4, lat 40.0).
     * Returns null for empty input and an empty list when no segment parses.
     */
    public static List<HeatLatLng> parseVertexList(String vertex) {
        if (TextUtils.isEmpty(vertex)) {
            return null;
        }
        // String.split drops trailing empty strings, so an input made only of "#" such as "##"
        // gives length 0.
        String[] latlngStr = vertex.split("#");
        if (latlngStr.length == 0) {
            return null;
        }
        List<HeatLatLng> result = new ArrayList<>();
        for (String point : latlngStr) {
            // Adjacent separators such as "a##b" leave empty segments, which are skipped.
            if (TextUtils.isEmpty(point)) {
                continue;
            }
            String[] latAndlng = point.split(",");
            // Segments without exactly two parts, such as "1,2,3" or "1", are dropped silently.
            if (latAndlng.length != 2) {
                continue;
            }
            double lat, lng;
            try {
                // The first number is longitude and the second latitude, the reverse of the usual
                // lat,lng order.
                lng = Double.parseDouble(latAndlng[0]);
                lat = Double.parseDouble(latAndlng[1]);
            } catch (NumberFormatException ex) {
                // A non-numeric segment is logged and skipped; the other points are still
                // returned.
                NavLog.log("HeatInfoResult", "can not parse " + Arrays.toString(latAndlng));
                continue;
            }
            HeatLatLng heatLatLng = new HeatLatLng();
            heatLatLng.lat = lat;
            heatLatLng.lng = lng;
            result.add(heatLatLng);
        }
        return result;
    }

    /**
     * 处理HeatCell，主要是解析其中vertex经纬度
     */
    public static void processHeatCellInfo(HeatInfoResult result) {
        // Without data there is nothing to process.
        if (result == null || result.data == null) {
            NavLog.log("HeatInfoResult", "processHeatCellInfo error");
            return;
        }
        if (result.data.queueHeatList != null) {
            for (HeatCell cell : result.data.queueHeatList) {
                if (cell == null) {
                    continue;
                }
                // Overwrites any earlier value; set to null when vertexStr is empty.
                cell.vertex = parseVertexList(cell.vertexStr);
            }
        }
        if (result.data.mapRecommendFence != null) {
            for (RecommendFence fence : result.data.mapRecommendFence) {
                if (fence == null) {
                    continue;
                }
                fence.fenceVertexList = LatLngUtils.parseLatLngList(fence.fenceVertexString);
            }
        }

        if (result.data.mLabels != null) {
            // An explicit iterator is needed because removing inside a for-each loop would throw
            // ConcurrentModificationException.
            Iterator<DynamicPriceLabel> itr = result.data.mLabels.iterator();
            while (itr.hasNext()) {
                DynamicPriceLabel label = itr.next();
                // Null entries stay in the list; only non-null invalid labels are removed.
                if (label == null) {
                    continue;
                }
                if (label.isInvalid()) {
                    itr.remove();
                }
            }
        }
    }

    public static class DynamicPriceLabel implements Serializable {
        // 坐标
        @SerializedName("coord")
        public Coord location;

        // 背景色等级：0；1；2
        @SerializedName("score")
        public int bgColorLevel;

        // 标签文本
        @SerializedName("text")
        public String title;

        /**
         * Invalid when the score is outside 0–2 or the text is empty. For example, score 3 is
         * invalid, and score 1 with title "" is invalid as well.
         */
        public boolean isInvalid() {
            if (bgColorLevel != 0 &&
                    bgColorLevel != 1 &&
                    bgColorLevel != 2) {
                return true;
            }

            if (StringUtil.isEmpty(title)) {
                return true;
            }
            return false;
        }

        @Override
        public String toString() {
            return "DynamicPriceLabel{" +
                    "location=" + location +
                    ", bgColorLevel=" + bgColorLevel +
                    ", title='" + title +
                    '\'' +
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

    /**
     * Passed through as deserialized; processing does not touch marker points.
     */
    public static class MarkerPoints implements Serializable {
        //标注点标题
        @SerializedName("title")
        public String title;

        //标注点所有信息id
        @SerializedName("id")
        public String aroundId;

        //标注点纬度
        @SerializedName("lat")
        public double markerLat;

        //标注点经度
        @SerializedName("lng")
        public double markerLng;

        //标注的icon图片Url
        @SerializedName("util_icon")
        public String iconNormalUrl;

        //标注的icon图片在选中后的url
        @SerializedName("util_icon_selected")
        public String iconSelectedUrl;

        //标注的类型
        @SerializedName("type")
        public String labelType;
    }
}
