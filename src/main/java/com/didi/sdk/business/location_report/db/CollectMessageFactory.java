/*
 * Turns a CollectInfo and a location fix into a BinaryMsg that carries a serialized
 * CollectSvrCoordinateReq. buildMessage fills the request from four sources: the fix,
 * SensorDataManager readings, app and user state, and the CollectInfo. applyFilter then sets the
 * listen-state fields from the first OrderFilter in the registry that accepts the order. A null
 * fix produces a null message, and nothing is built.
 */
package com.didi.sdk.business.location_report.db;

import com.didi.mapbizinterface.extra.ExtraDataManager;
import com.didi.mapbizinterface.extra.ExtraDataParam;
import com.didi.sdk.business.api.AppContext;
import com.didi.sdk.business.api.AppInfoService;
import com.didi.sdk.business.api.LocationApi;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.PopupManager;
import com.didi.sdk.business.api.UserInfoProvider;
import com.didi.sdk.business.api.broadorder.model.OrderFilterBuilder;
import com.didi.sdk.business.api.broadorder.model.OrderState;
import com.didi.sdk.business.location_report.CollectInfo;
import com.didi.sdk.business.location_report.OrderFilterRegistry;
import com.didi.sdk.foundation.location.LocationService;
import com.didi.sdk.foundation.protobuf.CollectSvrCoordinateReq;
import com.didi.sdk.foundation.protobuf.CollectSvrMessageType;
import com.didi.sdk.foundation.protobuf.GPSSource;
import com.didi.sdk.foundation.tools.SensorDataManager;
import com.didi.sdk.tools.utils.TimeUtilsKt;
import com.didi.sdk.tpush.protobuf.BinaryMsg;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;

import okio.ByteString;

public final class CollectMessageFactory {

    /**
     * info is read without a null check, so it must be non-null whenever location is non-null.
     */
    public static BinaryMsg buildMessage(OrderFilterRegistry orderFilter, CollectInfo info, LocationApi.LocationInfo location) {
        BinaryMsg message = null;
        String vdrLocation = null;
        if (location != null) {
            SensorDataManager sensor = SensorDataManager.getInstance();
            CollectSvrCoordinateReq.Builder builder = new CollectSvrCoordinateReq.Builder();
            builder.car_levels(info.carLevel);
            builder.phone("");
            builder.lng(location.getLongitude());
            builder.lat(location.getLatitude());
            builder.altitude((float) location.getAltitude());
            // Only a gpsSource of exactly 1 maps to GPSSourceFromNetwork. Every other value maps
            // to GPSSourceFromGPSModel.
            builder.gps_source(info.gpsSource == 1 ? GPSSource.GPSSourceFromNetwork : GPSSource.GPSSourceFromGPSModel);
            builder.accuracy((double) location.getAccuracy());
            builder.direction((double) location.getBearing());
            builder.speed((double) location.getSpeed());
            builder.acceleratedSpeedX(sensor.getAccelerationX());
            builder.acceleratedSpeedY(sensor.getAccelerationY());
            builder.acceleratedSpeedZ(sensor.getAccelerationZ());
            builder.includedAngleYaw(sensor.getYaw());
            builder.includedAnglePitch(sensor.getPitch());
            builder.includedAngleRoll(sensor.getRoll());
            builder.air_pressure(SensorDataManager.getInstance().getAirPressure());
            // Two times are sent: the phone clock at build time and the fix's own timestamp. Their
            // difference is the age of the fix.
            builder.local_time64_mobile(TimeUtilsKt.currentTimeMillis());
            builder.local_time64_gps(location.getTime());
            builder.type(AppContext.getInstance().getCoordinateType());
            builder.pull_peer(false);
            builder.state(info.sStatus);
            builder.bizstatus(info.bizStatus);
            // Base64 with NO_WRAP keeps the encoded plutus data on one line without line breaks. A
            // null plutus_data sends null.
            builder.plutus_data(info.plutus_data != null ? android.util.Base64.encodeToString(info.plutus_data.toByteArray(), android.util.Base64.NO_WRAP) : null);
            builder.is_billing(info.isBilling);

            // The raw location is cast to DIDILocation. A raw object of any other type throws
            // ClassCastException here, and no message is built.
            builder.map_extra_message_data(ExtraDataManager.getInstance().encode(
                    new ExtraDataParam(UserInfoProvider.getInstance().getUserId(), info.trackId,
                            (DIDILocation) location.getRawLocation())));

            builder.order_status(info.orderStatus);

            // Any exception from the VDR lookup is swallowed. location_vdr then stays unset and
            // vdrLocation stays null in the log line.
            try {
                vdrLocation = vdrInfo(location);
                builder.location_vdr(vdrLocation);
            } catch (Exception e) {
            }

            // Without a registry no filter runs, and listen status 2 is used, the same value
            // applyFilter uses when no filter matches.
            if (orderFilter != null) {
                applyFilter(builder, orderFilter, info.mOrder);
            } else {
                builder.listen_status(2);
            }

            builder.state_ext(PopupManager.getInstance().getState().getStateExt());

            // The chosen listen fields are logged only in non-release builds.
            if (!AppInfoService.getInstance().isRelease()) {
                Logger2.getInstance().info("CollectListenMode: " + builder.listen_status
                        + "; rt_status=" + builder.rt_status + "; bizstatus=" + builder.bizstatus + "; car_levels="
                        + builder.car_levels + "；didiVDRLocation=" + vdrLocation
                        + "; order_biztype=" + builder.order_biztype);
            }

            // The payload is the request's protobuf bytes, and the type value tells the receiver
            // which message to parse them as.
            message = new BinaryMsg.Builder()
                    .type(CollectSvrMessageType.kCollectSvrMessageTypeCollectSvrCoordinateReq.getValue())
                    .payload(ByteString.of(builder.build().toByteArray()))
                    .build();
        }

        return message;
    }

