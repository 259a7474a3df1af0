/*
 * Maps the home-page reward response onto plain Java objects through Gson's @SerializedName keys.
 * A key missing from the JSON leaves its field at the Java default: null for objects, 0 for ints
 * and 0f for floats. HomeRewardInfo holds one RewardData, which bundles a Head, a SortWeight, and
 * lists of Banner, CardGroup and WebCard; each CardGroup holds ActivityCard entries with nested
 * progress, status, reward, time, join and link objects. Every RewardItem type answers three calls
 * for the RewardComponent.Adapter interface: a fixed integer view type, an optional jump URL and
 * the object to render. Status strings stay private and are turned into integer codes only when
 * asked for.
 */
package com.zenvinia.driver.pages.homepage.model;

import com.didi.sdk.foundation.net.BaseNetResponse;
import com.google.gson.annotations.SerializedName;
import com.zenvinia.driver.R;
import com.zenvinia.driver.app.DriverApplication;
import com.zenvinia.driver.pages.homepage.component.rewardcomp.RewardComponent.Adapter.RewardItem;
import com.zenvinia.driver.util.StringUtil;

import java.util.HashMap;
import java.util.List;

/**
 * Top-level response type. Only the "data" key is mapped in this class; the other keys of the
 * sample payloads, such as errno and errmsg, are not declared here. Callers reach the body through
 * data, then data.head, data.groups and so on, and need a null check at each level, because Gson
 * leaves absent objects unset.
 */
public class HomeRewardInfo extends BaseNetResponse {

    /**
     * Sample payload with errno 0 and a data object holding head, sort_weight and banner_card.
     * sort_weight gives head 10, card_groups 9, banner_card 2 and broadcast 0. banner_card is a
     * three-element array whose entries use the image, link and linkType keys that Banner maps. It
     * also holds two card groups: the first has status_value "ing" and six cards, the second "pre"
     * and three cards. The sixth card of the first group lacks progress_data and now_reward, and
     * the last card of the second group lacks progress_data, so parsing leaves those fields null.
     * There is no web_card key, so webCard stays null.
     */
    static String sampleJsonA = "{\n" +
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
            "                                       \"image\": \"https://static.example/static/kfpub/2961/司机端首页10元.png\",\n" +
            "                                       \"link\": \"https://www.ride.example\",\n" +
            "                                       \"linkType\": \"h5\"\n" +
            "                                },\n" +
            "                                {\n" +
            "                                       \"image\": \"https://static.example/static/kfpub/2961/无按钮司机端首页.png\",\n" +
            "                                       \"link\": \"https://www.baidu.com\",\n" +
            "                                       \"linkType\": \"applets\"\n" +
            "                                },\n" +
            "                                {\n" +
            "                                       \"image\": \"https://static.example/static/kfpub/2961/天天领现金司机端首页.png\",\n" +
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
     * Second sample payload with the same head and the same two card groups as sampleJsonA. It has
     * no sort_weight key, so parsing it leaves data.sortWeight null. Its banner_card value is a
     * single object with jump_url and image_url keys. Like sampleJsonA, it has no web_card key.
     */
    static String sampleJsonB = "{\n" +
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

    /**
     * The whole response body, from the "data" key. It is null when that key is absent or JSON
     * null. Read it with a null check before touching data.head, data.groups or any other member.
     */
    @SerializedName("data")
    public RewardData data;

    /**
     * Returns this same instance, not a copy. Any change made through the result is also visible
     * on the original response object.
     */
    public HomeRewardInfo self() {
        return this;
    }

    /**
     * Holds the pieces of the reward section as public fields filled by Gson. Nothing in this
     * class sorts, merges or filters them, so banners, groups and web cards keep the order of
     * their JSON arrays. The integer weights in sortWeight are stored alongside and are not
     * applied here.
     */
    public static class RewardData {
        /**
         * Section header. It may be null when the head key is missing; Head.withDefaultTitle
         * accepts that null and returns a new Head in its place.
         */
        @SerializedName("head")
        public Head head;

