/*
 * Models the home-screen reward payload as classes that Gson fills by the key in each field's
 * annotation. RewardData holds a header, grouped activity cards, banners, web cards, two newcomer
 * sections and numeric weights. Five types implement HomeListAdapter.HomeListItem: each returns
 * itself from getData and a fixed view-type number, so parsed objects go straight into the list.
 * Codes are derived from raw server strings when read, for example "ing" and "pre" become 1 and 2.
 * A few helpers fill blank titles in place, some from Android string resources through
 * BusinessApi's application context.
 */
package com.zenvinia.driver.home.model;

import com.didi.sdk.business.api.BusinessApi;
import com.didi.sdk.tools.utils.TextUtil;
import com.google.gson.annotations.SerializedName;
import com.zenvinia.driver.home.component.mainview.HomeListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * Extends HomeResponse with RewardData as its type argument. In both sample strings below, that
 * payload sits under the "data" key, next to "errno" and "errmsg".
 */
public class HomeRewardInfo extends HomeResponse<HomeRewardInfo.RewardData> {

    /**
     * Every field is reference-typed and filled only from the key named in its annotation. A key
     * missing from the response leaves the field null, so each section has to be null-checked
     * before use. For example, the second sample has no sort_weight key, which leaves sortWeight
     * null.
     */
    public static class RewardData {

        @SerializedName("head")
        public Head head;

        /**
         * Groups stay in the order the server sends them; the first sample sends an "ing" group
         * and then a "pre" group. Each group still needs CardGroup.normalize, which returns null
         * for any status other than those two.
         */
        @SerializedName(value = "card_groups")
        public List<CardGroup> cardGroups;

        /**
         * Because this field is a List, the JSON value under banner_card must be an array of
         * objects. Gson's collection handling fails on a single object, and the alternate sample
         * sends exactly that.
         */
        @SerializedName("banner_card")
        public List<Banner2> banners;

        /**
         * The JSON key web_card lands in a field named rewardCards. When you match server keys to
         * fields, search by the annotation, not by the Java name.
         */
        @SerializedName("web_card")
        public List<WebCard> rewardCards;

        /**
         * The key is used exactly as spelled in the annotation. Renaming the Java field is
         * harmless, but changing the annotation string stops the section from being read. Call
         * applyDefaults on the section before reading its header if the default title is wanted.
         */
        @SerializedName("newcommer_activity")
        public NewDriverActivity newDriverActivity;

        /**
         * Same spelling rule as the activity section. This section holds CommunityCard items
         * rather than WebCard items, and it has its own applyDefaults with a different default
         * title.
         */
        @SerializedName("newcommer_community")
        public NewDriverCommunity newDriverCommunity;

        /**
         * A null value here means the response carried no sort_weight object at all. That is
         * different from a present object whose weights are all zero.
         */
        @SerializedName("sort_weight")
        public SortWeight sortWeight;

        /**
         * All four weights are primitive ints, so a key missing inside the object reads as 0, not
         * null. The first sample sends head 10, card_groups 9, banner_card 2 and broadcast 0.
         * Nothing in this class compares or orders by these numbers.
         */
        public static final class SortWeight {
            @SerializedName("banner_card")
            public int bannerCard;

            @SerializedName("broadcast")
            public int broadcast;

            @SerializedName("card_groups")
            public int cardGroups;

            @SerializedName("head")
            public int head;
        }

        /**
         * A status-titled group of ActivityItem cards. The private string type is turned into a
         * cached bizState: 1 for "ing", 2 for "pre", 0 for anything else including null.
         * normalize, isEmpty and getBizState all rely on that cached value.
         */
        public static final class CardGroup implements HomeListAdapter.HomeListItem {
            @Override
            public boolean equals(Object obj) {
                if (this == obj) {
                    return true;
                }
                if (!(obj instanceof CardGroup)) {
                    return false;
                }
                CardGroup other = (CardGroup) obj;
                // The negated chain of inequalities is true only when all three fields match.
                // Objects.equals treats two nulls as equal and never throws on a null field.
                return !(!Objects.equals(title, other.title)
                        || !Objects.equals(type, other.type)
                        || !Objects.equals(list, other.list));
            }

            @Override
            public int hashCode() {
                // Hashes exactly the three fields that equals compares, so equal groups always
                // hash alike. If you add a field to one method, add it to the other as well.
                return Objects.hash(title, type, list);
            }

            @Override
            public String toString() {
                // bizState is printed as currently cached. It reads -1 until getBizState has run
                // once, for example before normalize or isEmpty is called.
                return "Group{" +
                        "title='" + title + '\'' +
                        ", type='" + type + '\'' +
                        ", list=" + list +
                        ", bizState=" + bizState +
                        '}';
            }

            /**
             * Returns null for null input or for a state of 0. Otherwise it fills a blank title in
             * place and returns the same instance, not a copy. Example: type "end" gives state 0,
             * so the result is null. Type "pre" with a blank title gives state 2, so the second
             * resource id is loaded into title. An empty list is not checked here; use isEmpty for
             * that.
             */
            public static CardGroup normalize(CardGroup group) {
                if (group == null || group.getBizState() == 0) {
                    return null;
                }
                // Only a blank title is replaced, so a non-blank status_text from the server
                // always wins over the resource default.
                if (TextUtil.isBlankText(group.title)) {
                    // 默认标题的字符串资源 id
                    int titleId = group.getBizState() == 1 ? 2131756876
                            : 2131756875;
                    // Reads the string through BusinessApi's application context. normalize
                    // therefore needs that context to be set, and it needs Android resources,
                    // whenever a title is blank.
                    group.title = BusinessApi.getInstance().getAppContext().getResources().getString(titleId);
                }
                return group;
            }

            /**
             * Uses -1 as the "not yet computed" marker. The first call maps type and stores the
             * result; later calls return the stored value without reading type again. Examples:
             * "ing" gives 1, "pre" gives 2, "end" or null gives 0.
             */
            private int getBizState() {
                if (bizState == -1) {
                    // The string literals are on the left of equals, so a null type falls through
                    // to 0 instead of throwing.
                    bizState = "ing".equals(type) ? 1 : ("pre".equals(type) ? 2 : 0);
                }
                return bizState;
            }

            /**
             * True when the list is null, when it is empty, or when the state is unknown. A group
             * that passed normalize can still be empty here if its list is missing or has no
             * items.
             */
            public boolean isEmpty() {
                return list == null || list.isEmpty() || getBizState() == 0;
            }

            /**
             * Fixed at 8. That value is distinct from the other list item types here: Head is 7,
             * ActivityItem 9, WebCard 10 and CommunityCard 13. Keep it distinct so the adapter can
             * tell group rows apart.
             */
            @Override
            public int getViewType() {
                return 8;
            }

            /**
             * The group serves as its own adapter data, so whoever receives it gets this same
             * mutable instance.
             */
            @Override
            public Object getData() {
                return this;
            }

            /**
             * May be null when the key is absent. Group equality and hashing depend on this list's
             * element order and on each item's full equality.
             */
            @SerializedName("list")
            public List<ActivityItem> list;
            /**
             * Filled from status_text. normalize overwrites it in place when it is blank, which
             * also changes the result of equals and hashCode for this group.
             */
            @SerializedName("status_text")
            public String title;
            /**
             * The raw status_value string. Being private, it is read only by getBizState and by
             * equals, hashCode and toString.
             */
            @SerializedName("status_value")
            private String type;
            /**
             * Has no annotation, so Gson matches it to a key named bizState. Gson builds the class
             * through its implicit no-arg constructor, so the -1 initializer applies whenever that
             * key is absent.
             */
            private int bizState = -1;

            /**
             * One activity card inside a group. It is split into nested value types for the
             * status, progress, join condition, reward, time texts and extra links, and any of
             * those may be null.
             */
            public static final class ActivityItem implements HomeListAdapter.HomeListItem {

                /**
                 * Takes the link from biz_external. The result is null when biz_external is
                 * absent, and also when it is present without a jump_url.
                 */
                public String getJumpUrl() {
                    if (bizInfo != null) {
                        return bizInfo.jumpUrl;
                    }
                    return null;
                }

                /**
                 * Hashes the same fields that equals compares, which is every field except
                 * orderType. Keep the two lists in step when fields change.
                 */
                @Override
                public int hashCode() {
                    return Objects.hash(activityId, displayId, activityType, activityDisplayType,
                            type, stateValue, typeText, typeIconUrl,
                            title, status, progress, joinCondition, reward, date, bizInfo);
                }

                /**
                 * stateValue is compared as an int; every other field goes through Objects.equals,
                 * which calls into the nested types' own equals. So a change in a single
                 * ProgressDate's status is enough to make two items unequal.
                 */
                @Override
                public boolean equals(Object obj) {
                    if (this == obj) {
                        return true;
                    }
                    if (!(obj instanceof ActivityItem)) {
                        return false;
                    }
                    ActivityItem other = (ActivityItem) obj;
                    return !(stateValue != other.stateValue ||
                            !Objects.equals(activityId, other.activityId)
                            || !Objects.equals(displayId, other.displayId)
                            || !Objects.equals(activityType, other.activityType)
                            || !Objects.equals(activityDisplayType, other.activityDisplayType)
                            || !Objects.equals(type, other.type)
                            || !Objects.equals(typeText, other.typeText)
                            || !Objects.equals(typeIconUrl, other.typeIconUrl)
                            || !Objects.equals(title, other.title)
                            || !Objects.equals(status, other.status)
                            || !Objects.equals(progress, other.progress)
                            || !Objects.equals(joinCondition, other.joinCondition)
                            || !Objects.equals(reward, other.reward)
                            || !Objects.equals(date, other.date)
                            || !Objects.equals(bizInfo, other.bizInfo));
                }

