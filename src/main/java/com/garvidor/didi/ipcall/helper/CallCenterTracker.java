/*
 * Reports call-center and interview analytics events to OmegaSDK. Each public method hands a
 * Runnable to the shared ScheduleHelper pool, so the caller never waits for tracking. Where an
 * event has attributes, the Runnable builds a fresh HashMap of them and sends one event under a
 * fixed name. trackEvent instead takes its name and base attributes from a server-supplied
 * NInterceptPageInfo.TrackEvent and adds the order id and a timestamp in seconds. Because the work
 * runs later on a pool thread, every argument is captured as a final value.
 */
package com.garvidor.didi.ipcall.helper;

import android.text.TextUtils;

import com.didichuxing.omega.sdk.init.OmegaSDK;
import com.garvidor.didi.ipcall.nmodel.NInterceptPageInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Bi Tracker for call center.
 */
public class CallCenterTracker {

    /**
     * This and the next four methods send only a fixed event name, with no attribute map.
     */
    public static void trackInterviewReject() {
        ScheduleHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                OmegaSDK.trackEvent("driver_interview_reject");
            }
        });
    }

    public static void trackVideoError() {
        ScheduleHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                OmegaSDK.trackEvent("interviewer_fail_video_error");
            }
        });
    }

    public static void trackVideoQuit() {
        ScheduleHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                OmegaSDK.trackEvent("interviewer_fail_video_quit");
            }
        });
    }

    public static void trackSuccessVideo() {
        ScheduleHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                OmegaSDK.trackEvent("interviewer_success_video");
            }
        });
    }

    public static void trackSuccessPushVideo() {
        ScheduleHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                OmegaSDK.trackEvent("interviewer_success_push_video");
            }
        });
    }

    /**
     * @param fr 来源
     */
    public static void trackPopupSwitch(final int fr) {
        // The map is built inside run(), so each call gets its own map on the pool thread; the int
        // goes in boxed under key fr.
        ScheduleHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> map = new HashMap<>();
                map.put("fr", fr);
                OmegaSDK.trackEvent("dri_callcenter_call_popup_sw", map);
            }
        });
    }

    /**
     * @param fr 来源
     * @param checkType 检测类型
     */
    public static void trackCheck(final int fr, final int checkType) {
        // Both ints go in as boxed Integers under fr and ck_type, so the event carries two
        // attributes.
        ScheduleHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> map = new HashMap<>();
                map.put("fr", fr);
                map.put("ck_type", checkType);
                OmegaSDK.trackEvent("dri_callcenter_call_ck", map);
            }
        });
    }

    /**
     * @param fr 来源
     * @param checkType 检测类型
     * @param callcenterStatus 呼叫中心状态
     */
    public static void trackOnTheLineCheck(final int fr, final int checkType, final int callcenterStatus) {
        // Same as trackCheck plus the status under callcenter_status, giving three attributes on
        // the on-the-line check event.
        ScheduleHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> map = new HashMap<>();
                map.put("fr", fr);
                map.put("ck_type", checkType);
                map.put("callcenter_status", callcenterStatus);
                OmegaSDK.trackEvent("dri_callcenter_ontheline_ck", map);
            }
        });
    }

    /**
     * @param fr 来源
     */
    public static void trackOfflineException(final int fr) {
        // This method and trackBackException each send a single fr attribute and differ only in
        // the event name.
        ScheduleHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> map = new HashMap<>();
                map.put("fr", fr);
                OmegaSDK.trackEvent("dri_callcenter_offline_ex", map);
            }
        });
    }

    /**
     * @param fr 来源
     */
    public static void trackBackException(final int fr) {
        ScheduleHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> map = new HashMap<>();
                map.put("fr", fr);
                OmegaSDK.trackEvent("dri_callcenter_back_ex", map);
            }
        });
    }

    /**
     * 线路切换
     *
     * @param fr 来源
     * @param lineNum 线路数
     */
    public static void trackLineNumSwitch(final int fr, final int lineNum) {
        // The line count goes under line_num next to fr; for example, fr 2 and lineNum 3 send
        // {fr=2, line_num=3}.
        ScheduleHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> map = new HashMap<>();
                map.put("fr", fr);
                map.put("line_num", lineNum);
                OmegaSDK.trackEvent("dri_callcenter_linenum_sw", map);
            }
        });
    }

    /**
     * This method and trackMoreThanTenSwitch each send only fr, under their own event names.
     */
    public static void trackTroughSwitch(final int fr) {
        ScheduleHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> map = new HashMap<>();
                map.put("fr", fr);
                OmegaSDK.trackEvent("dri_callcenter_gtrough_sw", map);
            }
        });
    }

    public static void trackMoreThanTenSwitch(final int fr) {
        ScheduleHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> map = new HashMap<>();
                map.put("fr", fr);
                OmegaSDK.trackEvent("dri_callcenter_morethanten_sw", map);
            }
        });
    }

    /**
     * 统计用户行为埋点
     * @param event 可为空
     * @param orderId 可为空
     */
    public static void trackEvent(final NInterceptPageInfo.TrackEvent event, final String orderId) {
        // Checked on the caller thread before scheduling: a null event or one without an id is
        // dropped, and no task is queued.
        if (event == null || TextUtils.isEmpty(event.id)) {
            return;
        }
        ScheduleHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> map = new HashMap<>();
                // Server params are copied first, so the order_id and timestamp put afterwards
                // replace any same-named keys from params.
                if (event.params != null) {
                    map.putAll(event.params);
                }
                // A null or empty orderId leaves order_id out of the map entirely.
                if (!TextUtils.isEmpty(orderId)) {
                    map.put("order_id", orderId);
                }
                // The timestamp is taken when the task runs on the pool thread, not when
                // trackEvent was called.
                map.put("timestamp", currentTimeSeconds());
                OmegaSDK.trackEvent(event.id, map);
            }
        });
    }

    /** 获取当前时间戳，以秒为单位 */
    private static long currentTimeSeconds() {
        // Divides by 1000 only when the value exceeds 100,000,000,000: 200,000,000,000 becomes
        // 200,000,000, while 90,000,000,000 is returned unchanged.
        long now = System.currentTimeMillis();
        if (now > 100_000_000_000L) {
            return now / 1000L;
        }
        return now;
    }

}