        /**
         * Per-section integer weights. This is null when sort_weight is absent, as it is in
         * sampleJsonB, so code reading it has to handle a missing weight table.
         */
        @SerializedName("sort_weight")
        public SortWeight sortWeight;

        /**
         * Parsed from the banner_card array. Each element becomes a Banner whose image, link and
         * linkType keys fill imgUrl, jumpUrl and jumpUrlType. An absent key leaves the list null,
         * while an empty JSON array gives an empty list. Parsing sampleJsonA yields three banners.
         */
        @SerializedName("banner_card")
        public List<Banner> banners;

        /**
         * Card groups in JSON order. The list is not filtered here; CardGroup.isHidden is how a
         * caller can tell which groups have nothing to show. Parsing sampleJsonA yields two groups
         * with six and three cards.
         */
        @SerializedName("card_groups")
        public List<CardGroup> groups;

        /**
         * Parsed from web_card. Neither sample payload contains this key, so the field remains
         * null after parsing either of them.
         */
        @SerializedName("web_card")
        public List<WebCard> webCard;

        /**
         * Card carrying a content URL and a float read from card_ratio. Of the RewardItem types in
         * this class, it is the only one whose getContent returns a separate object. The others
         * return themselves, a String or null.
         */
        public static final class WebCard implements RewardItem {

            /**
             * Filled by Gson from content_url, or by the constructor when built in code.
             * getContent copies whatever this holds at its first call into the cached copy.
             */
            @SerializedName("content_url")
            public String contentUrl;

            public String getContentUrl() {
                return contentUrl;
            }

            /**
             * Returns 0f when card_ratio was missing from the JSON, because Gson leaves an unset
             * float at its default. A caller cannot tell a missing ratio from an explicit 0.
             */
            public float getCardRatio() {
                return cardRatio;
            }

            /**
             * Public and mutable. A value assigned after getContent has run is not seen by the
             * cached copy, whose ratio was taken at that first call.
             */
            @SerializedName("card_ratio")
            public float cardRatio;

            /**
             * The only constructor, so the class has no no-argument constructor. Gson still
             * creates instances while parsing, and fields absent from the JSON keep their
             * defaults. getContent also calls it to build the copy, which starts with cardRatio 0f
             * until it is assigned.
             */
            public WebCard(String contentUrl) {
                this.contentUrl = contentUrl;
            }

            /**
             * Package-private and not final. If code in this package resets it to null, the next
             * getContent builds a fresh copy from the current contentUrl and cardRatio.
             */
            WebCard cachedItem;

            @Override
            public Object getContent() {
                // The copy is built on the first call and then kept, so later writes to contentUrl
                // do not reach it. It is made through the one-argument constructor, its cardRatio
                // is copied from this card, and its own cachedItem starts null.
                if (cachedItem == null) {
                    // The copy takes contentUrl as it is at this moment. A null contentUrl
                    // produces a copy with a null URL, since the constructor only assigns the
                    // value.
                    cachedItem = new WebCard(contentUrl);
                    // The constructor does not take the ratio, so it is copied here separately.
                    // Without this line the copy would report getCardRatio as 0f whatever this
                    // card holds.
                    cachedItem.cardRatio = cardRatio;
                }
                // Every call after the first returns this same copy. Two getContent results are
                // therefore the identical object, and a change made to one is seen through the
                // other.
                return cachedItem;
            }

            @Override
            public int getViewType() {
                // Fixed view type for web cards. Across this class the six RewardItem types return
                // 4, 3, 1, 2, 0 and -1, no two alike.
                return 4;
            }

            @Override
            public String getJumpUrl() {
                // Web cards carry no jump target here. The result is null, unlike SortWeight,
                // which returns an empty string.
                return null;
            }
        }

        /**
         * One banner entry from the banner_card array. Its content is only the image URL string,
         * while the link and its kind are exposed separately through getJumpUrl and
         * getJumpUrlType.
         */
        public static final class Banner implements RewardItem {
            /**
             * Filled from the image key. If an entry omits it, the field is null, and getContent
             * and getImageUrl then return null as well.
             */
            @SerializedName("image")
            public String imgUrl;