                @Override
                public String toString() {
                    // Prints stateValue under the label typeValue and leaves orderType out, so log
                    // output does not mirror the field names one to one.
                    return "Item{" +
                            "activityId='" + activityId + '\'' +
                            ", displayId='" + displayId + '\'' +
                            ", activityType='" + activityType + '\'' +
                            ", activityDisplayType='" + activityDisplayType + '\'' +
                            ", type='" + type + '\'' +
                            ", typeValue=" + stateValue +
                            ", typeText='" + typeText + '\'' +
                            ", typeIconUrl='" + typeIconUrl + '\'' +
                            ", title='" + title + '\'' +
                            ", status=" + status +
                            ", progress=" + progress +
                            ", joinCondition=" + joinCondition +
                            ", reward=" + reward +
                            ", date=" + date +
                            ", bizInfo=" + bizInfo +
                            '}';
                }

                /**
                 * Fixed at 9, distinct from the group's 8, so an activity card and its group
                 * header never share a view type.
                 */
                @Override
                public int getViewType() {
                    return 9;
                }

                @Override
                public Object getData() {
                    return this;
                }

                /**
                 * Holds the card's own status text and value. The numeric code is recomputed on
                 * every call rather than cached.
                 */
                public static final class Status {

                    /**
                     * Uses the same mapping as CardGroup.getBizState. With the sample values,
                     * "ing" gives 1, "pre" gives 2 and "end" gives 0. An item can therefore have
                     * code 0 inside a group whose state is 1, as the "end" items in the first
                     * sample's "ing" group do.
                     */
                    public int getStatusCode() {
                        return "ing".equals(type) ? 1
                                : ("pre".equals(type) ? 2 : 0);
                    }

                    @Override
                    public boolean equals(Object obj) {
                        if (this == obj) {
                            return true;
                        }
                        if (!(obj instanceof Status)) {
                            return false;
                        }
                        Status other = (Status) obj;
                        // Compares text and the raw value string, not the derived code, so two
                        // statuses with different unknown values are unequal even though both give
                        // code 0.
                        return !(!Objects.equals(text, other.text)
                                || !Objects.equals(type, other.type));
                    }

                    @Override
                    public int hashCode() {
                        return Objects.hash(text, type);
                    }

                    @Override
                    public String toString() {
                        return "Status{" +
                                "text='" + text + '\'' +
                                ", type='" + type + '\'' +
                                '}';
                    }

                    @SerializedName("text")
                    public String text;
                    /**
                     * Private raw value string, read only by getStatusCode, equals, hashCode and
                     * toString.
                     */
                    @SerializedName("value")
                    private String type;
                }

                /**
                 * Describes the progress block: a template string plus optional text and date
                 * lists, any of which may be absent or null.
                 */
                public static final class Progress {

                    public int getProgressType() {
                        // Returns 2 only for "sign_in"; anything else returns 1, including null
                        // and the sample's "texts". So a progress block with no tpl key falls back
                        // to 1.
                        return "sign_in".equals(type) ? 2 : 1;
                    }

                    @Override
                    public boolean equals(Object obj) {
                        if (this == obj) {
                            return true;
                        }
                        if (!(obj instanceof Progress)) {
                            return false;
                        }
                        Progress other = (Progress) obj;
                        // Compares the raw template string and both lists in order. Two blocks
                        // with the same dates in a different order are unequal.
                        return !(!Objects.equals(type, other.type)
                                || !Objects.equals(texts, other.texts)
                                || !Objects.equals(dates, other.dates));
                    }

                    @Override
                    public int hashCode() {
                        return Objects.hash(type, texts, dates);
                    }

                    @Override
                    public String toString() {
                        return "Progress{" +
                                "type='" + type + '\'' +
                                ", texts=" + texts +
                                ", dates=" + dates +
                                '}';
                    }

                    @SerializedName("tpl")
                    private String type;//进度条样式，sign_in = 签到活动进度条

                    /**
                     * Free display lines, such as the sample's single completion line. They are
                     * kept as given and are never split or counted here.
                     */
                    @SerializedName("texts")
                    public List<String> texts;

                    /**
                     * Kept in server order. The samples send between two and eight entries, each
                     * with status 0 or 1.
                     */
                    @SerializedName("dates")
                    public List<ProgressDate> dates;

                    /**
                     * One date label with an int status read from the key "status". The Java field
                     * is named type even though the JSON key is "status".
                     */
                    public static final class ProgressDate {
                        @Override
                        public boolean equals(Object obj) {
                            if (this == obj) {
                                return true;
                            }
                            if (!(obj instanceof ProgressDate)) {
                                return false;
                            }
                            ProgressDate other = (ProgressDate) obj;
                            // type is compared as an int and text through Objects.equals, so two
                            // null texts with the same status count as equal.
                            return !(type != other.type || !Objects.equals(text, other.text));
                        }

                        @Override
                        public int hashCode() {
                            return Objects.hash(type, text);
                        }

                        @Override
                        public String toString() {
                            return "Date{" +
                                    "type=" + type +
                                    ", text='" + text + '\'' +
                                    '}';
                        }

                        @SerializedName("text")
                        public String text;   //显示日期
                        /**
                         * A primitive int, so a missing status reads as 0, which cannot be told
                         * apart from an explicit 0 sent by the server.
                         */
                        @SerializedName("status")
                        public int type;
                    }
                }

                /**
                 * The participation condition shown on a card. Its int type is read from the JSON
                 * key "status".
                 */
                public static final class JoinCondition {
                    @Override
                    public boolean equals(Object obj) {
                        if (this == obj) {
                            return true;
                        }
                        if (!(obj instanceof JoinCondition)) {
                            return false;
                        }
                        JoinCondition other = (JoinCondition) obj;
                        // Equality needs the same int state and the same text; a changed text
                        // alone makes two conditions unequal.
                        return !(type != other.type
                                || !Objects.equals(text, other.text));
                    }

                    @Override
                    public int hashCode() {
                        return Objects.hash(type, text);
                    }

                    @Override
                    public String toString() {
                        return "JoinCondition{" +
                                "type=" + type +
                                ", text='" + text + '\'' +
                                '}';
                    }

                    /**
                     * A primitive int, so a missing key reads as 0 and falls in the same bucket as
                     * an explicit 0.
                     */
                    @SerializedName("status")
                    public int type; //参与条件状态，1=已经满足参与条件或者可以参与的活动，0=未满足参与条件的活动

                    @SerializedName("text")
                    public String text;
                }

                /**
                 * The current reward. The amount stays a string such as "60.2", so no number
                 * parsing, rounding or currency handling happens in this class.
                 */
                public static final class Reward {
                    @Override
                    public boolean equals(Object obj) {
                        if (this == obj) {
                            return true;
                        }
                        if (!(obj instanceof Reward)) {
                            return false;
                        }
                        Reward other = (Reward) obj;
                        // Compares all five fields, including the private type that has no getter,
                        // so a reward changing from "cash" to "point" makes two rewards unequal.
                        return !(!Objects.equals(type, other.type)
                                || !Objects.equals(iconUrl, other.iconUrl)
                                || !Objects.equals(desc, other.desc)
                                || !Objects.equals(value, other.value)
                                || !Objects.equals(valueUnit, other.valueUnit));
                    }

                    @Override
                    public int hashCode() {
                        return Objects.hash(type, iconUrl, desc, value, valueUnit);
                    }

                    @Override
                    public String toString() {
                        return "Reward{" +
                                "type='" + type + '\'' +
                                ", iconUrl='" + iconUrl + '\'' +
                                ", desc='" + desc + '\'' +
                                ", value='" + value + '\'' +
                                ", valueUnit='" + valueUnit + '\'' +
                                '}';
                    }

                    @SerializedName("type")
                    private String type;

                    /**
                     * May be an empty string rather than null, as most sample rewards send it. A
                     * null check alone does not tell you whether an icon is present.
                     */
                    @SerializedName("icon_url")
                    public String iconUrl;

                    @SerializedName("desc")
                    public String desc;//介绍文字

                    @SerializedName("amount")
                    public String value;//奖励值

                    @SerializedName("unit_text")
                    public String valueUnit;//单位
                }

                /**
                 * Two ready-made time strings from time_info. Neither is parsed as a date or time
                 * here.
                 */
                public static final class ActivityDate {

                    @Override
                    public boolean equals(Object obj) {
                        if (this == obj) {
                            return true;
                        }
                        if (!(obj instanceof ActivityDate)) {
                            return false;
                        }
                        ActivityDate other = (ActivityDate) obj;
                        // Both strings take part in equality, so a server-side update to either
                        // text makes two otherwise equal items unequal.
                        return !(!Objects.equals(activityTime, other.activityTime)
                                || !Objects.equals(activityStatusTime, other.activityStatusTime));
                    }

                    @Override
                    public int hashCode() {
                        return Objects.hash(activityTime, activityStatusTime);
                    }

                    @Override
                    public String toString() {
                        return "Date{" +
                                "activityTime='" + activityTime + '\'' +
                                ", activityStatusTime='" + activityStatusTime + '\'' +
                                '}';
                    }

                    @SerializedName("full_time_text")
                    public String activityTime;//活动时间

                    @SerializedName("short_time_text")
                    public String activityStatusTime;//活动结束时长
                }

                /**
                 * Extra links and images for a card. Equality, hashing and toString cover only
                 * jumpUrl and finishIconUrl.
                 */
                public static final class BizInfo {
                    @Override
                    public boolean equals(Object obj) {
                        if (this == obj) {
                            return true;
                        }
                        if (!(obj instanceof BizInfo)) {
                            return false;
                        }
                        BizInfo other = (BizInfo) obj;
                        // The reservation fields are left out, so two BizInfo objects that differ
                        // only there compare equal and hash alike. Changes to them alone therefore
                        // leave ActivityItem equality unchanged too.
                        return !(!Objects.equals(jumpUrl, other.jumpUrl)
                                || !Objects.equals(finishIconUrl, other.finishIconUrl));
                    }

                    @Override
                    public int hashCode() {
                        return Objects.hash(jumpUrl, finishIconUrl);
                    }

