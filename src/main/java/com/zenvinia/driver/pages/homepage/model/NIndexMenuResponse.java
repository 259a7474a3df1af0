/*
 * Gson model of the home index menu response. IndexMenuData groups what the home page renders:
 * reward introductions shown by ServiceLabelIntroduceItemView, statistic cells shown by
 * ServiceLabelItemView, title links, a view-more link and a few integer flags. The toString
 * methods nest, so logging the response prints every nested object except dataMore and the SubInfo
 * unit.
 */
package com.zenvinia.driver.pages.homepage.model;

import com.didi.sdk.foundation.net.BaseNetResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NIndexMenuResponse extends BaseNetResponse {

    @SerializedName("data")
    public IndexMenuData data;
    @Override
    public String toString() {
        return "NIndexMenuResponse{"
                + "data=" + data
                + '}';
    }

    public void reset() {

    }

    public static class IndexMenuData {
        @SerializedName("display")
        public int display;

        // IntroduceRewardInfo
        @SerializedName("resource_state")
        public List<IntroduceRewardInfo> introduceRewardInfos;

        // 数据
        @SerializedName("data_info") // SubInfo数组
        public ArrayList<SubInfo> dataInfo;

        // 查看更多
        @SerializedName("data_more")
        public DataMore dataMore;

        // 标题集合
        @SerializedName("title_info") // TitleInfo数组
        public List<TitleInfo> titleInfo;

        /**
         * Kept as a raw int, unlike kfInfo, which wraps its flag in a boolean getter.
         */
        @SerializedName("show_set_listen_mode_button")
        public int mShowSetModeButton;

        @SerializedName("kflower_info")
        public KfInfo kfInfo;

        @Override
        public String toString() {
            return "Data{"
                    + "display=" + display
                    + ", dataInfo=" + dataInfo
                    + ", mShowSetModeButton=" + mShowSetModeButton
                    + ", titleInfo=" + titleInfo
                    + ", introduceRewardInfos=" + introduceRewardInfos
                    + ", kfInfo=" + kfInfo
                    + '}';
        }

        /**
         * Keeps the JSON flag private and exposes it only as a boolean. Exactly 1 means show, so
         * 0, 2 or an absent field all give false.
         */
        public static class KfInfo {
            @SerializedName("is_show_choose_order_layout")
            private int showOrderSelectorFlag;

            public boolean isShowOrderSelector() {
                return showOrderSelectorFlag == 1;
            }

            @Override
            public String toString() {
                return "KfInfo{"
                        + "showOrderSelectorFlag=" + showOrderSelectorFlag
                        + '}';
            }
        }

        /**
         * One entry of titleInfo: a display name paired with a URL and an integer urlType code.
         */
        public static class TitleInfo {
            @SerializedName("name")
            public String name;

            @SerializedName("url_type")
            public int urlType;

            @SerializedName("url")
            public String url;

            @Override
            public String toString() {
                return "TitleInfo{"
                        + "name='" + name + '\''
                        + ", urlType=" + urlType
                        + ", url='" + url + '\''
                        + '}';
            }
        }

        /**
         * Target of the view-more entry. Unlike the other toString methods here, this one wraps
         * the int urlType in quotes.
         */
        public static class DataMore {
            @SerializedName("url")
            public String url;

            @SerializedName("url_type")
            public int urlType;

            @SerializedName("h5_title")
            public String h5Title;

            @Override
            public String toString() {
                return "DataMore{"
                        + "url='" + url + '\''
                        + ", urlType='" + urlType + '\''
                        + ", h5Title='" + h5Title + '\''
                        + '}';
            }
        }

        /**
         * One statistic cell. Only value decides whether ServiceLabelItemView shows the cell, and
         * is_recovery 1 picks its smaller font. unit and title are displayed as given, with empty
         * ones cleared; url, urlType and h5Title travel with the cell.
         */
        public static class SubInfo {
            @SerializedName("title")
            public String title;

            @SerializedName("value")
            public String value;

            @SerializedName("url")
            public String url;

            @SerializedName("is_recovery")
            public int is_recovery;

            @SerializedName("url_type")
            public int urlType;

            @SerializedName("h5_title")
            public String h5Title;

            @SerializedName("unit")
            public String unit;

            @Override
            public String toString() {
                return "SubInfo{"
                        + "title='" + title + '\''
                        + ", value='" + value + '\''
                        + ", url='" + url + '\''
                        + ", is_recovery=" + is_recovery
                        + ", urlType=" + urlType
                        + ", h5Title='" + h5Title + '\''
                        + '}';
            }
        }

        /**
         * iconUrl, title and desc drive ServiceLabelIntroduceItemView. An empty title is kept but
         * drawn transparent, and an empty desc clears the description; jumpUrl stays with the
         * entry.
         */
        public static class IntroduceRewardInfo {
            @SerializedName("type")
            private String type;

            @SerializedName("icon_url")
            public String iconUrl;

            @SerializedName("jump_url")
            public String jumpUrl;

            @SerializedName("title")
            public String title;

            @SerializedName("desc")
            public String desc;

            @Override
            public String toString() {
                return "IntroduceRewardInfo{"
                        + "type='" + type + '\''
                        + ", iconUrl='" + iconUrl + '\''
                        + ", jumpUrl='" + jumpUrl + '\''
                        + ", title='" + title + '\''
                        + ", desc='" + desc + '\''
                        + '}';
            }
        }
    }
}
