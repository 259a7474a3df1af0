/*
 * Gson model of a hot-map response. Its "data" object holds one dispatch-center point, lists of
 * point markers and polygon fences, and a top banner. Every marker and fence carries a normal
 * style and a highlight style. Gson binds each field to the JSON key named in @SerializedName, or
 * to the field's own name when there is no annotation. All nested types implement Serializable, so
 * a parsed tree can travel through Java serialization.
 */
package com.didi.sdk.foundation.map.hotmap.mode;

import com.didi.sdk.foundation.net.BaseNetResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class XHotMapInfoResponse extends BaseNetResponse {
    /**
     * Filled from the response's "data" key, and stays null when that key is absent.
     */
    @SerializedName("data")
    public XHotMapInfo xHotMapInfo;

    public static class XHotMapInfo implements Serializable {
        /**
         * The server keys here are mixed case: "DispCenter" is capitalized, while "topBanner" and
         * the unannotated lists are camel or lower case.
         */
        @SerializedName("DispCenter")
        public DispCenter dispCenter;
        /**
         * With no annotation, these two lists bind only to JSON keys spelled exactly "markers" and
         * "fence".
         */
        public List<MarkersBean> markers;
        public List<FenceBean> fence;
        @SerializedName("topBanner")
        public TopBanner topBanner;

        /**
         * Lat and Lng are boxed Doubles, so a missing coordinate stays null. The int fields dist,
         * eta and type fall to 0 when absent.
         */
        public class DispCenter implements Serializable {
            @SerializedName("Lat")
            public Double lat;
            @SerializedName("Lng")
            public Double lng;
            @SerializedName("Dist")
            public int dist;
            @SerializedName("Name")
            public String name;
            @SerializedName("RecId")
            public String recId;
            @SerializedName("RecType")
            public String recType;
            @SerializedName("DistDesc")
            public String distDesc;
            /**
             * The field is spelled extTile, but it binds to the "ext_title" key.
             */
            @SerializedName("ext_title")
            public String extTile;
            @SerializedName("Eta")
            public int eta;
            @SerializedName("EtaDesc")
            public String etaDesc;
            @SerializedName("Reason")
            public String reason;
            @SerializedName("type")
            public int type;
            @SerializedName("labels")
            public List<Label> labels;
            @SerializedName("ext_infos")
            public List<ExtInfo> extInfos;

        }

        /**
         * Gradient colors arrive as two plain strings (start and end) and are not parsed here.
         */
        public class Label implements Serializable {
            @SerializedName("icon")
            public String icon;
            @SerializedName("color_start")
            public String colorStart;
            @SerializedName("color_end")
            public String colorEnd;
            @SerializedName("type")
            public String type;
            @SerializedName("desc")
            public String desc;
        }


        /**
         * The server key is spelled "backgroupColor", so the annotations map it onto
         * backgroundColor fields. Renaming the keys would stop them from binding.
         */
        public static class TopBanner implements Serializable {
            @SerializedName("icon")
            public String icon;
            @SerializedName("backgroupColor")
            public String backgroundColor;
            @SerializedName("backgroupColorEnd")
            public String backgroundColorEnd;
            @SerializedName("title")
            public String title;
            @SerializedName("subTitle")
            public String subTitle;
        }


        public class ExtInfo implements Serializable {

            @SerializedName("num")
            public String num;
            @SerializedName("unit")
            public String unit;
            @SerializedName("desc")
            public String desc;
            @SerializedName("name")
            public String name;
        }


        /**
         * The polygon arrives as one points string and is not parsed into coordinates here. The
         * lat and lng fields are nullable, and type falls to 0 when absent.
         */
        public static class FenceBean implements Serializable {
            public String points;
            public Double lat;
            public Double lng;
            public int type;
            @SerializedName("ext_info")
            public String extInfo;
            public HighlightBeanX highlight;
            public NormalBeanX normal;
            @SerializedName("fence_id")
            public String fenceId;

            /**
             * No annotations here, so snake-case field names such as border_color must match the
             * JSON keys exactly. The float alphas and widths default to 0 when missing.
             */
            public static class HighlightBeanX implements Serializable {
                public MarkerBeanX marker;
                public String border_color;
                public float border_alpha;
                public String shield_color;
                public float border_width;
                public float shield_alpha;

                /**
                 * Unlike the normal-state MarkerBean below, this highlight marker also carries a
                 * type string.
                 */
                public static class MarkerBeanX implements Serializable {
                    public String icon;
                    public String content;
                    public String type;
                    @SerializedName("marker_bg")
                    public String bg;
                }
            }

            public static class NormalBeanX implements Serializable {

                public MarkerBean marker;
                public String border_color;
                public float border_alpha;
                public String shield_color;
                public float border_width;
                public float shield_alpha;

                public static class MarkerBean implements Serializable {
                    public String icon;
                    public String content;
                    @SerializedName("marker_bg")
                    public String bg;
                }
            }

        }

        /**
         * A point marker keyed by id. It holds two alternative display styles, normal and
         * highlight, with identical fields.
         */
        public static class MarkersBean implements Serializable {
            public Double lat;
            public Double lng;

            public String id;

            public String type;

            public NormalBean normal;


            public HighlightBean highlight;

            public static class NormalBean implements Serializable {
                public String icon;
                public String content;
                /**
                 * "marker_bg" maps onto the shorter field name bg, as in every marker style in
                 * this file.
                 */
                @SerializedName("marker_bg")
                public String bg;
            }

            public static class HighlightBean implements Serializable {
                public String icon;
                public String content;
                @SerializedName("marker_bg")
                public String bg;
            }

        }
    }
}