                    @Override
                    public String toString() {
                        return "BizInfo{" +
                                "jumpUrl='" + jumpUrl + '\'' +
                                ", finishIconUrl='" + finishIconUrl + '\'' +
                                '}';
                    }

                    /**
                     * The source of ActivityItem.getJumpUrl; that method returns whatever is here,
                     * including null or an empty string.
                     */
                    @SerializedName("jump_url")
                    public String jumpUrl;

                    /**
                     * The Java field keeps the snake_case key as its name. It is excluded from
                     * equals, hashCode and toString.
                     */
                    @SerializedName("reservation_tag")
                    public String reservation_tag;

                    /**
                     * Same naming as reservation_tag, and likewise outside equality, hashing and
                     * toString.
                     */
                    @SerializedName("reservation_background")
                    public String reservation_background;

                    @SerializedName("finish_pic_url")
                    public String finishIconUrl;//完成任务背景图
                }

                /**
                 * A string identifier kept exactly as sent. It takes part in equality, so two
                 * cards with different ids never compare equal.
                 */
                @SerializedName("activity_id")
                public String activityId;
                /**
                 * A separate string id taken from display_id. It is compared independently of
                 * activityId.
                 */
                @SerializedName("display_id")
                public String displayId;

                /**
                 * The only data field of ActivityItem excluded from equals, hashCode and toString,
                 * so a change here alone does not make two items unequal.
                 */
                @SerializedName("order_type")
                public String orderType; //订单类型

                /**
                 * Filled from activity_tpl_type. It takes part in equality and is not interpreted
                 * in this class.
                 */
                @SerializedName("activity_tpl_type")
                public String activityType;

                @SerializedName("activity_display_type")
                public String activityDisplayType;

                /**
                 * Filled from card_type; the samples send an empty string. Being private, it is
                 * read only by equals, hashCode and toString.
                 */
                @SerializedName("card_type")
                private String type;
                /**
                 * Has no annotation, so Gson matches it to a key named stateValue. When that key
                 * is absent the field stays -1, and it still takes part in equals and hashCode.
                 */
                private int stateValue = -1;

                /**
                 * JSON "title" lands in typeText, while "desc_text" lands in the field named
                 * title. Keep this crossed mapping in mind when binding views.
                 */
                @SerializedName("title")
                public String typeText;
                @SerializedName("icon_url")
                public String typeIconUrl;
                @SerializedName("desc_text")
                public String title;

                /**
                 * Any nested block may be null. In the first sample, item 666 has no progress_data
                 * and no now_reward, and item 999 has no progress_data, leaving those fields null.
                 */
                @SerializedName("status_info")
                public Status status;
                @SerializedName("progress_data")
                public Progress progress;
                @SerializedName("join_condition") //参与条件说明
                public JoinCondition joinCondition;
                @SerializedName("now_reward")//现奖励
                public Reward reward;
                @SerializedName("time_info")//时间信息
                public ActivityDate date;
                @SerializedName("biz_external")
                public BizInfo bizInfo;
            }

        }

        /**
         * One banner with its image, link and link type, plus tracking data. Equality covers six
         * fields.
         */
        public static final class Banner2 {

            @Override
            public boolean equals(Object obj) {
                if (this == obj) {
                    return true;
                }
                if (!(obj instanceof Banner2)) {
                    return false;
                }
                Banner2 other = (Banner2) obj;
                // hasReportError is left out, so setting the flag changes neither equality nor the
                // hash code of a banner.
                return !(!Objects.equals(imgUrl, other.imgUrl)
                        || !Objects.equals(jumpUrl, other.jumpUrl)
                        || !Objects.equals(jumpUrlType, other.jumpUrlType)
                        || !Objects.equals(logData, other.logData)
                        || !Objects.equals(impTracks, other.impTracks)
                        || !Objects.equals(clickTracks, other.clickTracks));
            }

            @Override
            public int hashCode() {
                // Hashes the same six fields that equals compares, so both methods need updating
                // together.
                return Objects.hash(imgUrl, jumpUrl, jumpUrlType, logData, impTracks, clickTracks);
            }

            @Override
            public String toString() {
                // Prints hasReportError but omits logData and clickTracks, the reverse of what
                // equals covers for those fields.
                return "Banner{" +
                        "imgUrl='" + imgUrl + '\'' +
                        ", jumpUrl='" + jumpUrl + '\'' +
                        ", jumpUrlType='" + jumpUrlType + '\'' +
                        ", impTracks=" + impTracks +
                        ", hasReportError=" + hasReportError +
                        '}';
            }

            @SerializedName("image")
            public String imgUrl;

            @SerializedName("link")
            public String jumpUrl;

            @SerializedName("linkType")
            public String jumpUrlType;

            /**
             * Untyped values. With Gson's default handling for Object, JSON numbers arrive as
             * Double and nested objects as maps, so readers must cast with care.
             */
            @SerializedName("log_data")
            public HashMap<String, Object> logData;//日志上报字段


            /**
             * A concrete ArrayList that may be null when the server omits the key. It counts
             * toward equality.
             */
            @SerializedName("imp_tracks")
            public ArrayList<String> impTracks; //曝光点,服务端返回

            /**
             * Same shape and null rule as impTracks. It is compared in equals but left out of
             * toString.
             */
            @SerializedName("click_tracks")
            public ArrayList<String> clickTracks; //点击点，服务端返回

            public boolean isImgUrlEmpty() {
                // Relies on TextUtil.isBlankText, so null and blank image strings are treated the
                // same way.
                return TextUtil.isBlankText(imgUrl);
            }

            /**
             * A mutable public flag that starts false. It has no annotation, so Gson would also
             * read a key named hasReportError if the response sent one.
             */
            public boolean hasReportError = false;
        }

        /**
         * A section header with a title, a jump text and a jump URL. RewardData and both newcomer
         * sections use it.
         */
        public static final class Head implements HomeListAdapter.HomeListItem {

            /**
             * Always returns a non-null Head. A null argument is replaced by a new instance whose
             * jumpText and jumpUrl stay null. A non-null argument is changed in place and
             * returned. Only a blank title is filled, from a fixed string resource, so a server
             * title survives.
             */
            public static Head withDefaultTitle(Head head) {
                if (head == null) {
                    head = new Head();
                }
                if (TextUtil.isBlankText(head.title)) {
                    // 默认标题的字符串资源 id
                    head.title = BusinessApi.getInstance().getAppContext().getString(2131756874);
                }
                return head;
            }

            @Override
            public boolean equals(Object obj) {
                if (this == obj) {
                    return true;
                }
                if (!(obj instanceof Head)) {
                    return false;
                }
                Head other = (Head) obj;
                // Compares all three string fields, so filling a default title changes equality
                // against an unfilled copy.
                return !(!Objects.equals(title, other.title)
                        || !Objects.equals(jumpText, other.jumpText)
                        || !Objects.equals(jumpUrl, other.jumpUrl));
            }

            @Override
            public int hashCode() {
                return Objects.hash(title, jumpText, jumpUrl);
            }

            @Override
            public String toString() {
                return "Head{" +
                        "title='" + title + '\'' +
                        ", jumpText='" + jumpText + '\'' +
                        ", jumpUrl='" + jumpUrl + '\'' +
                        '}';
            }

            @SerializedName("title")
            public String title;

            @SerializedName("jump_text")
            public String jumpText;

            @SerializedName("jump_url")
            public String jumpUrl;

            /**
             * Fixed at 7, distinct from the other item types here.
             */
            @Override
            public int getViewType() {
                return 7;
            }

            @Override
            public Object getData() {
                return this;
            }

        }


        /**
         * A card that loads content from a URL at a given ratio. It keeps Object identity
         * equality, so two cards parsed from the same JSON compare unequal, including inside
         * NewDriverActivity's card list.
         */
        public static final class WebCard implements HomeListAdapter.HomeListItem {
            /**
             * Unannotated and primitive, so it is 0 unless a key named sequenceNo is present.
             * Nothing in this class assigns it.
             */
            public long sequenceNo;

            @SerializedName("content_url")
            public String contentUrl;//webcard卡片url

            /**
             * A primitive float that reads 0 when the key is absent. No range check happens here.
             */
            @SerializedName("card_ratio")
            public float cardRatio;

            public boolean isContentEmpty() {
                // Relies on TextUtil.isBlankText, so null and blank content URLs both count as
                // empty.
                return TextUtil.isBlankText(contentUrl);
            }

            public String getContentUrl() {
                return contentUrl;
            }

            public float getCardRatio() {
                return cardRatio;
            }

            @Override
            public int getViewType() {
                // Fixed at 10, distinct from the other item types here.
                return 10;
            }

            @Override
            public Object getData() {
                return this;
            }
        }

        /**
         * A community section made of a header and its cards. Its equality covers both, and the
         * cards are compared through CommunityCard.equals.
         */
        public static final class NewDriverCommunity {

            /**
             * Changes the section in place. A null header is replaced, a blank title is set, and
             * jumpText is defaulted only when jumpUrl is present. Calling it again changes
             * nothing, because the filled fields are no longer blank. Example: header null gives a
             * new Head with the community title, and both link fields stay null.
             */
            public void applyDefaults() {
                if (header == null) {
                    header = new Head();
                }
                if (TextUtil.isBlankText(header.title)) {
                    // The default is a literal, not a string resource, so it does not depend on
                    // the app context.
                    header.title = "新人社区";
                }

                if (!TextUtil.isBlankText(header.jumpUrl)) {
                    // 有跳转链接但没有跳转文案时补默认文案
                    if (TextUtil.isBlankText(header.jumpText)) {
                        header.jumpText = "全部";
                    }
                }
            }

            @SerializedName("head")
            public Head header;

            @SerializedName("cards_list")
            public List<CommunityCard> cards;

            @Override
            public boolean equals(Object obj) {
                if (this == obj) {
                    return true;
                }
                if (!(obj instanceof NewDriverCommunity)) {
                    return false;
                }
                NewDriverCommunity other = (NewDriverCommunity) obj;
                // header goes through Head.equals, so a header whose defaults were filled differs
                // from one that was not.
                return !(!Objects.equals(header, other.header)
                        || !Objects.equals(cards, other.cards));
            }

