/*
 * Runs the periodic upload of collected location state. A repeating UploadTimer calls
 * sendCollectInfo on each tick. That call copies the current order, business status, GPS source,
 * last nonzero status and car level into a CollectInfo, then dispatches it to
 * UploadServiceController. Status and charging events go through updateInterval, which restarts
 * the timer only when the interval changed or no timer is running. restartUpload, instantUpload
 * and stale location fixes restart the timer outright. One lazily created instance owns the timer,
 * the current order and the filter registry, and message building reads that registry.
 */
package com.didi.sdk.business.location_report;

import android.os.Bundle;

import com.didi.sdk.business.api.AppContext;
import com.didi.sdk.business.api.LocationServiceProvider;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.OnlineStateManager;
import com.didi.sdk.business.api.UserInfoProvider;
import com.didi.sdk.business.api.broadorder.OrderFilter;
import com.didi.sdk.business.api.broadorder.model.OrderState;
import com.didi.sdk.business.api.serving.OrderServingService;
import com.didi.sdk.business.location_report.filter.ListenModeOrderHandler;
import com.didi.sdk.business.location_report.upload.UploadServiceController;
import com.didi.sdk.foundation.protobuf.GPSSource;
import com.didi.sdk.tools.utils.CountDownTimer2;
import com.didichuxing.foundation.spi.ServiceLoader;

public final class CollectLocationManager {

    /**
     * This field is static, not per instance. It stays -1 until a nonzero status arrives, and
     * status 0 never overwrites it, so CollectInfo.sStatus carries the last nonzero status seen.
     */
    private static int lastStatus = -1;


    /**
     * Wall-clock millis of the last markActive call. It is 0 until then, so every location fix
     * before the first markActive falls outside the two-minute window and restarts the timer.
     */
    private long lastActiveTime;
    private int uploadIntervalMs = 3000;
    /**
     * Interval of the timer last started through updateInterval. A value of 0 means none, which
     * forces the next updateInterval to start a timer.
     */
    private long scheduledInterval = 0;
    private UploadTimer uploadTimer;

    private OrderState order;
    private final OrderFilterRegistry orderFilter = new OrderFilterRegistry();

    /**
     * Java runs all field initializers, including listener, before this body, so the listener
     * registered here is never null.
     */
    private CollectLocationManager() {
        AppContext.getInstance().registerLocationListener(listener);
        registerOrderListeners();
    }

    private static final class SingletonHolder {
        private static final CollectLocationManager INSTANCE = new CollectLocationManager();
    }

    public static final CollectLocationManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /** Stops the periodic upload (the app exits or the driver signs out). */
    public void stopUpload() {
        if (uploadTimer != null) {
            uploadTimer.cancel();
            uploadTimer = null;
        }
        // Clearing scheduledInterval and the timer makes the next status change start a fresh
        // timer, even if the interval is unchanged.
        scheduledInterval = 0;
        Logger2.getInstance().info("stopUpload");
    }

    /**
     * Always replaces any running timer at 3000 ms. scheduledInterval is not touched, so a later
     * status with that same interval keeps this timer instead of restarting it.
     */
    public void restartUpload() {
        uploadIntervalMs = 3000;
        scheduleUpload(uploadIntervalMs);
        Logger2.getInstance().info("startUpload");
    }

    private void registerOrderListeners() {
        final Class<? extends OrderFilter> factory = OrderFilter.class;
        for (OrderFilter orderModel : ServiceLoader.load(factory)) {
            orderFilter.addFilter(orderModel);
        }
        // This filter is added after every ServiceLoader-found filter. It is therefore consulted
        // only when none of them accepts the order.
        orderFilter.addFilter(new ListenModeOrderHandler());
    }

    public void setOrder(OrderState order) {
        Logger2.getInstance().debug("CollectLocationInfoManager:", "order:" + (order == null));
        this.order = order;
    }

    public void onStatusChanged(int status) {
        Logger2.getInstance().debug("CollectLocationInfoManager:", "status:" + status);
        if (status != 0) {
            lastStatus = status;
        }
        // For 10000 the interval is set only when OrderServingService reports no serving order.
        // Any status outside the three logged values leaves the interval as it is.
        if (status == 9999) {
            uploadIntervalMs = 3000;
            Logger2.getInstance().info("STATUS_ON: " + uploadIntervalMs);
        } else if (status == 10000) {
            if (OrderServingService.getInstance().getOrderManager().getServingOrder() == null) {
                uploadIntervalMs = 3000;
                Logger2.getInstance().info("STATUS_OFF: " + uploadIntervalMs);
            }
        } else if (status == 1) {
            uploadIntervalMs = 3000;
            Logger2.getInstance().info("STATUS_ORDER_SERVING: " + uploadIntervalMs);
        }
        // Example: the timer runs at 3000 ms and status 1 arrives. The interval stays 3000, so
        // updateInterval leaves the running timer alone.
        updateInterval(status, uploadIntervalMs);
    }

