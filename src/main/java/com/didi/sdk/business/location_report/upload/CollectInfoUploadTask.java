/*
 * Checks that reporting is on and the last known location is fresh, then fills the CollectInfo
 * from the extras with order state and stored track points, and sends it as a collect message
 * through ServiceProxy. Order state comes from the first stored point if there is one, and
 * otherwise from the current serving order. The points become protobuf LocationInfo entries up to
 * the first point of another track. The id of the last point taken is kept in lastOldestId, and a
 * nonzero send status passes it to TrackManager.deleteTracksBefore. The private steps share state
 * through instance fields, so they depend on the order execute calls them.
 */
package com.didi.sdk.business.location_report.upload;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.didi.sdk.business.api.AppContext;
import com.didi.sdk.business.api.AppInfoService;
import com.didi.sdk.business.api.LocationApi;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.UserInfoProvider;
import com.didi.sdk.business.api.callback.ServiceProxy;
import com.didi.sdk.business.api.serving.OrderServingService;
import com.didi.sdk.business.api.serving.model.ServingOrderInfo;
import com.didi.sdk.business.location_report.CollectInfo;
import com.didi.sdk.business.location_report.CollectLocationManager;
import com.didi.sdk.business.location_report.LocationReportConfig;
import com.didi.sdk.business.location_report.LocationValidateReporter;
import com.didi.sdk.business.location_report.db.CollectMessageFactory;
import com.didi.sdk.business.location_report.db.TrackManager;
import com.didi.sdk.business.location_report.db.TrackPoint;
import com.didi.sdk.business.order_serving.serving.ordercache.OrderCache;
import com.didi.sdk.foundation.location.LocationService;
import com.didi.sdk.foundation.protobuf.DriverOrderMoneyGetReqV2;
import com.didi.sdk.foundation.protobuf.GulfstreamOrderType;
import com.didi.sdk.foundation.protobuf.LocationInfo;
import com.didi.sdk.foundation.protobuf.LocationType;
import com.didi.sdk.foundation.protobuf.MsgType;
import com.didi.sdk.tpush.protobuf.BinaryMsg;
import com.didichuxing.apollo.sdk.ApolloSwitch;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class CollectInfoUploadTask extends UploadTask {
    /**
     * Points fetched for the current run, in the order TrackManager returns them; loadPointState
     * reads only the first one, and collectLocationInfos walks them in order.
     */
    private List<TrackPoint> pendingPoints = new ArrayList<>();
    private boolean isBilling = false;
    private String trackId = null;
    private boolean isCarPool = false;
    private int orderStatus = 0;

    private boolean hasPoints = false;
    /**
     * Id of the last point collectLocationInfos took. resetState does not clear it, so a run that
     * takes no point keeps the previous run's value, or Long.MIN_VALUE if no point was ever taken.
     */
    private long lastOldestId = Long.MIN_VALUE;

    /**
     * Runs on UploadThread. The fetched points feed the order state, which feeds the request and
     * the collectInfo fields, and the send status decides the delete. The future get calls block
     * this thread. An interruption or a failed future ends the run silently and skips markActive.
     */
    @Override
    protected void execute(Context context, Bundle extras) {
        if (!UserInfoProvider.getInstance().getReportSwitch().isEnabled()) return;

        LocationApi.LocationInfo mappLocation = AppContext.getInstance().getLastLocation();
        if (mappLocation == null) return;
        final LocationApi.LocationInfo location = validateLocation(mappLocation);
        if (location == null) {
            Logger2.getInstance().error("CollectInfoUploadTask"
                    + "cancel execute. (illegal location time " + mappLocation.getFormattedTime() + ")");
            return;
        }
        final String locationInfo =
                location.getFormattedTime() + ",(" + location.getLatitude() + "," + location.getLongitude() + ")";
        Logger2.getInstance().debug("CollectInfoUploadTask location: " + locationInfo);

        // The extras must carry a CollectInfo under this key; its fields are overwritten below
        // before it becomes the message.
        CollectInfo collectInfo = (CollectInfo) extras.getSerializable("param_collect_info");
        try {
            pendingPoints = TrackManager.fetchTracks().get();
            prepareCollectState();

            collectInfo.isBilling = isBilling;
            // Null when the phone or token is empty or no point matches the track, and plutus_data
            // is then left null.
            collectInfo.plutus_data = buildRequest();
            collectInfo.orderStatus = orderStatus;
            collectInfo.trackId = trackId;
            // Null when no message could be built, and in that case no tracks are deleted.
            BigInteger status = sendCollectRequest(collectInfo, location);
            handleSendResult(status);

            CollectLocationManager.getInstance().markActive();
        } catch (InterruptedException | ExecutionException ignored) {

        }
    }

    // Returns null when the location is older than the configured threshold (in seconds) or lies in the future.
    private LocationApi.LocationInfo validateLocation(LocationApi.LocationInfo location) {
        int threshold = LocationReportConfig.getLocAgeThreshold();
        // A threshold of zero or less turns the age check off.
        if (threshold <= 0) return location;
        long now = System.currentTimeMillis();
        long locTime = location.getTime();
        // Integer division truncates toward zero. With a threshold of 30, a location 29.9 s old
        // gives diff 29 and passes, while 30 s gives 30 and fails. A location 0.5 s in the future
        // gives 0 and passes; only one a full second ahead goes negative.
        long diff = (now - locTime) / 1000;
        if (diff < 0 || diff >= threshold) {
            Logger2.getInstance().warn("CollectInfoUploadTask"
                    + "loc expired: diff = " + diff + ", now = " + now + ", locTime = " + locTime);
            LocationValidateReporter.reportLocationValidate(locTime, diff, threshold);
            return null;
        }
        return location;
    }

    /**
     * Stored points take priority over the serving order, which is read only when nothing is
     * pending.
     */
    private void prepareCollectState() {
        resetState();
        if (pendingPoints.isEmpty()) {
            loadServingState();
        } else {
            loadPointState();
            hasPoints = true;
        }
        logDebug(String.format("CollectInfoUploadTask"
                + "mPoints.size() = %s, mIsBilling = %s, mTrackId = %s, mIsCarPool = %s, mOrderStatus = %s",
                pendingPoints.size(), isBilling, trackId, isCarPool, orderStatus));
    }

    private void resetState() {
        isBilling = false;
        trackId = null;
        orderStatus = 0;
        isCarPool = false;
        hasPoints = false;
    }

    private void loadServingState() {
        ServingOrderInfo info = OrderServingService.getInstance().getOrderManager().getServingOrder();
        if (info == null) return;
        orderStatus = info.getOrderStatus();
        // Counts as billing while billing, or once arrived and waiting to bill.
        isBilling = info.isBilling() || (info.isArrived() && info.isWaitBilling());
        isCarPool = info.isCarpool();
        trackId = isCarPool ? info.getTravelId() : info.getOrderId();
    }

    private void loadPointState() {
        TrackPoint.OrderInfo orderInfo = pendingPoints.get(0).orderInfo;
        if (orderInfo == null) return;
        // If the first point has an empty track id, every field keeps its reset value, so trackId
        // stays null and only points with empty track ids are collected.
        if (!TextUtils.isEmpty(orderInfo.trackId)) {
            // Only orderStatus 4 is read as billing, and only orderType 1 as carpool.
            isBilling = orderInfo.orderStatus == 4;
            trackId = orderInfo.trackId;
            isCarPool = orderInfo.orderType == 1;
            orderStatus = orderInfo.orderStatus;
        }
    }

    private DriverOrderMoneyGetReqV2 buildRequest() {
        // Runs before the phone and token checks, so lastOldestId moves even when no request is
        // returned.
        List<LocationInfo> infos = collectLocationInfos();
        String phone = UserInfoProvider.getInstance().getPhone();
        String token = UserInfoProvider.getInstance().getToken();

        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(token) || null == infos || infos.isEmpty())
            return null;
        return buildRequest(infos, phone, token);
    }

    private BigInteger sendCollectRequest(CollectInfo collectInfo, LocationApi.LocationInfo location) {
        BinaryMsg binaryMsg = CollectMessageFactory.buildMessage(CollectLocationManager.getInstance().getOrderFilter(), collectInfo, location);
        MsgType type = MsgType.kMsgTypeCollectSvrNoRspReq;
        return null != binaryMsg
                ? ServiceProxy.getInstance().sendMessage(type.getValue(), binaryMsg)
                : null;
    }

    private void handleSendResult(BigInteger status) throws ExecutionException, InterruptedException {
        logDebug(String.format("CollectInfoUploadTask status = %s, mTrackId = %s, mLastOldestId = %s",
                status, trackId, lastOldestId));

        if (null == status) return;

        // Any nonzero status triggers the delete, and zero keeps the tracks. intValue keeps only
        // the low 32 bits, so a status of 2^32 also counts as zero.
        if (status.intValue() != 0) {
            int count = TrackManager.deleteTracksBefore(lastOldestId).get();
            // A zero count is expected when no points were fetched, so a warning is logged only
            // for a run that had points.
            if (count == 0 && hasPoints) {
                Logger2.getInstance().warn("CollectInfoUploadTask"
                        + "Failed to delete tracks. " + trackId);
            }
        }
    }

    // Collects points of the current track only; stops at the first point that belongs to another track.
    private List<LocationInfo> collectLocationInfos() {
        List<LocationInfo> list = new ArrayList<>();
        // A null trackId matches points whose track id is null or empty. For example, stored track
        // ids A, A, B, A with trackId A take the first two points and stop at B. A point without
        // order info is skipped without stopping the walk or moving lastOldestId.
        for (TrackPoint point : pendingPoints) {
            TrackPoint.OrderInfo orderInfo = point.orderInfo;
            if (null == orderInfo) continue;
            boolean idMatched = trackId == null ? TextUtils.isEmpty(orderInfo.trackId) : trackId.equals(orderInfo.trackId);
            if (!idMatched) break;

            // Set before conversion, so a point dropped for missing sensor or location data still
            // moves lastOldestId.
            lastOldestId = point.id;
            LocationInfo info = toLocationInfo(point);
            if (info != null) list.add(info);
        }
        return list;
    }

    /**
     * Returns null when the point lacks sensor data or a location. The coordinate type comes from
     * the app's current setting, not from the point, and the millisecond time is truncated to
     * whole seconds and cast to int.
     */
    private LocationInfo toLocationInfo(TrackPoint point) {
        TrackPoint.SensorData sensorData = point.sensorData;
        if (sensorData == null) return null;
        TrackPoint.PointLocation pointLocation = point.location;
        if (pointLocation == null) return null;
        return new LocationInfo.Builder()
                .x(pointLocation.longitude)
                .y(pointLocation.latitude)
                .type(LocationService.fromCoordinateCode(AppContext.getInstance().getCoordinateType()))
                .accuracy((double) pointLocation.accuracy)
                .direction((double) pointLocation.direction)
                .speed((double) pointLocation.speed)
                .acceleratedSpeedX(sensorData.accX)
                .acceleratedSpeedY(sensorData.accY)
                .acceleratedSpeedZ(sensorData.accZ)
                .includedAngleYaw(sensorData.yaw)
                .includedAngleRoll(sensorData.roll)
                .includedAnglePitch(sensorData.pitch)
                .timestamp((int) (pointLocation.time / 1000))
                .locType(toLocationType(pointLocation.provider))
                .mapExtraPointData(point.mapExtraPointData)
                .build();
    }

    /**
     * Maps "gps" to LOC_GPS and the two listed network provider strings to LOC_NET; anything else,
     * including null, maps to LOC_OTHER.
     */
    private static LocationType toLocationType(String locationProvider) {
        if ("gps".equals(locationProvider)) {
            return LocationType.LOC_GPS;
        } else if ("tencent_network".equals(locationProvider)
                || "didi_wifi".equals(locationProvider)) {
            return LocationType.LOC_NET;
        }
        return LocationType.LOC_OTHER;
    }

    /**
     * A billing run with no track id returns null. While billing, the plutus data is looked up in
     * OrderCache by trackId, through getTravelPlusData for carpool and getPlusData otherwise.
     * Outside billing, or when the cache has none, an empty string is sent.
     */
    private DriverOrderMoneyGetReqV2 buildRequest(List<LocationInfo> infos, String phone, String token) {
        String plutusData = null;
        if (isBilling) {
            if (TextUtils.isEmpty(trackId)) {
                return null;
            } else {
                if (isCarPool) {
                    plutusData = OrderCache.getInstance().getTravelPlusData(trackId);
                } else {
                    plutusData = OrderCache.getInstance().getPlusData(trackId);
                }
            }
        }
        // The phone is sent only when this toggle allows it and is otherwise replaced by an empty
        // string; a missing track id is also sent as an empty string.
        boolean isPhoneEnable = ApolloSwitch
                .getToggle("KF_location_reporter_billing_no_phone").allow();
        return new DriverOrderMoneyGetReqV2.Builder()
                .id(TextUtils.isEmpty(trackId) ? "" : trackId)
                .phone(!isPhoneEnable ? "" : phone)
                .token(token)
                .info(infos)
                .order_type(isCarPool
                        ? GulfstreamOrderType.CARPOOL
                        : GulfstreamOrderType.NONCARPOOL)
                .plutus_data(isBilling && !TextUtils.isEmpty(plutusData) ? plutusData : "")
                .build();
    }

    private void logDebug(String msg) {
        if (!AppInfoService.getInstance().isRelease()) Logger2.getInstance().debug(msg);
    }

}