            @Override
            public int hashCode() {
                return Objects.hash(header, cards);
            }

            @Override
            public String toString() {
                // The printed label reads NewDriverActivity even for this community type, so check
                // the field contents when reading logs.
                return "NewDriverActivity{" +
                        "header=" + header +
                        ", cards=" + cards +
                        '}';
            }

            /**
             * A community card with text, a button and an optional tag. All six fields take part
             * in equality.
             */
            public static final class CommunityCard implements HomeListAdapter.HomeListItem {

                @Override
                public boolean equals(Object obj) {
                    if (this == obj) {
                        return true;
                    }
                    if (!(obj instanceof CommunityCard)) {
                        return false;
                    }
                    CommunityCard other = (CommunityCard) obj;
                    // The tag is compared through CommunityTag.equals, which looks only at its
                    // text.
                    return !(!Objects.equals(title, other.title)
                            || !Objects.equals(content, other.content)
                            || !Objects.equals(progressDesc, other.progressDesc)
                            || !Objects.equals(btnText, other.btnText)
                            || !Objects.equals(btnJumpUrl, other.btnJumpUrl)
                            || !Objects.equals(tag, other.tag));
                }

                @Override
                public int hashCode() {
                    return Objects.hash(title, content, progressDesc, btnText, btnJumpUrl, tag);
                }

                @Override
                public String toString() {
                    return "Card{" +
                            "title='" + title + '\'' +
                            ", content='" + content + '\'' +
                            ", progressDesc='" + progressDesc + '\'' +
                            ", btnText='" + btnText + '\'' +
                            ", btnJumpUrl='" + btnJumpUrl + '\'' +
                            ", tag=" + tag +
                            '}';
                }

                @SerializedName("title")
                public String title;

                @SerializedName("desc_text")
                public String content;

                @SerializedName("progress_text")
                public String progressDesc;

                @SerializedName("jump_text")
                public String btnText;

                @SerializedName("jump_url")
                public String btnJumpUrl;


                /**
                 * May be null when the server sends no tag_info. Objects.equals and Objects.hash
                 * accept that without throwing.
                 */
                @SerializedName("tag_info")
                public CommunityTag tag;

                @Override
                public int getViewType() {
                    // Fixed at 13, distinct from the other item types here.
                    return 13;
                }

                @Override
                public Object getData() {
                    return this;
                }

                /**
                 * Not declared final, unlike its neighbors. Its equality and hash use text alone.
                 */
                public static class CommunityTag {
                    @Override
                    public boolean equals(Object obj) {
                        if (this == obj) {
                            return true;
                        }
                        if (!(obj instanceof CommunityTag)) {
                            return false;
                        }
                        CommunityTag other = (CommunityTag) obj;
                        return !(!Objects.equals(text, other.text));
                    }

                    @Override
                    public int hashCode() {
                        return Objects.hash(text);
                    }

                    @Override
                    public String toString() {
                        return "Tag{" +
                                "text='" + text + '\'' +
                                '}';
                    }

                    @SerializedName("text")
                    public String text;
                }
            }
        }

        /**
         * A newcomer activity section. Its header defaults match the community section's apart
         * from the title, but its cards are WebCard objects.
         */
        public static final class NewDriverActivity {

            @Override
            public boolean equals(Object obj) {
                if (this == obj) {
                    return true;
                }
                if (!(obj instanceof NewDriverActivity)) {
                    return false;
                }
                NewDriverActivity other = (NewDriverActivity) obj;
                // The cards list is compared with List.equals. Because WebCard keeps identity
                // equality, two sections parsed separately are equal only if both card lists are
                // null.
                return !(!Objects.equals(header, other.header)
                        || !Objects.equals(cards, other.cards));
            }

            @Override
            public int hashCode() {
                return Objects.hash(header, cards);
            }

            @Override
            public String toString() {
                return "NewDriverActivity{" +
                        "header=" + header +
                        ", cards=" + cards +
                        '}';
            }

            /**
             * Changes the section in place, with the same steps as the community version. A
             * non-blank jumpUrl with a blank jumpText gets the default text; a blank jumpUrl
             * leaves jumpText untouched even when it is blank.
             */
            public void applyDefaults() {
                if (header == null) {
                    header = new Head();
                }
                if (TextUtil.isBlankText(header.title)) {
                    header.title = "新人活动";
                }
                if (!TextUtil.isBlankText(header.jumpUrl)) {
                    // 有跳转链接但没有跳转文案时补默认文案
                    if (TextUtil.isBlankText(header.jumpText)) {
                        header.jumpText = "全部";
                    }
                }
            }

            @SerializedName("head")
            public Head header;

            /**
             * May be null when cards_list is absent. applyDefaults does not touch this list.
             */
            @SerializedName("cards_list")
            public List<WebCard> cards;
        }
    }

