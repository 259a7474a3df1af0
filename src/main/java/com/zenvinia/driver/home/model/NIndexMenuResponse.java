/*
 * Gson model for the home index menu, carried as the data of a HomeResponse. IndexMenuData groups
 * the stat cells, a "more" link, title links, reward banners, tab config and a message bubble.
 * Most nested types define value equality over their mapped fields, so parsed copies compare by
 * content, and their toString methods give readable dumps.
 */
package com.zenvinia.driver.home.model;

import com.didi.sdk.business.api.orderselector.OrderSelectorServiceProvider;
import com.didi.sdk.tools.utils.SpannableUtilsKt;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The data field printed by toString comes from HomeResponse, typed here to IndexMenuData.
 */
public class NIndexMenuResponse extends HomeResponse<NIndexMenuResponse.IndexMenuData> {

    public static class IndexMenuData {

        @SerializedName("display")
        public int display;

        /**
         * Stat cells in JSON order; null when data_info is absent.
         */
        @SerializedName("data_info")
        public ArrayList<SubInfo> dataInfo;

        @SerializedName("data_more")
        public DataMore dataMore;

        /**
         * When the key is absent, Gson keeps this initializer value because the class has a no-arg
         * constructor, so the button shows unless the server sends another value such as 0.
         */
        @SerializedName("show_set_listen_mode_button")
        public int mShowSetModeButton = 1; // 听单方式设置按钮，为1时显示

        /**
         * Only exactly 1 shows the button; 0, 2 or -1 all hide it.
         */
        public boolean isShowSetModeButton() {
            return mShowSetModeButton == 1;
        }

        @SerializedName("title_info")
        public List<TitleInfo> titleInfo;

        /**
         * Filled from the resource_state key even though the field name differs.
         */
        @SerializedName("resource_state")
        public List<IntroduceRewardInfo> introduceRewardInfos;

        @SerializedName("kflower_info")
        public KfInfo kfInfo;

        @SerializedName("msg_bubble_info")
        public TitleMsgBubble titleMsgBtnBubble;

        /**
         * Leaves out dataMore and titleMsgBtnBubble; the lists print through each element's own
         * toString.
         */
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
         * Adds the is_audited flag to the inherited tab config; toString reads tabs and imageUrl
         * from that parent.
         */
        public static class KfInfo extends OrderSelectorServiceProvider.TabsConfig {

            /**
             * Kept as the raw int from is_audited; no mapping to named states happens here.
             */
            @SerializedName("is_audited")
            public int accessState;

            @Override
            public String toString() {
                return "KfInfo{"
                        + ", tabs=" + tabs
                        + ", imageUrl='" + imageUrl + '\''
                        + ", accessState='" + accessState + '\''
                        + '}';
            }
        }

        /**
         * One stat cell: a title, value and unit with an optional link; url_type and h5_title are
         * passed through as received.
         */
        public static class SubInfo {

            @SerializedName("title")
            public String title;

            @SerializedName("value")
            public String value;

            @SerializedName("unit")
            public String unit;

            @SerializedName("url")
            public String url;

            @SerializedName("is_recovery")
            public int is_recovery;

            @SerializedName("url_type")
            public int urlType;

            @SerializedName("h5_title")
            public String h5Title;

            /**
             * Equal when all seven mapped fields match, with two null strings counted as equal
             * through Objects.equals; instanceof lets a subclass instance equal a SubInfo.
             */
            @Override
            public boolean equals(Object obj) {
                if (this == obj) {
                    return true;
                }
                if (!(obj instanceof SubInfo)) {
                    return false;
                }
                SubInfo that = (SubInfo) obj;
                return is_recovery == that.is_recovery
                        && urlType == that.urlType
                        && Objects.equals(title, that.title)
                        && Objects.equals(value, that.value)
                        && Objects.equals(unit, that.unit)
                        && Objects.equals(url, that.url)
                        && Objects.equals(h5Title, that.h5Title);
            }

            @Override
            public int hashCode() {
                // Hashes exactly the fields equals compares, so equal cells give equal hash codes.
                return Objects.hash(title, value, unit, url, is_recovery, urlType, h5Title);
            }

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
         * The "more" link of the stat area, with its link type and page title.
         */
        public static class DataMore {

            @SerializedName("url")
            public String url;

            @SerializedName("url_type")
            public int urlType;

            @SerializedName("h5_title")
            public String h5Title;