            @Override
            public Object getContent() {
                // The content for a banner is the image URL String itself, not the Banner. Any
                // other data the banner carries has to be read through its own getters.
                return getImageUrl();
            }

            /**
             * Read from the link key. In sampleJsonA each of the three banners supplies one, and
             * it is returned unchanged by getJumpUrl.
             */
            @SerializedName("link")
            public String jumpUrl;

            @Override
            public String getJumpUrl() {
                return jumpUrl;
            }

            /**
             * Raw linkType string, kept as sent with no mapping to a code. sampleJsonA uses the
             * values "h5" and "applets".
             */
            @SerializedName("linkType")
            public String jumpUrlType;

            public String getJumpUrlType() {
                return jumpUrlType;
            }

            public String getImageUrl() {
                return imgUrl;
            }

            /**
             * Free-form map from log_data. Gson fills an Object-valued map with its default types,
             * so JSON numbers arrive as Double and nested objects as maps. Neither sample includes
             * this key, so it stays null for both.
             */
            @SerializedName("log_data")
            public HashMap<String, Object> logData;

            @Override
            public int getViewType() {
                // Fixed view type for banners. It is distinct from the values returned by Head,
                // CardGroup, ActivityCard, WebCard and SortWeight.
                return 3;
            }
        }

        /**
         * Group of activity cards with a heading text and a status. getContent returns the group
         * itself, so a consumer receives the heading, the status code and the card list together
         * in one object.
         */
        public static final class CardGroup implements RewardItem {
            /**
             * Heading text taken from status_text, not from a title key. It is "进行中...（测试）" for
             * the first sample group.
             */
            @SerializedName("status_text")
            public String title;
            /**
             * Raw status_value string. It is private, so code outside reads it only through
             * getStatusCode as 0, 1 or 2.
             */
            @SerializedName("status_value")
            private String type;
            /**
             * Maps "ing" to 1, "pre" to 2 and anything else to 0, including "end", an unknown
             * string or a missing key. The literal sits on the left of equals, so a null type
             * returns 0 instead of throwing. In sampleJsonA the first group yields 1 and the
             * second yields 2.
             */
            public int getStatusCode() {
                if ("ing".equals(this.type)) {
                    return 1;
                } else if ("pre".equals(this.type)) {
                    return 2;
                }
                return 0;
            }

            /**
             * Activity cards of this group in JSON order. The list is null when the list key is
             * absent, which isHidden treats the same as an empty list.
             */
            @SerializedName("list")
            public List<ActivityCard> list;

            @Override
            public int getViewType() {
                // Fixed view type for a whole group. The cards inside it report 2 on their own.
                return 1;
            }

            /**
             * True when there is nothing to show or the status is not recognised. The null test
             * comes first, so isEmpty is never called on a null list. For example, a group with
             * status_value "end" and three cards gets code 0 and is hidden. The first sampleJsonA
             * group, "ing" with six cards, gets 1 and is not hidden.
             */
            public boolean isHidden() {
                return list == null || list.isEmpty() || getStatusCode() == 0;
            }

            @Override
            public String getJumpUrl() {
                // A group has no link of its own. Links live on the individual ActivityCard
                // entries through their biz_external data.
                return null;
            }

            @Override
            public Object getContent() {
                return this;
            }


            /**
             * One activity card. Its nested types mirror the card's JSON sub-objects, and any of
             * them is null when the card omits that key. In the samples, the sixth card of the
             * first group has no progress or reward.
             */
            public static final class ActivityCard implements RewardItem {
                /**
                 * Progress block whose tpl value chooses between dated markers and plain strings.
                 * Both lists are parsed whatever tpl says; in the samples, the card with tpl
                 * "texts" still carries two dates.
                 */
                public static final class Progress {
                    /**
                     * Raw tpl string. It is private and exposed only through getTemplateType.
                     */
                    @SerializedName("tpl")
                    private String type;

                    /**
                     * Returns 2 only for "sign_in". Both "texts" and null give 1, and so does any
                     * unknown template string, so an unrecognised template gets the same code as
                     * "texts". In sampleJsonA the second card of the first group yields 1, and
                     * every other card that has progress_data yields 2.
                     */
                    public int getTemplateType() {
                        if ("sign_in".equals(this.type)) {
                            return 2;
                        }
                        return 1;
                    }