    /**
     * A full sample response: errno 0, an empty errmsg, and data holding head, sort_weight, three
     * banners and two card groups. The "ing" group has six items and the "pre" group three. Some
     * items in the "ing" group carry the "end" status, and some omit progress_data or now_reward,
     * which exercises the null branches.
     */
    static String sampleJson = "{\n" +
            "    \"errno\": 0,\n" +
            "    \"errmsg\": \"\",\n" +
            "    \"data\": {\n" +
            "        \"head\": {\n" +
            "            \"jump_url\": \"https://xxx/abc?some_key=some_value...\",\n" +
            "            \"jump_text\": \"全部\",\n" +
            "            \"title\": \"奖励活动(测试)\"\n" +
            "        },\n" +
            "        \"sort_weight\": {\n" +
            "                            \"head\": 10,\n" +
            "                            \"card_groups\": 9,\n" +
            "                            \"banner_card\": 2,\n" +
            "                            \"broadcast\": 0\n" +
            "        },\n" +
            "        \"banner_card\": [\n" +
            "                                {\n" +
            "                                       \"image\": \"https://images.example/static/kfpub/2961/司机端首页10元.png\",\n" +
            "                                       \"link\": \"https://www.company.example\",\n" +
            "                                       \"linkType\": \"h5\"\n" +
            "                                },\n" +
            "                                {\n" +
            "                                       \"image\": \"https://images.example/static/kfpub/2961/无按钮司机端首页.png\",\n" +
            "                                       \"link\": \"https://www.baidu.com\",\n" +
            "                                       \"linkType\": \"applets\"\n" +
            "                                },\n" +
            "                                {\n" +
            "                                       \"image\": \"https://images.example/static/kfpub/2961/天天领现金司机端首页.png\",\n" +
            "                                       \"link\": \"https://www.baidu.com\",\n" +
            "                                       \"linkType\": \"h5\"\n" +
            "                                }\n" +
            "                            ],\n" +
            "        \"card_groups\": [\n" +
            "            {\n" +
            "                \"status_text\": \"进行中...（测试）\",\n" +
            "                \"status_value\": \"ing\",\n" +
            "                \"list\": [\n" +
            "                    {\n" +
            "                        \"title\": \"活动标题111\",\n" +
            "                        \"icon_url\": \"http://b-ssl.duitang.com/uploads/item/201707/24/20170724111940_ckKW2.thumb.700_0.jpeg\",\n" +
            "                        \"desc_text\": \"完成11单，活动奖励11元\",\n" +
            "                        \"card_type\": \"\",\n" +
            "                        \"status_info\": {\n" +
            "                            \"text\": \"进行中\",\n" +
            "                            \"value\": \"ing\"\n" +
            "                        },\n" +
            "                        \"progress_data\": {\n" +
            "                            \"tpl\": \"sign_in\",\n" +
            "                            \"dates\": [\n" +
            "                                {\n" +
            "                                    \"text\": \"12.02\",\n" +
            "                                    \"status\": 0\n" +
            "                                },\n" +
            "                                {\n" +
            "                                    \"text\": \"12.03\",\n" +
            "                                    \"status\": 1\n" +
            "                                },\n" +
            "                                {\n" +
            "                                    \"text\": \"12.03\",\n" +
            "                                    \"status\": 1\n" +
            "                                },\n" +
            "                                {\n" +
            "                                    \"text\": \"12.03\",\n" +
            "                                    \"status\": 0\n" +
            "                                },\n" +
            "                                {\n" +
            "                                    \"text\": \"12.03\",\n" +
            "                                    \"status\": 1\n" +
            "                                }\n" +
            "                            ],\n" +
            "                            \"texts\": [\n" +
            "                               \"完成进度5/5单\"\n" +
            "                            ]\n" +
            "                        },\n" +
            "                        \"join_condition\": {\n" +
            "                            \"status\": 0,\n" +
            "                            \"text\": \"暂不符合参与条件\"\n" +
            "                        },\n" +
            "                        \"now_reward\": {\n" +
            "                            \"icon_url\": \"\",\n" +
            "                            \"desc\": \"已累积\",\n" +
            "                            \"type\": \"cash\",\n" +
            "                            \"unit_text\": \"元\",\n" +
            "                            \"amount\": \"60.2\"\n" +
            "                        },\n" +
            "                        \"time_info\": {\n" +
            "                            \"full_time_text\": \"活动时间 2019.01.02 - 2019.02.03...\",\n" +
            "                            \"short_time_text\": \"15:00:00结束\"\n" +
            "                        },\n" +
            "                        \"biz_external\": {\n" +
            "                            \"jump_url\": \"www.xx.com?activity_id=253&some_key=some_value\",\n" +
            "                            \"finish_pic_url\": \"http://img.sccnn.com/bimg/338/25635.jpg\"\n" +
            "                        }\n" +
            "                    },\n" +
            "                    {\n" +
            "                        \"title\": \"活动标题222\",\n" +
            "                        \"icon_url\": \"http://b-ssl.duitang.com/uploads/item/201707/24/20170724111940_ckKW2.thumb.700_0.jpeg\",\n" +
            "                        \"desc_text\": \"完成22单，活动奖励22元\",\n" +
            "                        \"card_type\": \"\",\n" +
            "                        \"status_info\": {\n" +
            "                            \"text\": \"即将开始\",\n" +
            "                            \"value\": \"pre\"\n" +
            "                        },\n" +
            "                        \"progress_data\": {\n" +
            "                            \"tpl\": \"texts\",\n" +
            "                            \"dates\": [\n" +
            "                                {\n" +
            "                                    \"text\": \"12.02\",\n" +
            "                                    \"status\": 0\n" +
            "                                },\n" +
            "                                {\n" +
            "                                    \"text\": \"12.03\",\n" +
            "                                    \"status\": 1\n" +
            "                                }\n" +
            "                            ],\n" +
            "                            \"texts\": [\n" +
            "                               \"完成进度5/5单\"\n" +
            "                            ]\n" +
            "                        },\n" +
            "                        \"join_condition\": {\n" +
            "                            \"status\": 1,\n" +
            "                            \"text\": \"可以参加\"\n" +
            "                        },\n" +
            "                        \"now_reward\": {\n" +
            "                            \"icon_url\": \"\",\n" +
            "                            \"desc\": \"已累积\",\n" +
            "                            \"type\": \"point\",\n" +
            "                            \"unit_text\": \"积分\",\n" +
            "                            \"amount\": \"60.2\"\n" +
            "                        },\n" +
            "                        \"time_info\": {\n" +
            "                            \"full_time_text\": \"活动时间 2019.01.02 - 2019.02.03...\",\n" +
            "                            \"short_time_text\": \"15:00:00结束\"\n" +
            "                        },\n" +
            "                        \"biz_external\": {\n" +
            "                            \"jump_url\": \"www.xx.com?activity_id=253&some_key=some_value\",\n" +
            "                            \"finish_pic_url\": \"\"\n" +
            "                        }\n" +
            "                    },\n" +
            "                    {\n" +
            "                        \"title\": \"活动标题333\",\n" +
            "                        \"icon_url\": \"http://b-ssl.duitang.com/uploads/item/201707/24/20170724111940_ckKW2.thumb.700_0.jpeg\",\n" +
            "                        \"desc_text\": \"完成33单，活动奖励33元\",\n" +
            "                        \"card_type\": \"\",\n" +
            "                        \"status_info\": {\n" +
            "                            \"text\": \"已结束\",\n" +
            "                            \"value\": \"end\"\n" +
            "                        },\n" +
            "                        \"progress_data\": {\n" +
            "                            \"tpl\": \"sign_in\",\n" +
            "                            \"dates\": [\n" +
            "                                {\n" +
            "                                    \"text\": \"12.02\",\n" +
            "                                    \"status\": 0\n" +
            "                                },\n" +
            "                                {\n" +
            "                                    \"text\": \"12.03\",\n" +
            "                                    \"status\": 1\n" +
            "                                }\n" +
            "                            ],\n" +
            "                            \"texts\": [\n" +
            "                               \"完成进度5/5单\"\n" +
            "                            ]\n" +
            "                        },\n" +
            "                        \"join_condition\": {\n" +
            "                            \"status\": 0,\n" +
            "                            \"text\": \"暂不符合参与条件\"\n" +
            "                        },\n" +
            "                        \"now_reward\": {\n" +
            "                            \"icon_url\": \"http://b-ssl.duitang.com/uploads/item/201707/24/20170724111940_ckKW2.thumb.700_0.jpeg\",\n" +
            "                            \"desc\": \"已达成目标\",\n" +
            "                            \"type\": \"cash\",\n" +
            "                            \"unit_text\": \"元\",\n" +
            "                            \"amount\": \"60.2\"\n" +
            "                        },\n" +
            "                        \"time_info\": {\n" +
            "                            \"full_time_text\": \"活动时间 2019.01.02 - 2019.02.03...\",\n" +
            "                            \"short_time_text\": \"15:00:00结束\"\n" +
            "                        },\n" +
            "                        \"biz_external\": {\n" +
            "                            \"jump_url\": \"www.xx.com?activity_id=253&some_key=some_value\",\n" +
            "                            \"finish_pic_url\": \"\"\n" +
            "                        }\n" +
            "                    },\n" +
            "                    {\n" +
            "                        \"title\": \"活动标题444\",\n" +
            "                        \"icon_url\": \"http://b-ssl.duitang.com/uploads/item/201707/24/20170724111940_ckKW2.thumb.700_0.jpeg\",\n" +
            "                        \"desc_text\": \"完成4单，活动奖励4元，完成44单，活动奖励44元哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈\",\n" +
            "                        \"card_type\": \"\",\n" +
            "                        \"status_info\": {\n" +
            "                            \"text\": \"进行中\",\n" +
            "                            \"value\": \"ing\"\n" +
            "                        },\n" +
            "                        \"progress_data\": {\n" +
            "                            \"tpl\": \"sign_in\",\n" +
            "                            \"dates\": [\n" +
            "                                {\n" +
            "                                    \"text\": \"12.02\",\n" +
            "                                    \"status\": 0\n" +
            "                                },\n" +
            "                                {\n" +
            "                                    \"text\": \"12.03\",\n" +
            "                                    \"status\": 1\n" +
            "                                },\n" +
            "                                {\n" +
            "                                    \"text\": \"12.04\",\n" +
            "                                    \"status\": 1\n" +
            "                                },\n" +
            "                                {\n" +
            "                                    \"text\": \"12.05\",\n" +
            "                                    \"status\": 0\n" +
            "                                },\n" +
            "                                {\n" +
            "                                    \"text\": \"12.06\",\n" +
            "                                    \"status\": 1\n" +
            "                                },\n" +
            "                                {\n" +
            "                                    \"text\": \"12.07\",\n" +
            "                                    \"status\": 0\n" +
            "                                },\n" +
            "                                {\n" +
            "                                    \"text\": \"12.08\",\n" +
            "                                    \"status\": 1\n" +
            "                                },\n" +
            "                                {\n" +
            "                                    \"text\": \"12.09\",\n" +
            "                                    \"status\": 0\n" +
            "                                }\n" +
            "                            ],\n" +
            "                            \"texts\": [\n" +
            "                               \"完成进度5/5单\"\n" +
            "                            ]\n" +
            "                        },\n" +
            "                        \"join_condition\": {\n" +
            "                            \"status\": 1,\n" +
            "                            \"text\": \"可以参加\"\n" +
            "                        },\n" +
            "                        \"now_reward\": {\n" +
            "                            \"icon_url\": \"\",\n" +
            "                            \"desc\": \"已累积\",\n" +
            "                            \"type\": \"cash\",\n" +
            "                            \"unit_text\": \"元\",\n" +
            "                            \"amount\": \"60.2\"\n" +
            "                        },\n" +
            "                        \"time_info\": {\n" +
            "                            \"full_time_text\": \"活动时间 2019.01.02 - 2019.02.03...\",\n" +
            "                            \"short_time_text\": \"15:00:00结束\"\n" +
            "                        },\n" +
            "                        \"biz_external\": {\n" +
            "                            \"jump_url\": \"www.xx.com?activity_id=253&some_key=some_value\",\n" +
            "                            \"finish_pic_url\": \"http://img.sccnn.com/bimg/338/25635.jpg\"\n" +
            "                        }\n" +
            "                    },\n" +
            "                    {\n" +
            "                        \"title\": \"活动标题555\",\n" +
            "                        \"icon_url\": \"http://b-ssl.duitang.com/uploads/item/201707/24/20170724111940_ckKW2.thumb.700_0.jpeg\",\n" +
            "                        \"desc_text\": \"完成5单，活动奖励55元\",\n" +
            "                        \"card_type\": \"\",\n" +
            "                        \"status_info\": {\n" +
            "                            \"text\": \"已结束\",\n" +
            "                            \"value\": \"end\"\n" +
            "                        },\n" +
            "                        \"progress_data\": {\n" +
            "                            \"tpl\": \"sign_in\",\n" +
            "                            \"dates\": [\n" +
            "                                {\n" +
            "                                    \"text\": \"12.02\",\n" +
            "                                    \"status\": 0\n" +
            "                                },\n" +
            "                                {\n" +
            "                                    \"text\": \"12.03\",\n" +
            "                                    \"status\": 1\n" +
            "                                }\n" +
            "                            ],\n" +
            "                            \"texts\": [\n" +
            "                               \"完成进度5/5单\"\n" +
            "                            ]\n" +
            "                        },\n" +
            "                        \"join_condition\": {\n" +
            "                            \"status\": 0,\n" +
            "                            \"text\": \"暂不符合参与条件\"\n" +
            "                        },\n" +
            "                        \"now_reward\": {\n" +
            "                            \"icon_url\": \"\",\n" +
            "                            \"desc\": \"已累积\",\n" +
            "                            \"type\": \"cash\",\n" +
            "                            \"unit_text\": \"元\",\n" +
            "                            \"amount\": \"60.2\"\n" +
            "                        },\n" +
            "                        \"time_info\": {\n" +
            "                            \"full_time_text\": \"活动时间 2019.01.02 - 2019.02.03...\",\n" +
            "                            \"short_time_text\": \"15:00:00结束\"\n" +
            "                        },\n" +
            "                        \"biz_external\": {\n" +
            "                            \"jump_url\": \"www.xx.com?activity_id=253&some_key=some_value\",\n" +
            "                            \"finish_pic_url\": \"\"\n" +
            "                        }\n" +
            "                    },\n" +
            "                    {\n" +
            "                        \"title\": \"活动标题666\",\n" +
            "                        \"icon_url\": \"http://b-ssl.duitang.com/uploads/item/201707/24/20170724111940_ckKW2.thumb.700_0.jpeg\",\n" +
            "                        \"desc_text\": \"完成6单，活动奖励666wesdjfirutyhiyu非你不就是死活\",\n" +
            "                        \"card_type\": \"\",\n" +
            "                        \"status_info\": {\n" +
            "                            \"text\": \"即将开始\",\n" +
            "                            \"value\": \"pre\"\n" +
            "                        },\n" +
            "                        \"join_condition\": {\n" +
            "                            \"status\": 0,\n" +
            "                            \"text\": \"暂不符合参与条件\"\n" +
            "                        },\n" +
            "                        \"time_info\": {\n" +
            "                            \"full_time_text\": \"活动时间 2019.01.02 - 2019.02.03...\",\n" +
            "                            \"short_time_text\": \"15:00:00结束\"\n" +
            "                        },\n" +
            "                        \"biz_external\": {\n" +
            "                            \"jump_url\": \"www.xx.com?activity_id=253&some_key=some_value\",\n" +
            "                            \"finish_pic_url\": \"\"\n" +
            "                        }\n" +
            "                    }\n" +
            "                ]\n" +
            "            },\n" +
            "            {\n" +
            "                \"status_text\": \"待开始\",\n" +
            "                \"status_value\": \"pre\",\n" +
            "                \"list\": [\n" +
            "                    {\n" +
            "                        \"title\": \"活动标题777\",\n" +
            "                        \"icon_url\": \"http://b-ssl.duitang.com/uploads/item/201707/24/20170724111940_ckKW2.thumb.700_0.jpeg\",\n" +
            "                        \"desc_text\": \"完成7单，活动奖励77元\",\n" +
            "                        \"card_type\": \"\",\n" +
            "                        \"status_info\": {\n" +
            "                            \"text\": \"即将开始\",\n" +
            "                            \"value\": \"pre\"\n" +
            "                        },\n" +
            "                        \"progress_data\": {\n" +
            "                            \"tpl\": \"sign_in\",\n" +
            "                            \"dates\": [\n" +
            "                                {\n" +
            "                                    \"text\": \"12.02\",\n" +
            "                                    \"status\": 0\n" +
            "                                },\n" +
            "                                {\n" +
            "                                    \"text\": \"12.03\",\n" +
            "                                    \"status\": 1\n" +
            "                                }\n" +
            "                            ],\n" +
            "                            \"texts\": [\n" +
            "                               \"完成进度5/5单\"\n" +
            "                            ]\n" +
            "                        },\n" +
            "                        \"join_condition\": {\n" +
            "                            \"status\": 0,\n" +
            "                            \"text\": \"暂不符合参与条件\"\n" +
            "                        },\n" +
            "                        \"now_reward\": {\n" +
            "                            \"icon_url\": \"\",\n" +
            "                            \"desc\": \"已累积\",\n" +
            "                            \"type\": \"cash\",\n" +
            "                            \"unit_text\": \"元\",\n" +
            "                            \"amount\": \"60.2\"\n" +
            "                        },\n" +
            "                        \"time_info\": {\n" +
            "                            \"full_time_text\": \"活动时间 2019.01.02 - 2019.02.03...\",\n" +
            "                            \"short_time_text\": \"15:00:00结束\"\n" +
            "                        },\n" +
            "                        \"biz_external\": {\n" +
            "                            \"jump_url\": \"www.xx.com?activity_id=253&some_key=some_value\",\n" +
            "                            \"finish_pic_url\": \"http://img.sccnn.com/bimg/338/25635.jpg\"\n" +
            "                        }\n" +
            "                    },\n" +
            "                    {\n" +
            "                        \"title\": \"活动标题888\",\n" +
            "                        \"icon_url\": \"http://b-ssl.duitang.com/uploads/item/201707/24/20170724111940_ckKW2.thumb.700_0.jpeg\",\n" +
            "                        \"desc_text\": \"完成8单，活动奖励88元\",\n" +
            "                        \"card_type\": \"\",\n" +
            "                        \"status_info\": {\n" +
            "                            \"text\": \"即将开始\",\n" +
            "                            \"value\": \"pre\"\n" +
            "                        },\n" +
            "                        \"progress_data\": {\n" +
            "                            \"tpl\": \"sign_in\",\n" +
            "                            \"dates\": [\n" +
            "                                {\n" +
            "                                    \"text\": \"12.02\",\n" +
            "                                    \"status\": 0\n" +
            "                                },\n" +
            "                                {\n" +
            "                                    \"text\": \"12.02\",\n" +
            "                                    \"status\": 1\n" +
            "                                },\n" +
            "                                {\n" +
            "                                    \"text\": \"12.02\",\n" +
            "                                    \"status\": 0\n" +
            "                                },\n" +
            "                                {\n" +
            "                                    \"text\": \"12.02\",\n" +
            "                                    \"status\": 1\n" +
            "                                },\n" +
            "                                {\n" +
            "                                    \"text\": \"12.02\",\n" +
            "                                    \"status\": 0\n" +
            "                                },\n" +
            "                                {\n" +
            "                                    \"text\": \"12.02\",\n" +
            "                                    \"status\": 0\n" +
            "                                },\n" +
            "                                {\n" +
            "                                    \"text\": \"12.03\",\n" +
            "                                    \"status\": 1\n" +
            "                                }\n" +
            "                            ],\n" +
            "                            \"texts\": [\n" +
            "                               \"完成进度5/5单\"\n" +
            "                            ]\n" +
            "                        },\n" +
            "                        \"join_condition\": {\n" +
            "                            \"status\": 0,\n" +
            "                            \"text\": \"暂不符合参与条件\"\n" +
            "                        },\n" +
            "                        \"now_reward\": {\n" +
            "                            \"icon_url\": \"\",\n" +
            "                            \"desc\": \"已累积\",\n" +
            "                            \"type\": \"cash\",\n" +
            "                            \"unit_text\": \"元\",\n" +
            "                            \"amount\": \"60.2\"\n" +
            "                        },\n" +
            "                        \"time_info\": {\n" +
            "                            \"full_time_text\": \"活动时间 2019.01.02 - 2019.02.03...\",\n" +
            "                            \"short_time_text\": \"15:00:00结束\"\n" +
            "                        },\n" +
            "                        \"biz_external\": {\n" +
            "                            \"jump_url\": \"www.xx.com?activity_id=253&some_key=some_value\",\n" +
            "                            \"finish_pic_url\": \"\"\n" +
            "                        }\n" +
            "                    },\n" +
            "                    {\n" +
            "                        \"title\": \"活动标题999\",\n" +
            "                        \"icon_url\": \"http://b-ssl.duitang.com/uploads/item/201707/24/20170724111940_ckKW2.thumb.700_0.jpeg\",\n" +
            "                        \"desc_text\": \"完成9单，活动奖励99元\",\n" +
            "                        \"card_type\": \"\",\n" +
            "                        \"status_info\": {\n" +
            "                            \"text\": \"即将开始\",\n" +
            "                            \"value\": \"pre\"\n" +
            "                        },\n" +
            "                        \"join_condition\": {\n" +
            "                            \"status\": 0,\n" +
            "                            \"text\": \"暂不符合参与条件\"\n" +
            "                        },\n" +
            "                        \"now_reward\": {\n" +
            "                            \"icon_url\": \"\",\n" +
            "                            \"desc\": \"已累积\",\n" +
            "                            \"type\": \"cash\",\n" +
            "                            \"unit_text\": \"元\",\n" +
            "                            \"amount\": \"60.2\"\n" +
            "                        },\n" +
            "                        \"time_info\": {\n" +
            "                            \"full_time_text\": \"活动时间 2019.01.02 - 2019.02.03...\",\n" +
            "                            \"short_time_text\": \"15:00:00结束\"\n" +
            "                        },\n" +
            "                        \"biz_external\": {\n" +
            "                            \"jump_url\": \"www.xx.com?activity_id=253&some_key=some_value\",\n" +
            "                            \"finish_pic_url\": \"\"\n" +
            "                        }\n" +
            "                    }\n" +
            "                ]\n" +
            "            }\n" +
            "        ]\n" +
            "    }\n" +
            "}";