            /**
             * Compares all three mapped fields; a url of null and a url of "" count as different.
             */
            @Override
            public boolean equals(Object obj) {
                if (this == obj) {
                    return true;
                }
                if (!(obj instanceof DataMore)) {
                    return false;
                }
                DataMore that = (DataMore) obj;
                return urlType == that.urlType
                        && Objects.equals(url, that.url)
                        && Objects.equals(h5Title, that.h5Title);
            }

            @Override
            public int hashCode() {
                return Objects.hash(url, urlType, h5Title);
            }

            @Override
            public String toString() {
                return "DataMore{"
                        + "url='" + url + '\''
                        + ", urlType='" + urlType + '\''
                        + ", h5Title='" + h5Title + '\''
                        + '}';
            }

            /**
             * Delegates the blank test to SpannableUtilsKt.isBlankText and inverts it.
             */
            public boolean hasUrl() {
                return !SpannableUtilsKt.isBlankText(url);
            }
        }

        /**
         * One reward banner entry with icon, texts, gradient colours, jump target and log map;
         * type is private, so only equals, hashCode and toString read it.
         */
        public static class IntroduceRewardInfo {

            @SerializedName("type")
            private String type;

            @SerializedName("icon_url") // 提示图标
            public String iconUrl;

            @SerializedName("jump_type") // 跳转类型
            public String jumpUrlType;

            @SerializedName("jump_url") // 跳转链接
            public String jumpUrl;

            @SerializedName("title") // 标题
            public String title;

            @SerializedName("desc") // 描述
            public String desc;

            @SerializedName("background_color_start") // 背景色起始
            public String bgColorStart;

            @SerializedName("background_color_end") // 背景色结束
            public String bgColorEnd;

            @SerializedName("log_data")
            public Map<String, Object> logData;

            /**
             * Maps the jump type string to a code: "interior" gives 1, "third" gives 2, and "h5"
             * or any other string, such as "app", gives 0.
             */
            public int getJumpUrlTypeCode() {
                switch (this.jumpUrlType) {
                    case "interior": // 内部链接
                        return 1;
                    case "third": // 第三方跳转
                        return 2;
                    case "h5":
                    default:
                        return 0;
                }
            }

            /**
             * Uses getClass rather than instanceof, so a subclass instance never equals a plain
             * one; logData is left out, so entries differing only in log data are equal.
             */
            @Override
            public boolean equals(Object o) {
                if (this == o) {
                    return true;
                }
                if (o == null || getClass() != o.getClass()) {
                    return false;
                }
                IntroduceRewardInfo that = (IntroduceRewardInfo) o;
                return Objects.equals(jumpUrlType, that.jumpUrlType)
                        && Objects.equals(type, that.type)
                        && Objects.equals(iconUrl, that.iconUrl)
                        && Objects.equals(jumpUrl, that.jumpUrl)
                        && Objects.equals(title, that.title)
                        && Objects.equals(desc, that.desc)
                        && Objects.equals(bgColorStart, that.bgColorStart)
                        && Objects.equals(bgColorEnd, that.bgColorEnd);
            }

            @Override
            public int hashCode() {
                // Hashes the same eight fields equals compares, also leaving logData out.
                return Objects.hash(type, iconUrl, jumpUrlType, jumpUrl, title, desc, bgColorStart, bgColorEnd);
            }

            @Override
            public String toString() {
                return "IntroduceRewardInfo{"
                        + "type='" + type + '\''
                        + ", iconUrl='" + iconUrl + '\''
                        + ", jumpUrlType=" + jumpUrlType
                        + ", jumpUrl='" + jumpUrl + '\''
                        + ", title='" + title + '\''
                        + ", desc='" + desc + '\''
                        + ", bgColorStart='" + bgColorStart + '\''
                        + ", bgColorEnd='" + bgColorEnd + '\''
                        + '}';
            }
        }

        /**
         * A titled link in the title area, with a name, a url and a url type.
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
         * 司机消息按钮气泡
         */
        public static class TitleMsgBubble {

            /**
             * Both bubble fields stay null when msg_bubble_info omits them.
             */
            @SerializedName("image_url")
            public String imageUrl;

            @SerializedName("jump_url")
            public String jumpUrl;
        }
    }

    /**
     * Prints only data, which goes on through IndexMenuData.toString.
     */
    @Override
    public String toString() {
        return "NIndexMenuResponse{"
                    + "data=" + data
                    + '}';
    }
}
