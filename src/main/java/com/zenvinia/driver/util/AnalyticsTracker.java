/*
 * Turns the current screen into a page name for analytics and sends tracking events built from
 * small parameter maps. getActivityPageName and getFragmentPageName ask six business module
 * configs in a fixed order and fall back to instanceof checks on known app classes. Each public
 * track method wraps its work in a Runnable for ThreadUtils.executeExecutor, so the map is built
 * and the event sent when that runnable runs, not during the call. Most events go to
 * OmegaSDK.trackEvent, HTTP transactions go to MASSDK, and reportPrivacyEvent sends through
 * EventTracker on the caller's thread. Page-switch events also pick up business id, car level and
 * the current order from shared services.
 */
package com.zenvinia.driver.util;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.didi.sdk.business.api.EventTracker;
import com.didi.sdk.business.api.MapServiceManager;
import com.didi.sdk.business.api.PopupManager;
import com.didi.sdk.business.api.UserInfoProvider;
import com.didi.sdk.business.api.WebNavigator;
import com.didi.sdk.business.api.broadorder.BroadOrderService;
import com.didi.sdk.business.api.orderselector.OrderSelectorService;
import com.didi.sdk.business.api.serving.ServingOrderService;
import com.didi.sdk.business.api.serving.model.ServingOrderInfo;
import com.didi.sdk.business.broadorder.BroadOrderManager;
import com.didi.sdk.business.broadorder.model.BroadOrder;
import com.didi.sdk.business.statedetect.StateDetectActivity;
import com.didi.sdk.tools.utils.SpannableUtilsKt;
import com.didi.sdk.tools.utils.ThreadUtils;
import com.didichuxing.mas.sdk.quality.init.MASSDK;
import com.didichuxing.omega.sdk.init.OmegaSDK;
import com.zenvinia.driver.home.HomeActivity;
import com.zenvinia.driver.home.component.personalcenter.SideBarFragment;
import com.zenvinia.driver.home.model.HomePopInfo;
import com.zenvinia.driver.msg.msgbox.MsgBoxActivity;
import com.zenvinia.driver.msg.msgbox.view.msglist.MsgListFragment;
import com.zenvinia.driver.settings.SettingsActivity;
import com.zenvinia.driver.splash.SplashActivity;

import didihttp.StatisticalContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Only static members and no fields, so calls share no state here; every event gets its own new
 * HashMap.
 */
public final class AnalyticsTracker {
    // Business modules name their own pages first; known app pages are the fallback.
    public static final String getActivityPageName(Activity activity) {
        // The first config to return a non-null name wins, so if two modules claim the same
        // activity, the BroadOrderService name is used and the later configs are never asked.
        String allowedIn = BroadOrderService.getInstance().getConfig().isAllowedIn(activity);
        if (allowedIn != null) {
            return allowedIn;
        }
        String servingPage = ServingOrderService.getInstance().getConfig().isAllowedIn(activity);
        if (servingPage != null) {
            return servingPage;
        }
        String popupPage = PopupManager.getInstance().getConfig().isAllowedIn(activity);
        if (popupPage != null) {
            return popupPage;
        }
        String orderSelectorPage = OrderSelectorService.getInstance().getConfig().isAllowedIn(activity);
        if (orderSelectorPage != null) {
            return orderSelectorPage;
        }
        String mapPage = MapServiceManager.getInstance().getConfig().isAllowedIn(activity);
        if (mapPage != null) {
            return mapPage;
        }
        String webPage = WebNavigator.getInstance().getConfig().isAllowedIn(activity);
        if (webPage != null) {
            return webPage;
        }
        // Reached only when no module claims the activity; instanceof also matches subclasses, so
        // a subclass of HomeActivity is reported as "home".
        if (activity instanceof HomeActivity) {
            return "home";
        }
        if (activity instanceof MsgBoxActivity) {
            return "msg_list";
        }
        if (activity instanceof SettingsActivity) {
            return "settings";
        }
        if (activity instanceof SplashActivity) {
            return "splash";
        }
        if (activity instanceof StateDetectActivity) {
            return "state_detect";
        }
        // Any activity not claimed by a module and not one of the five classes above is named
        // "unknown".
        return "unknown";
    }