    /**
     * Copies the listen-state fields of the first matching order filter into the request.
     *
     * @param builder the builder
     * @param order   The order
     */
    private static void applyFilter(CollectSvrCoordinateReq.Builder builder, OrderFilterRegistry orderFilter,
                                    OrderState order) {
        if (builder == null) {
            return;
        }

        // The order is passed on even when null, and each filter decides for itself. Example: if
        // ListenModeOrderHandler accepts in its first branch, type 1 and max price 1002 make
        // listen_status 1 and rt_status 1002.
        OrderFilterBuilder filterinfo = orderFilter.matchFilter(order);
        if (filterinfo != null) {
            if (!AppInfoService.getInstance().isRelease()) {
                Logger2.getInstance().info("CollectListenMode:ReportFilterModel filterinfo != null " + filterinfo.toString());
            }
            // Only non-null builder fields are copied, so a null field leaves the request's field
            // unchanged. The mapping is type to listen_status, min price to carpool, max price to
            // rt_status, and limit to order_biztype.
            if (filterinfo.getType() != null) {
                builder.listen_status(filterinfo.getType());
            }
            if (filterinfo.getMinPrice() != null) {
                builder.carpool(filterinfo.getMinPrice());
            }
            if (filterinfo.getMaxPrice() != null) {
                builder.rt_status(filterinfo.getMaxPrice());
            }
            if (filterinfo.getLimit() != null) {
                builder.order_biztype(filterinfo.getLimit());
            }
        } else {
            // No filter accepted, so listen status is 2. When an order exists, its value also
            // becomes order_biztype.
            builder.listen_status(2);
            if (order != null) {
                builder.order_biztype(order.getValue());
            }
        }
    }


    /** The dead-reckoned (VDR) fix of a location as text; the location SDK gives none here, so null. */
    private static String vdrInfo(LocationApi.LocationInfo location) {
        return null;
    }
}