    /**
     * Has the same head and card groups as the first sample, but no sort_weight. banner_card here
     * is a single object with other keys rather than an array. Because banners is a List,
     * deserializing this string into RewardData makes Gson throw at that key instead of returning
     * banners.
     */
    static String sampleJsonAlt = "{\n" +
            "    \"errno\": 0,\n" +
            "    \"errmsg\": \"\",\n" +
            "    \"data\": {\n" +
            "        \"head\": {\n" +
            "            \"jump_url\": \"https://xxx/abc?some_key=some_value...\",\n" +
            "            \"jump_text\": \"全部\",\n" +
            "            \"title\": \"奖励活动(测试)\"\n" +
            "        },\n" +
            "        \"banner_card\": {\n" +
            "            \"jump_url\": \"https://xxx/abc?some_key=some_value...\",\n" +
            "            \"image_url\": \"http://hbimg.b0.upaiyun.com/55d8ca2ab31baf0ebc59a72d22d05b39f37e0d5ab2bd-UnHHwh_fw658\"\n" +
            "        },\n" +
            "        \"card_groups\": [\n" +
            "            {\n" +
            "                \"status_text\": \"进行中...（测试）\",\n" +
            "                \"status_value\": \"ing\",\n" +
            "                \"list\": [\n" +
            "                    {\n" +
            "                        \"title\": \"活动标题111\",\n" +
            "                        \"icon_url\": \"http://b-ssl.duitang.com/uploads/item/201707/24/20170724111940_ckKW2.thumb.700_0.jpeg\",\n" +
            "                        \"desc_text\": \"完成11单，活动奖励11元\",\n" +
            "                        \"card_type\": \"\",\n" +
            "                        \"status_info\": {\n" +
            "                            \"text\": \"进行中\",\n" +
            "                            \"value\": \"ing\"\n" +
            "                        },\n" +
            "                        \"progress_data\": {\n" +
            "                            \"tpl\": \"sign_in\",\n" +
            "                            \"dates\": [\n" +
            "                                {\n" +
            "                                    \"text\": \"12.02\",\n" +
            "                                    \"status\": 0\n" +
            "                                },\n" +
            "                                {\n" +
            "                                    \"text\": \"12.03\",\n" +
            "                                    \"status\": 1\n" +
            "                                },\n" +
            "                                {\n" +
            "                                    \"text\": \"12.03\",\n" +
            "                                    \"status\": 1\n" +
            "                                },\n" +
            "                                {\n" +
            "                                    \"text\": \"12.03\",\n" +
            "                                    \"status\": 0\n" +
            "                                },\n" +
            "                                {\n" +
            "                                    \"text\": \"12.03\",\n" +
            "                                    \"status\": 1\n" +
            "                                }\n" +
            "                            ],\n" +
            "                            \"texts\": [\n" +
            "                               \"完成进度5/5单\"\n" +
            "                            ]\n" +
            "                        },\n" +
            "                        \"join_condition\": {\n" +
            "                            \"status\": 0,\n" +
            "                            \"text\": \"暂不符合参与条件\"\n" +
            "                        },\n" +
            "                        \"now_reward\": {\n" +
            "                            \"icon_url\": \"\",\n" +
            "                            \"desc\": \"已累积\",\n" +
            "                            \"type\": \"cash\",\n" +
            "                            \"unit_text\": \"元\",\n" +
            "                            \"amount\": \"60.2\"\n" +
            "                        },\n" +
            "                        \"time_info\": {\n" +
            "                            \"full_time_text\": \"活动时间 2019.01.02 - 2019.02.03...\",\n" +
            "                            \"short_time_text\": \"15:00:00结束\"\n" +
            "                        },\n" +
            "                        \"biz_external\": {\n" +
            "                            \"jump_url\": \"www.xx.com?activity_id=253&some_key=some_value\",\n" +
            "                            \"finish_pic_url\": \"http://img.sccnn.com/bimg/338/25635.jpg\"\n" +
            "                        }\n" +
            "                    },\n" +
            "                    {\n" +
            "                        \"title\": \"活动标题222\",\n" +
            "                        \"icon_url\": \"http://b-ssl.duitang.com/uploads/item/201707/24/20170724111940_ckKW2.thumb.700_0.jpeg\",\n" +
            "                        \"desc_text\": \"完成22单，活动奖励22元\",\n" +
            "                        \"card_type\": \"\",\n" +
            "                        \"status_info\": {\n" +
            "                            \"text\": \"即将开始\",\n" +
            "                            \"value\": \"pre\"\n" +
            "                        },\n" +
            "                        \"progress_data\": {\n" +
            "                            \"tpl\": \"texts\",\n" +
            "                            \"dates\": [\n" +
            "                                {\n" +
            "                                    \"text\": \"12.02\",\n" +
            "                                    \"status\": 0\n" +
            "                                },\n" +
            "                                {\n" +
            "                                    \"text\": \"12.03\",\n" +
            "                                    \"status\": 1\n" +
            "                                }\n" +
            "                            ],\n" +
            "                            \"texts\": [\n" +
            "                               \"完成进度5/5单\"\n" +
            "                            ]\n" +
            "                        },\n" +
            "                        \"join_condition\": {\n" +
            "                            \"status\": 1,\n" +
            "                            \"text\": \"可以参加\"\n" +
            "                        },\n" +
            "                        \"now_reward\": {\n" +
            "                            \"icon_url\": \"\",\n" +
            "                            \"desc\": \"已累积\",\n" +
            "                            \"type\": \"point\",\n" +
            "                            \"unit_text\": \"积分\",\n" +
            "                            \"amount\": \"60.2\"\n" +
            "                        },\n" +
            "                        \"time_info\": {\n" +
            "                            \"full_time_text\": \"活动时间 2019.01.02 - 2019.02.03...\",\n" +
            "                            \"short_time_text\": \"15:00:00结束\"\n" +
            "                        },\n" +
            "                        \"biz_external\": {\n" +
            "                            \"jump_url\": \"www.xx.com?activity_id=253&some_key=some_value\",\n" +
            "                            \"finish_pic_url\": \"\"\n" +
            "                        }\n" +
            "                    },\n" +
            "                    {\n" +
            "                        \"title\": \"活动标题333\",\n" +
            "                        \"icon_url\": \"http://b-ssl.duitang.com/uploads/item/201707/24/20170724111940_ckKW2.thumb.700_0.jpeg\",\n" +
            "                        \"desc_text\": \"完成33单，活动奖励33元\",\n" +
            "                        \"card_type\": \"\",\n" +
            "                        \"status_info\": {\n" +
            "                            \"text\": \"已结束\",\n" +
            "                            \"value\": \"end\"\n" +
            "                        },\n" +
            "                        \"progress_data\": {\n" +
            "                            \"tpl\": \"sign_in\",\n" +
            "                            \"dates\": [\n" +
            "                                {\n" +
            "                                    \"text\": \"12.02\",\n" +
            "                                    \"status\": 0\n" +
            "                                },\n" +
            "                                {\n" +
            "                                    \"text\": \"12.03\",\n" +
            "                                    \"status\": 1\n" +
            "                                }\n" +
            "                            ],\n" +
            "                            \"texts\": [\n" +
            "                               \"完成进度5/5单\"\n" +
            "                            ]\n" +
            "                        },\n" +
            "                        \"join_condition\": {\n" +
            "                            \"status\": 0,\n" +
            "                            \"text\": \"暂不符合参与条件\"\n" +
            "                        },\n" +
            "                        \"now_reward\": {\n" +
            "                            \"icon_url\": \"http://b-ssl.duitang.com/uploads/item/201707/24/20170724111940_ckKW2.thumb.700_0.jpeg\",\n" +
            "                            \"desc\": \"已达成目标\",\n" +
            "                            \"type\": \"cash\",\n" +
            "                            \"unit_text\": \"元\",\n" +
            "                            \"amount\": \"60.2\"\n" +
            "                        },\n" +
            "                        \"time_info\": {\n" +
            "                            \"full_time_text\": \"活动时间 2019.01.02 - 2019.02.03...\",\n" +
            "                            \"short_time_text\": \"15:00:00结束\"\n" +
            "                        },\n" +
            "                        \"biz_external\": {\n" +
            "                            \"jump_url\": \"www.xx.com?activity_id=253&some_key=some_value\",\n" +
            "                            \"finish_pic_url\": \"\"\n" +
            "                        }\n" +
            "                    },\n" +
            "                    {\n" +
            "                        \"title\": \"活动标题444\",\n" +
            "                        \"icon_url\": \"http://b-ssl.duitang.com/uploads/item/201707/24/20170724111940_ckKW2.thumb.700_0.jpeg\",\n" +
            "                        \"desc_text\": \"完成4单，活动奖励4元，完成44单，活动奖励44元哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈\",\n" +
            "                        \"card_type\": \"\",\n" +
            "                        \"status_info\": {\n" +
            "                            \"text\": \"进行中\",\n" +
            "                            \"value\": \"ing\"\n" +
            "                        },\n" +
            "                        \"progress_data\": {\n" +
            "                            \"tpl\": \"sign_in\",\n" +
            "                            \"dates\": [\n" +
            "                                {\n" +
            "                                    \"text\": \"12.02\",\n" +
            "                                    \"status\": 0\n" +
            "                                },\n" +
            "                                {\n" +
            "                                    \"text\": \"12.03\",\n" +
            "                                    \"status\": 1\n" +
            "                                },\n" +
            "                                {\n" +
            "                                    \"text\": \"12.04\",\n" +
            "                                    \"status\": 1\n" +
            "                                },\n" +
            "                                {\n" +
            "                                    \"text\": \"12.05\",\n" +
            "                                    \"status\": 0\n" +
            "                                },\n" +
            "                                {\n" +
            "                                    \"text\": \"12.06\",\n" +
            "                                    \"status\": 1\n" +
            "                                },\n" +
            "                                {\n" +
            "                                    \"text\": \"12.07\",\n" +
            "                                    \"status\": 0\n" +
            "                                },\n" +
            "                                {\n" +
            "                                    \"text\": \"12.08\",\n" +
            "                                    \"status\": 1\n" +
            "                                },\n" +
            "                                {\n" +
            "                                    \"text\": \"12.09\",\n" +
            "                                    \"status\": 0\n" +
            "                                }\n" +
            "                            ],\n" +
            "                            \"texts\": [\n" +
            "                               \"完成进度5/5单\"\n" +
            "                            ]\n" +
            "                        },\n" +
            "                        \"join_condition\": {\n" +
            "                            \"status\": 1,\n" +
            "                            \"text\": \"可以参加\"\n" +
            "                        },\n" +
            "                        \"now_reward\": {\n" +
            "                            \"icon_url\": \"\",\n" +
            "                            \"desc\": \"已累积\",\n" +
            "                            \"type\": \"cash\",\n" +
            "                            \"unit_text\": \"元\",\n" +
            "                            \"amount\": \"60.2\"\n" +
            "                        },\n" +
            "                        \"time_info\": {\n" +
            "                            \"full_time_text\": \"活动时间 2019.01.02 - 2019.02.03...\",\n" +
            "                            \"short_time_text\": \"15:00:00结束\"\n" +
            "                        },\n" +
            "                        \"biz_external\": {\n" +
            "                            \"jump_url\": \"www.xx.com?activity_id=253&some_key=some_value\",\n" +
            "                            \"finish_pic_url\": \"http://img.sccnn.com/bimg/338/25635.jpg\"\n" +
            "                        }\n" +
            "                    },\n" +
            "                    {\n" +
            "                        \"title\": \"活动标题555\",\n" +
            "                        \"icon_url\": \"http://b-ssl.duitang.com/uploads/item/201707/24/20170724111940_ckKW2.thumb.700_0.jpeg\",\n" +
            "                        \"desc_text\": \"完成5单，活动奖励55元\",\n" +
            "                        \"card_type\": \"\",\n" +
            "                        \"status_info\": {\n" +
            "                            \"text\": \"已结束\",\n" +
            "                            \"value\": \"end\"\n" +
            "                        },\n" +
            "                        \"progress_data\": {\n" +
            "                            \"tpl\": \"sign_in\",\n" +
            "                            \"dates\": [\n" +
            "                                {\n" +
            "                                    \"text\": \"12.02\",\n" +
            "                                    \"status\": 0\n" +
            "                                },\n" +
            "                                {\n" +
            "                                    \"text\": \"12.03\",\n" +
            "                                    \"status\": 1\n" +
            "                                }\n" +
            "                            ],\n" +
            "                            \"texts\": [\n" +
            "                               \"完成进度5/5单\"\n" +
            "                            ]\n" +
            "                        },\n" +
            "                        \"join_condition\": {\n" +
            "                            \"status\": 0,\n" +
            "                            \"text\": \"暂不符合参与条件\"\n" +
            "                        },\n" +
            "                        \"now_reward\": {\n" +
            "                            \"icon_url\": \"\",\n" +
            "                            \"desc\": \"已累积\",\n" +
            "                            \"type\": \"cash\",\n" +
            "                            \"unit_text\": \"元\",\n" +
            "                            \"amount\": \"60.2\"\n" +
            "                        },\n" +
            "                        \"time_info\": {\n" +
            "                            \"full_time_text\": \"活动时间 2019.01.02 - 2019.02.03...\",\n" +
            "                            \"short_time_text\": \"15:00:00结束\"\n" +
            "                        },\n" +
            "                        \"biz_external\": {\n" +
            "                            \"jump_url\": \"www.xx.com?activity_id=253&some_key=some_value\",\n" +
            "                            \"finish_pic_url\": \"\"\n" +
            "                        }\n" +
            "                    },\n" +
            "                    {\n" +
            "                        \"title\": \"活动标题666\",\n" +
            "                        \"icon_url\": \"http://b-ssl.duitang.com/uploads/item/201707/24/20170724111940_ckKW2.thumb.700_0.jpeg\",\n" +
            "                        \"desc_text\": \"完成6单，活动奖励666wesdjfirutyhiyu非你不就是死活\",\n" +
            "                        \"card_type\": \"\",\n" +
            "                        \"status_info\": {\n" +
            "                            \"text\": \"即将开始\",\n" +
            "                            \"value\": \"pre\"\n" +
            "                        },\n" +
            "                        \"join_condition\": {\n" +
            "                            \"status\": 0,\n" +
            "                            \"text\": \"暂不符合参与条件\"\n" +
            "                        },\n" +
            "                        \"time_info\": {\n" +
            "                            \"full_time_text\": \"活动时间 2019.01.02 - 2019.02.03...\",\n" +
            "                            \"short_time_text\": \"15:00:00结束\"\n" +
            "                        },\n" +
            "                        \"biz_external\": {\n" +
            "                            \"jump_url\": \"www.xx.com?activity_id=253&some_key=some_value\",\n" +
            "                            \"finish_pic_url\": \"\"\n" +
            "                        }\n" +
            "                    }\n" +
            "                ]\n" +
            "            },\n" +
            "            {\n" +
            "                \"status_text\": \"待开始\",\n" +
            "                \"status_value\": \"pre\",\n" +
            "                \"list\": [\n" +
            "                    {\n" +
            "                        \"title\": \"活动标题777\",\n" +
            "                        \"icon_url\": \"http://b-ssl.duitang.com/uploads/item/201707/24/20170724111940_ckKW2.thumb.700_0.jpeg\",\n" +
            "                        \"desc_text\": \"完成7单，活动奖励77元\",\n" +
            "                        \"card_type\": \"\",\n" +
            "                        \"status_info\": {\n" +
            "                            \"text\": \"即将开始\",\n" +
            "                            \"value\": \"pre\"\n" +
            "                        },\n" +
            "                        \"progress_data\": {\n" +
            "                            \"tpl\": \"sign_in\",\n" +
            "                            \"dates\": [\n" +
            "                                {\n" +
            "                                    \"text\": \"12.02\",\n" +
            "                                    \"status\": 0\n" +
            "                                },\n" +
            "                                {\n" +
            "                                    \"text\": \"12.03\",\n" +
            "                                    \"status\": 1\n" +
            "                                }\n" +
            "                            ],\n" +
            "                            \"texts\": [\n" +
            "                               \"完成进度5/5单\"\n" +
            "                            ]\n" +
            "                        },\n" +
            "                        \"join_condition\": {\n" +
            "                            \"status\": 0,\n" +
            "                            \"text\": \"暂不符合参与条件\"\n" +
            "                        },\n" +
            "                        \"now_reward\": {\n" +
            "                            \"icon_url\": \"\",\n" +
            "                            \"desc\": \"已累积\",\n" +
            "                            \"type\": \"cash\",\n" +
            "                            \"unit_text\": \"元\",\n" +
            "                            \"amount\": \"60.2\"\n" +
            "                        },\n" +
            "                        \"time_info\": {\n" +
            "                            \"full_time_text\": \"活动时间 2019.01.02 - 2019.02.03...\",\n" +
            "                            \"short_time_text\": \"15:00:00结束\"\n" +
            "                        },\n" +
            "                        \"biz_external\": {\n" +
            "                            \"jump_url\": \"www.xx.com?activity_id=253&some_key=some_value\",\n" +
            "                            \"finish_pic_url\": \"http://img.sccnn.com/bimg/338/25635.jpg\"\n" +
            "                        }\n" +
            "                    },\n" +
            "                    {\n" +
            "                        \"title\": \"活动标题888\",\n" +
            "                        \"icon_url\": \"http://b-ssl.duitang.com/uploads/item/201707/24/20170724111940_ckKW2.thumb.700_0.jpeg\",\n" +
            "                        \"desc_text\": \"完成8单，活动奖励88元\",\n" +
            "                        \"card_type\": \"\",\n" +
            "                        \"status_info\": {\n" +
            "                            \"text\": \"即将开始\",\n" +
            "                            \"value\": \"pre\"\n" +
            "                        },\n" +
            "                        \"progress_data\": {\n" +
            "                            \"tpl\": \"sign_in\",\n" +
            "                            \"dates\": [\n" +
            "                                {\n" +
            "                                    \"text\": \"12.02\",\n" +
            "                                    \"status\": 0\n" +
            "                                },\n" +
            "                                {\n" +
            "                                    \"text\": \"12.02\",\n" +
            "                                    \"status\": 1\n" +
            "                                },\n" +
            "                                {\n" +
            "                                    \"text\": \"12.02\",\n" +
            "                                    \"status\": 0\n" +
            "                                },\n" +
            "                                {\n" +
            "                                    \"text\": \"12.02\",\n" +
            "                                    \"status\": 1\n" +
            "                                },\n" +
            "                                {\n" +
            "                                    \"text\": \"12.02\",\n" +
            "                                    \"status\": 0\n" +
            "                                },\n" +
            "                                {\n" +
            "                                    \"text\": \"12.02\",\n" +
            "                                    \"status\": 0\n" +
            "                                },\n" +
            "                                {\n" +
            "                                    \"text\": \"12.03\",\n" +
            "                                    \"status\": 1\n" +
            "                                }\n" +
            "                            ],\n" +
            "                            \"texts\": [\n" +
            "                               \"完成进度5/5单\"\n" +
            "                            ]\n" +
            "                        },\n" +
            "                        \"join_condition\": {\n" +
            "                            \"status\": 0,\n" +
            "                            \"text\": \"暂不符合参与条件\"\n" +
            "                        },\n" +
            "                        \"now_reward\": {\n" +
            "                            \"icon_url\": \"\",\n" +
            "                            \"desc\": \"已累积\",\n" +
            "                            \"type\": \"cash\",\n" +
            "                            \"unit_text\": \"元\",\n" +
            "                            \"amount\": \"60.2\"\n" +
            "                        },\n" +
            "                        \"time_info\": {\n" +
            "                            \"full_time_text\": \"活动时间 2019.01.02 - 2019.02.03...\",\n" +
            "                            \"short_time_text\": \"15:00:00结束\"\n" +
            "                        },\n" +
            "                        \"biz_external\": {\n" +
            "                            \"jump_url\": \"www.xx.com?activity_id=253&some_key=some_value\",\n" +
            "                            \"finish_pic_url\": \"\"\n" +
            "                        }\n" +
            "                    },\n" +
            "                    {\n" +
            "                        \"title\": \"活动标题999\",\n" +
            "                        \"icon_url\": \"http://b-ssl.duitang.com/uploads/item/201707/24/20170724111940_ckKW2.thumb.700_0.jpeg\",\n" +
            "                        \"desc_text\": \"完成9单，活动奖励99元\",\n" +
            "                        \"card_type\": \"\",\n" +
            "                        \"status_info\": {\n" +
            "                            \"text\": \"即将开始\",\n" +
            "                            \"value\": \"pre\"\n" +
            "                        },\n" +
            "                        \"join_condition\": {\n" +
            "                            \"status\": 0,\n" +
            "                            \"text\": \"暂不符合参与条件\"\n" +
            "                        },\n" +
            "                        \"now_reward\": {\n" +
            "                            \"icon_url\": \"\",\n" +
            "                            \"desc\": \"已累积\",\n" +
            "                            \"type\": \"cash\",\n" +
            "                            \"unit_text\": \"元\",\n" +
            "                            \"amount\": \"60.2\"\n" +
            "                        },\n" +
            "                        \"time_info\": {\n" +
            "                            \"full_time_text\": \"活动时间 2019.01.02 - 2019.02.03...\",\n" +
            "                            \"short_time_text\": \"15:00:00结束\"\n" +
            "                        },\n" +
            "                        \"biz_external\": {\n" +
            "                            \"jump_url\": \"www.xx.com?activity_id=253&some_key=some_value\",\n" +
            "                            \"finish_pic_url\": \"\"\n" +
            "                        }\n" +
            "                    }\n" +
            "                ]\n" +
            "            }\n" +
            "        ]\n" +
            "    }\n" +
            "}";
}