    /**
     * Same module order and first-non-null rule as getActivityPageName, but the fallback knows
     * only two fragment classes; MsgListFragment gets "msg_list", the same name MsgBoxActivity
     * gets, so the two can't be told apart by page name alone.
     */
    public static String getFragmentPageName(Fragment fragment) {
        String allowedIn = BroadOrderService.getInstance().getConfig().isAllowedIn(fragment);
        if (allowedIn != null) {
            return allowedIn;
        }
        String servingPage = ServingOrderService.getInstance().getConfig().isAllowedIn(fragment);
        if (servingPage != null) {
            return servingPage;
        }
        String popupPage = PopupManager.getInstance().getConfig().isAllowedIn(fragment);
        if (popupPage != null) {
            return popupPage;
        }
        String orderSelectorPage = OrderSelectorService.getInstance().getConfig().isAllowedIn(fragment);
        if (orderSelectorPage != null) {
            return orderSelectorPage;
        }
        String mapPage = MapServiceManager.getInstance().getConfig().isAllowedIn(fragment);
        if (mapPage != null) {
            return mapPage;
        }
        String webPage = WebNavigator.getInstance().getConfig().isAllowedIn(fragment);
        if (webPage != null) {
            return webPage;
        }
        if (fragment instanceof SideBarFragment) {
            return "home_side_page";
        }
        if (fragment instanceof MsgListFragment) {
            return "msg_list";
        }
        return "unknown";
    }