                    //sign_in 的
                    @SerializedName("dates")
                    public List<ProgressDate> dates;

                    /**
                     * One dated marker: a text label and an integer read from status, which is 0
                     * when the key is missing. The samples use only 0 and 1. A non-numeric status
                     * in the JSON would make Gson fail to parse the response.
                     */
                    public static final class ProgressDate {
                        @SerializedName("text")
                        public String text;
                        @SerializedName("status")
                        public int type;
                    }


                    //texts 文本的
                    @SerializedName("texts")
                    public List<String> texts;
                }

                /**
                 * Per-card status with display text. Its raw value is coded like CardGroup's: 1
                 * for "ing", 2 for "pre", 0 otherwise. A card's status is independent of its
                 * group's status; in sampleJsonA the "ing" group holds cards with "pre" and "end"
                 * values.
                 */
                public static final class ActivityStatus {
                    @SerializedName("text")
                    public String text;
                    @SerializedName("value")
                    private String type;

                    /**
                     * The null-tolerant comparisons mean a card without status_info.value returns
                     * 0 here. A card without status_info at all leaves ActivityCard.status null,
                     * so that case needs its own check before this call.
                     */
                    public int getStatusCode() {
                        if ("ing".equals(this.type)) {
                            return 1;
                        } else if ("pre".equals(this.type)) {
                            return 2;
                        }
                        return 0;
                    }
                }

                /**
                 * Current reward on a card: an optional icon, a description, an amount and its
                 * unit. The amount stays a String, so a value such as "60.2" keeps its exact text
                 * and is never parsed into a number in this class.
                 */
                public static final class Reward {
                    @SerializedName("icon_url")
                    public String iconUrl;
                    @SerializedName("desc")
                    public String desc;

                    @SerializedName("status")
                    private String type;

                    /**
                     * Unit label placed next to the amount, taken from unit_text. The samples use
                     * "元" for cash rewards and "积分" for point rewards.
                     */
                    @SerializedName("unit_text")
                    public String valueUnit;

                    /**
                     * Amount text from the amount key. It is "60.2" on every sample card that has
                     * a reward, and null when the key is missing.
                     */
                    @SerializedName("amount")
                    public String value;
                }

                /**
                 * Eligibility flag with its text. The integer comes from status and is 0 when
                 * absent. The samples pair 0 with "暂不符合参与条件" and 1 with "可以参加".
                 */
                public static final class JoinCondition {
                    @SerializedName("status")
                    public int type;
                    @SerializedName("text")
                    public String text;
                }

                /**
                 * Two ready-made display strings. No date or time parsing happens here, so the
                 * server text is kept exactly as sent.
                 */
                public static final class TimeInfo {
                    //活动时间
                    @SerializedName("full_time_text")
                    public String activityTime;
                    //活动状态说明
                    @SerializedName("short_time_text")
                    public String activityStatusTime;
                }

                /**
                 * Extra per-card data. jumpUrl feeds ActivityCard.getJumpUrl, and finishIconUrl is
                 * read from finish_pic_url. Most sample cards send finish_pic_url as an empty
                 * string rather than leaving it out.
                 */
                public static final class BizExternal {
                    @SerializedName("jump_url")
                    public String jumpUrl;
                    @SerializedName("finish_pic_url")
                    public String finishIconUrl;

                }

                /**
                 * Holds the JSON title value, while the field named title further down holds
                 * desc_text. Read each field by its key, not by its Java name.
                 */
                @SerializedName("title")
                public String typeText;    //类型
                @SerializedName("icon_url")
                public String typeIconUrl; //小图标地址

                /**
                 * The card's description sentence from desc_text. The field is named title but is
                 * filled from that key; the fourth card of the first sample group carries the
                 * longest one.
                 */
                @SerializedName("desc_text")
                public String title;

                @SerializedName("card_type")
                private String type;

                // 进行中之类
                @SerializedName("status_info")
                public ActivityStatus status;