    /**
     * 充电结束
     */
    public void onChargingChanged() {
        // Re-runs the status logic with 9999 when online and 10000 otherwise. This also updates
        // lastStatus.
        if (OnlineStateManager.getInstance().isOnline()) {
            onStatusChanged(9999);
        } else {
            onStatusChanged(10000);
        }
        Logger2.getInstance().info("STATUS_FINISH_CHARGING: " + uploadIntervalMs);
    }

    public void instantUpload() {
        Logger2.getInstance().debug("CollectLocationInfoManager:", "instantUpload: ");
        rescheduleUpload(uploadIntervalMs);
    }

    /**
     * Cancels any previous timer before replacing it. The total duration is Long.MAX_VALUE and the
     * interval is the tick period; each tick calls sendCollectInfo.
     */
    private void scheduleUpload(long interval) {
        if (uploadTimer != null) {
            uploadTimer.cancel();
        }
        uploadTimer = new UploadTimer(Long.MAX_VALUE, interval);
        uploadTimer.start();
    }

    private void rescheduleUpload(long interval) {
        scheduleUpload(interval);
    }

    /**
     * Restarts only when the interval differs from the last one scheduled here, or when there is
     * no timer, or the timer has stopped. The status argument is not read.
     */
    private void updateInterval(int status, long interval) {
        // keep a running timer that already uses this interval
        if (scheduledInterval != interval || uploadTimer == null || !uploadTimer.isRunning()) {
            scheduleUpload(interval);
            scheduledInterval = interval;
        }
    }

    /**
     * putSerializable requires CollectInfo to be Serializable. The receiver finds it under
     * param_collect_info with the action ACTION_UPLOAD_COLLECT_INFO.
     */
    public void sendCollectInfo() {
        Bundle data = new Bundle();
        data.putSerializable("param_collect_info", buildCollectInfo());
        UploadServiceController.dispatch("ACTION_UPLOAD_COLLECT_INFO", data);
    }

    private final LocationServiceProvider.LocationListener listener = new LocationServiceProvider.LocationListener() {
        @Override
        public void onLocationChanged(LocationServiceProvider.LocationInfo location) {
            // If more than 120000 ms have passed since markActive, every fix restarts the timer at
            // the current interval until markActive is called again.
            if (System.currentTimeMillis() - lastActiveTime
                    > 2 * 60 * 1000) {
                rescheduleUpload(uploadIntervalMs);
            }
        }

        @Override
        public void onLocationError(int errCode, LocationServiceProvider.LocateError msg) {
        }

        @Override
        public void onStatusUpdate(String provider, int errCode, String msg) {
        }
    };

    /**
     * Stamps the activity time so that location fixes stop restarting the timer for two minutes. A
     * zero interval is restored to 3000 ms first.
     */
    public void markActive() {
        if (uploadIntervalMs == 0)
            uploadIntervalMs = 3000;
        lastActiveTime = System.currentTimeMillis();
    }

    /**
     * Checks in priority order. Offline gives 1 whatever the order. Online with no order gives 2.
     * A pending or incoming order gives 3, waiting to serve 4, serving 5, and any other order
     * state 6.
     */
    private int getBizStatus() {
        if (!OnlineStateManager.getInstance().isOnline()) {
            return 1;
        } else if (order != null) {
            if (order.isPending() || order.isIncoming()) {
                return 3;
            } else if (order.isWaitingServe()) {
                return 4;
            } else if (order.isServing()) {
                return 5;
            }
            return 6;
        } else {
            return 2;
        }
    }

    private int getGpsSource() {
        // Reads the last fix held by AppContext. A null fix counts as a network source.
        LocationServiceProvider.LocationInfo location = AppContext.getInstance().getLastLocation();
        if (location != null && location.isGps()) {
            return GPSSource.GPSSourceFromGPSModel.getValue();
        }
        return GPSSource.GPSSourceFromNetwork.getValue();
    }

    /**
     * Fields not set here, such as plutus_data, isBilling, trackId and orderStatus, keep the
     * values CollectInfo starts with when the message factory reads them.
     */
    private CollectInfo buildCollectInfo() {
        CollectInfo info = new CollectInfo();
        info.mOrder = order;
        info.bizStatus = getBizStatus();
        info.gpsSource = getGpsSource();
        info.sStatus = lastStatus;
        info.carLevel = String.valueOf(UserInfoProvider.getInstance().getCarLevel());
        return info;
    }

    /**
     * An inner class, so each tick reaches this manager. onFinish does nothing.
     */
    private class UploadTimer extends CountDownTimer2 {
        public UploadTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            CollectLocationManager.this.sendCollectInfo();
        }

        @Override
        public void onFinish() {

        }
    }

    /**
     * Returns the registry field itself, so filters added through it affect all later matching.
     */
    public OrderFilterRegistry getOrderFilter() {
        return orderFilter;
    }
}