    /**
     * Sends the page-switch event with no extra params; only the page string is captured, and the
     * order and user fields are read later, when the runnable runs.
     */
    public static void trackPageSwitch(final String page) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                AnalyticsTracker.trackPageEvent(page, null);
            }
        });
    }

    /**
     * map is not copied here: trackPageEvent reads it when the runnable runs, so changes the
     * caller makes to it after this call can end up in the event.
     */
    public static void trackPageSwitchWithParams(final String page, final Map<String, Object> map) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                AnalyticsTracker.trackPageEvent(page, map);
            }
        });
    }

    /**
     * Runs on the executor via the two page-switch methods and builds the params in a fixed order:
     * page, business_id, order fields, carlevel, then the caller's map.
     */
    private static void trackPageEvent(String page, Map map) {
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("page", page);
        hashMap.put("business_id", UserInfoProvider.getInstance().getBusinessId());
        // A serving order takes precedence: when present, order_status and order_id come from it
        // and the BroadOrderManager store is not read at all.
        ServingOrderInfo servingOrder = ServingOrderService.getInstance().getOrderProvider().getServingOrder();
        if (servingOrder != null) {
            hashMap.put("order_status", servingOrder.getOrderStatus());
            hashMap.put("order_id", servingOrder.getOrderId());
        } else {
            // Only without a serving order is this order's mOid used as order_id, and no
            // order_status key is set; with neither order, the event carries no order keys.
            BroadOrder broadOrder = BroadOrderManager.getInstance().getOrderStore().getOrder();
            if (broadOrder != null) {
                hashMap.put("order_id", broadOrder.mOid);
            }
        }
        hashMap.put("carlevel", UserInfoProvider.getInstance().getCarLevel());
        // The caller's map goes in last, so it overwrites any key already set; for example
        // {"page": "x"} replaces the page argument with "x". A null map adds nothing.
        if (map != null) {
            hashMap.putAll(map);
        }
        OmegaSDK.trackEvent("kf_dri_pg_sw", hashMap);
    }

    /**
     * Several home events share this shape: a new map holding only "page" = "home", sent under a
     * fixed event id.
     */
    public static void trackHomePersonalClick() {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> hashMap = new HashMap<>();
                hashMap.put("page", "home");
                OmegaSDK.trackEvent("kf_home_personal_ck", hashMap);
            }
        });
    }

    /**
     * dataItem is put as is; a null dataItem is kept as a null value, since HashMap allows null
     * values.
     */
    public static void trackHomeDataItemClick(final String dataItem) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> hashMap = new HashMap<>();
                hashMap.put("page", "home");
                hashMap.put("data_item", dataItem);
                OmegaSDK.trackEvent("kf_home_dataItem_ck", hashMap);
            }
        });
    }

    public static void trackHomeOnlineClick() {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> hashMap = new HashMap<>();
                hashMap.put("page", "home");
                OmegaSDK.trackEvent("kf_home_online_ck", hashMap);
            }
        });
    }

    public static void trackHomeRewardAllClick() {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> hashMap = new HashMap<>();
                hashMap.put("page", "home");
                OmegaSDK.trackEvent("kf_home_rewardAll_ck", hashMap);
            }
        });
    }

    /**
     * Two overloads send the same event id: this one sets a single "title" key, while the Map
     * overload adds the card's log data instead.
     */
    public static void trackHomeRewardCardSwitch(final String title) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> hashMap = new HashMap<>();
                hashMap.put("page", "home");
                hashMap.put("title", title);
                OmegaSDK.trackEvent("kf_home_reward_card_sw", hashMap);
            }
        });
    }

    /** The card's log data goes into the event's params. */
    public static void trackHomeRewardCardSwitch(final Map<String, Object> logData) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> hashMap = new HashMap<>();
                hashMap.put("page", "home");
                // A null logData sends only page; putAll runs after page is set, so a "page" key
                // inside logData replaces "home".
                if (logData != null) {
                    hashMap.putAll(logData);
                }
                OmegaSDK.trackEvent("kf_home_reward_card_sw", hashMap);
            }
        });
    }

    public static void trackHomeRewardItemClick(final String title) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> hashMap = new HashMap<>();
                hashMap.put("page", "home");
                hashMap.put("title", title);
                OmegaSDK.trackEvent("kf_home_rewardItem_ck", hashMap);
            }
        });
    }

    /**
     * trackMsgItemSwitch and trackMsgItemClick build identical params from the caller's page and
     * content and differ only in event id.
     */
    public static void trackMsgItemSwitch(final String page, final String statisticsContent) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> hashMap = new HashMap<>();
                hashMap.put("page", page);
                hashMap.put("statistics_content", statisticsContent);
                OmegaSDK.trackEvent("kf_msg_item_sw", hashMap);
            }
        });
    }

    public static void trackMsgItemClick(final String page, final String statisticsContent) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> hashMap = new HashMap<>();
                hashMap.put("page", page);
                hashMap.put("statistics_content", statisticsContent);
                OmegaSDK.trackEvent("kf_msg_item_ck", hashMap);
            }
        });
    }

    public static void trackHomeOfflineClick() {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> hashMap = new HashMap<>();
                hashMap.put("page", "home");
                OmegaSDK.trackEvent("kf_home_offline_ck", hashMap);
            }
        });
    }

    public static void trackHomeMsgClick() {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> hashMap = new HashMap<>();
                hashMap.put("page", "home");
                OmegaSDK.trackEvent("kf_home_msg_ck", hashMap);
            }
        });
    }

    public static void trackHomeOrderFilterClick() {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> hashMap = new HashMap<>();
                hashMap.put("page", "home");
                OmegaSDK.trackEvent("kf_home_orderFilter_ck", hashMap);
            }
        });
    }

    /**
     * Unlike the home events, the page value here comes from the caller rather than being fixed.
     */
    public static void trackSidebarPageSwitch(final String page) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> hashMap = new HashMap<>();
                hashMap.put("page", page);
                OmegaSDK.trackEvent("kf_sidebar_pg_sw", hashMap);
            }
        });
    }

    /** An item that carries log data instead of an id: the log data goes into the event's params. */
    public static void trackSidebarItemClick(final String page, final Map<String, Object> logData) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> hashMap = new HashMap<>();
                hashMap.put("page", page);
                // Because logData is merged after page, a "page" key inside it overrides the page
                // argument.
                if (logData != null) {
                    hashMap.putAll(logData);
                }
                OmegaSDK.trackEvent("kf_sidebar_item_ck", hashMap);
            }
        });
    }

    /**
     * Same event id as the Map overload, with a single item_id key in place of log data.
     */
    public static void trackSidebarItemClick(final String page, final String itemId) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> hashMap = new HashMap<>();
                hashMap.put("page", page);
                hashMap.put("item_id", itemId);
                OmegaSDK.trackEvent("kf_sidebar_item_ck", hashMap);
            }
        });
    }

    public static void trackHomeTouchPopupSwitch() {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                // Sent with no params map at all, unlike the home events that send a map holding
                // only page.
                OmegaSDK.trackEvent("kf_home_touch_pupop_sw");
            }
        });
    }

    public static void trackHomeTouchPopupClick() {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                OmegaSDK.trackEvent("kf_home_touch_pupop_ck");
            }
        });
    }

    /**
     * page is fixed to "msg_list", matching the name getFragmentPageName gives MsgListFragment.
     */
    public static void trackMsgTabClick(final String tabId) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> hashMap = new HashMap<>();
                hashMap.put("page", "msg_list");
                hashMap.put("tab_id", tabId);
                OmegaSDK.trackEvent("kf_msg_tab_ck", hashMap);
            }
        });
    }

    public static void trackSettingSwitchClick(final boolean state) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> hashMap = new HashMap<>();
                hashMap.put("page", "settings");
                // The boolean is sent as an integer: true gives state = 1, false gives 0.
                hashMap.put("state", state ? 1 : 0);
                OmegaSDK.trackEvent("kf_setting_switch_ck", hashMap);
            }
        });
    }

    /**
     * page is fixed to "settings", the same name getActivityPageName gives SettingsActivity.
     */
    public static void trackSettingItemClick(final String settingId) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> hashMap = new HashMap<>();
                hashMap.put("page", "settings");
                hashMap.put("setting_id", settingId);
                OmegaSDK.trackEvent("kf_setting_settingItem_ck", hashMap);
            }
        });
    }

    public static void trackLogOutClick() {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> hashMap = new HashMap<>();
                hashMap.put("page", "settings");
                OmegaSDK.trackEvent("kf_setting_logOut_ck", hashMap);
            }
        });
    }

    /**
     * Caller params go in after "page", so a "page" key in map wins over the page argument. A null
     * map sends only the page.
     */
    public static void trackMarketingResourceSwitch(final String page, final Map<String, Object> map) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> hashMap = new HashMap<>();
                hashMap.put("page", page);
                Map<String, Object> params = map;
                if (params != null) {
                    hashMap.putAll(params);
                }
                OmegaSDK.trackEvent("kf_mkt_resource_sw", hashMap);
            }
        });
    }

    /**
     * Same merge as trackMarketingResourceSwitch, so map keys override page, but under the click
     * event id.
     */
    public static void trackMarketingResourceClick(final String page, final Map<String, Object> map) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> hashMap = new HashMap<>();
                hashMap.put("page", page);
                Map<String, Object> params = map;
                if (params != null) {
                    hashMap.putAll(params);
                }
                OmegaSDK.trackEvent("kf_mkt_resource_ck", hashMap);
            }
        });
    }

    /**
     * Same merge again under the close event id; a null map sends only page.
     */
    public static void trackMarketingResourceClose(final String page, final Map<String, Object> map) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> hashMap = new HashMap<>();
                hashMap.put("page", page);
                Map<String, Object> params = map;
                if (params != null) {
                    hashMap.putAll(params);
                }
                OmegaSDK.trackEvent("kf_mkt_resource_close", hashMap);
            }
        });
    }

    /**
     * No page key is set; resource_name and failure_reason go in first, so the caller's map can
     * overwrite them, e.g. a map with failure_reason = 2 replaces the failureReason argument.
     */
    public static void trackMarketingResourceFailSwitch(final String resourceName, final int failureReason, final Map<String, Object> map) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> hashMap = new HashMap<>();
                hashMap.put("resource_name", resourceName);
                hashMap.put("failure_reason", failureReason);
                Map<String, Object> params = map;
                if (params != null) {
                    hashMap.putAll(params);
                }
                OmegaSDK.trackEvent("kf_mkt_resource_fail_sw", hashMap);
            }
        });
    }

    public static void trackHotMapCardClick(final List<HomePopInfo.Label> list) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                // A null list sends nothing at all, but an empty list, or one holding only blank
                // texts, still sends the event with tag_txt = "".
                if (list != null) {
                    Map<String, Object> hashMap = new HashMap<>();
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < list.size(); i++) {
                        // Blank texts are skipped and the other texts are joined with "/". So
                        // ["A", "", "B"] gives "A/B" and ["A", ""] gives "A".
                        if (!SpannableUtilsKt.isBlankText(list.get(i).getDesc())) {
                            if (sb.length() > 0) {
                                sb.append("/");
                            }
                            sb.append(list.get(i).getDesc());
                        }
                    }
                    // tag_txt is the only key; this event carries no page.
                    hashMap.put("tag_txt", sb.toString());
                    OmegaSDK.trackEvent("kf_home_hotmap_card_ck", hashMap);
                }
            }
        });
    }

    /**
     * Same event id as trackMarketingResourceSwitch but with no page key: the params are exactly
     * the caller's map, or an empty map when map is null.
     */
    public static void trackGenericMarketingResourceSwitch(final Map<String, Object> map) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> hashMap = new HashMap<>();
                Map<String, Object> params = map;
                if (params != null) {
                    hashMap.putAll(params);
                }
                OmegaSDK.trackEvent("kf_mkt_resource_sw", hashMap);
            }
        });
    }

    /**
     * statisticalContext must be non-null. It is dereferenced on the executor thread, so a null
     * throws there, not in the caller. "url" is put into the map before statisticalContext.fillStatistics
     * receives it.
     */
    public static void trackHttpTransaction(final StatisticalContext statisticalContext) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> hashMap = new HashMap<>();
                hashMap.put("url", statisticalContext.call().request().url().toString());
                statisticalContext.fillStatistics(hashMap);
                // This event goes to MASSDK rather than OmegaSDK, carrying url plus whatever
                // fillStatistics added to the map.
                MASSDK.trackHttpTransactionEvent(hashMap);
            }
        });
    }

    /**
     * title is the only key; no page is added for the start-work popup events.
     */
    public static void trackStartWorkPopupSwitch(final String title) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> hashMap = new HashMap<>();
                hashMap.put("title", title);
                OmegaSDK.trackEvent("kf_home_startwork_popup_sw", hashMap);
            }
        });
    }

    public static void trackStartWorkPopupClick(final String title) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> hashMap = new HashMap<>();
                hashMap.put("title", title);
                OmegaSDK.trackEvent("kf_home_startwork_popup_ck", hashMap);
            }
        });
    }

    /**
     * isReward is sent unchanged as is_reward; no range is enforced here.
     */
    public static void trackRedPacketPopupSwitch(final int isReward) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> hashMap = new HashMap<>();
                // The same isReward value is also sent by trackRedPacketPopupClick, so both events
                // can be matched on is_reward.
                hashMap.put("is_reward", isReward);
                OmegaSDK.trackEvent("kf_home_red_packet_popup_sw", hashMap);
            }
        });
    }

    /**
     * Click version of the red-packet popup event: the same is_reward key plus the button text
     * under bt_txt.
     */
    public static void trackRedPacketPopupClick(final int isReward, final String buttonText) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> hashMap = new HashMap<>();
                hashMap.put("is_reward", isReward);
                hashMap.put("bt_txt", buttonText);
                OmegaSDK.trackEvent("kf_home_red_packet_popup_ck", hashMap);
            }
        });
    }

    /**
     * Unlike the public track methods, this builds and sends the event on the caller's thread,
     * through EventTracker rather than OmegaSDK; WifiUtil.reportPrivacy calls it on each BSSID
     * read.
     */
    public static void reportPrivacyEvent(String report, String methodStack, String value) {
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("report", report);
        hashMap.put("methodStack", methodStack);
        hashMap.put("value", value);
        EventTracker.getInstance().trackEvent("tech_kf_privacy_report", hashMap);
    }
}