                /**
                 * Null for cards without progress_data, such as the last card of the second sample
                 * group. Check it before calling getTemplateType or reading its lists.
                 */
                @SerializedName("progress_data")
                public Progress progress;

                /**
                 * Null when now_reward is absent, as it is on the sixth card of the first sample
                 * group.
                 */
                @SerializedName("now_reward")
                public Reward reward;

                /**
                 * Time texts from time_info. Every sample card includes this object, but nothing
                 * in this class guarantees it is present.
                 */
                @SerializedName("time_info")
                public TimeInfo date;

                /**
                 * Eligibility data from join_condition. It is null when the key is absent, and
                 * then its integer flag cannot be read at all.
                 */
                @SerializedName("join_condition")
                public JoinCondition joinCondition;

                /**
                 * Link data from biz_external, and the only source of this card's jump URL.
                 */
                @SerializedName("biz_external")
                public BizExternal bizInfo;

                @Override
                public String getJumpUrl() {
                    // Returns null when biz_external is absent, and otherwise whatever its
                    // jump_url held, which may itself be null. A caller gets the same null in both
                    // cases.
                    return null != bizInfo ? bizInfo.jumpUrl : null;
                }

                @Override
                public int getViewType() {
                    // Fixed view type for a single activity card. It differs from the group's
                    // value of 1.
                    return 2;
                }

                @Override
                public Object getContent() {
                    // The card returns itself, so a consumer reaches all nested objects through
                    // the content it receives.
                    return this;
                }
            }
        }

        /**
         * Section header with a title, a link URL and link text. getContent returns the Head
         * itself, but getJumpUrl returns null, so its jumpUrl is reached only by reading the field
         * directly.
         */
        public static final class Head implements RewardItem {
            @SerializedName("title")
            public String title;

            @SerializedName("jump_url")
            public String jumpUrl;

            @SerializedName("jump_text")
            public String jumpText;

            @Override
            public int getViewType() {
                // Fixed view type for the header. No other type in this class returns it.
                return 0;
            }

            @Override
            public String getJumpUrl() {
                // Null even when the head JSON carries a jump_url. The link stays available only
                // in the jumpUrl field.
                return null;
            }

            @Override
            public Object getContent() {
                return this;
            }

            /**
             * Returns a Head whose title passes StringUtil.isEmpty. A null argument yields a new
             * Head with null jumpUrl and jumpText plus the default title. A non-null argument is
             * changed in place and returned, so the caller's own object gains the default title
             * too. A title from the JSON, such as the one in both samples, is kept unchanged.
             */
            public static Head withDefaultTitle(Head head) {
                // A fresh Head is created only when none was passed in. Otherwise the same
                // instance flows through and is returned.
                Head data = null == head ? new Head() : head;
                // The application instance and its resources have to be reachable at this point
                // whenever the title is empty. Otherwise the lookup below cannot run.
                if (StringUtil.isEmpty(data.title)) {
                    // 设默认的标题
                    data.title = DriverApplication.getApplication().getResources()
                            .getString(R.string.activity_center_title);
                }
                // Either the caller's instance or the new one. In both cases the title has been
                // filled when it started out empty.
                return data;
            }
        }


        /**
         * Per-section weights read as ints. A missing key leaves 0, so a missing weight looks the
         * same as an explicit 0, like broadcast in sampleJsonA. The type implements RewardItem
         * with a view type of -1, an empty jump URL and null content.
         */
        public static final class SortWeight implements RewardItem {
            @SerializedName("head")
            public int head;
            @SerializedName("card_groups")
            public int cardGroups;
            @SerializedName("banner_card")
            public int bannerCard;
            @SerializedName("broadcast")
            public int broadcast;

            @Override
            public int getViewType() {
                // -1 is the only negative view type among the RewardItem types in this class.
                return -1;
            }

            @Override
            public String getJumpUrl() {
                // An empty string, not null. This differs from WebCard, CardGroup, ActivityCard
                // and Head, which return null when there is no link.
                return "";
            }

            @Override
            public Object getContent() {
                // There is no content object; the weights are read from the public fields instead.
                return null;
            }
        }
    }
}
