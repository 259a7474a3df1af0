/*
 * One row of the track table, built from three groups whose columns are flattened into the same
 * table by @Embedded: the serving order, the location fix and the motion sensors, plus the map's
 * extra data stored as a blob. Each group has a static create that copies from its source and,
 * when the source is missing, returns an instance left at zeros and nulls instead of failing. Room
 * assigns id on insert, and the DAO's newest/oldest queries and deleteTracks all use that id as
 * the order of points. The ByteString column is converted by the type converters declared on the
 * class.
 */
package com.didi.sdk.business.location_report.db;

import androidx.room.ColumnInfo;
import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.didi.sdk.business.api.serving.OrderServingService;
import com.didi.sdk.business.api.serving.model.ServingOrderInfo;
import com.didi.sdk.foundation.tools.SensorDataManager;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;

import okio.ByteString;

/**
 * One stored GPS point of the driver's track (table {@code track} of driver_v2.db): the order it
 * belongs to, the location fix, the motion sensors at that moment and the map's extra point data.
 */
@Entity(tableName = "track")
@TypeConverters(ExtraCodec.class)
public class TrackPoint {
    /**
     * A new point keeps id 0, which autoGenerate treats as unset, so Room picks the next id on
     * insert.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    public long id;

    /**
     * The key the DAO's queries filter on; each query returns only the points stored under one
     * phone value.
     */
    @ColumnInfo(name = "phone")
    public String phone;

    /**
     * Stored with BLOB affinity; converting the ByteString to and from the column goes through the
     * class's TypeConverters.
     */
    @ColumnInfo(name = "map_extra_point_data", typeAffinity = ColumnInfo.BLOB)
    public ByteString mapExtraPointData;

    /**
     * Embedded without a prefix, so its column names sit beside those of location and sensorData
     * and must not clash with them.
     */
    @Embedded
    public OrderInfo orderInfo;

    @Embedded
    public PointLocation location;

    @Embedded
    public SensorData sensorData;

    /** The order the point was taken for: track id (order or travel id), status, carpool flag. */
    public static class OrderInfo {
        @ColumnInfo(name = "flag_carpool")
        public int orderType;
        @ColumnInfo(name = "order_status")
        public int orderStatus;
        @ColumnInfo(name = "track_id")
        public String trackId;

        public OrderInfo() {
        }

        @Ignore
        public OrderInfo(int orderStatus, String trackId, int orderType) {
            this.orderStatus = orderStatus;
            this.trackId = trackId;
            this.orderType = orderType;
        }

        /** From the order being served now; an empty track id when none is. */
        public static OrderInfo create() {
            ServingOrderInfo info = OrderServingService.getInstance().getOrderManager().getServingOrder();
            // With no serving order the point still gets saved, with status 0, a null track id and
            // orderType 0.
            if (info == null) return new OrderInfo(0, null, 0);
            boolean carpool = info.isCarpool();
            // Carpool picks the travel id and type 1, else the order id and type 0; for example a
            // carpool order with travel id T stores trackId T and flag_carpool 1.
            return new OrderInfo(info.getOrderStatus(), carpool ? info.getTravelId() : info.getOrderId(), carpool ? 1 : 0);
        }
    }

    public static class PointLocation {
        @ColumnInfo(name = "lat")
        public double latitude;
        @ColumnInfo(name = "lng")
        public double longitude;
        @ColumnInfo(name = "timestamp")
        public long time;
        @ColumnInfo(name = "accuracy")
        public float accuracy;
        @ColumnInfo(name = "speed")
        public float speed;
        @ColumnInfo(name = "direction")
        public float direction;
        @ColumnInfo(name = "provider")
        public String provider;

        public static PointLocation create(DIDILocation fix) {
            PointLocation l = new PointLocation();
            // A null fix leaves every coordinate, time and speed at 0 and provider null, so such a
            // row reads as lat 0, lng 0.
            if (fix == null) return l;
            l.latitude = fix.getLatitude();
            l.longitude = fix.getLongitude();
            l.time = fix.getTime();
            l.accuracy = fix.getAccuracy();
            l.speed = fix.getSpeed();
            // The fix's bearing is what ends up in the direction column.
            l.direction = fix.getBearing();
            l.provider = fix.getProvider();
            return l;
        }
    }

    public static class SensorData {
        @ColumnInfo(name = "accelerometer_x")
        public float accX;
        @ColumnInfo(name = "accelerometer_y")
        public float accY;
        @ColumnInfo(name = "accelerometer_z")
        public float accZ;
        @ColumnInfo(name = "orientation_pitch")
        public float pitch;
        @ColumnInfo(name = "orientation_yaw")
        public float yaw;
        @ColumnInfo(name = "orientation_roll")
        public float roll;

        public static SensorData create(SensorDataManager sensors) {
            SensorData s = new SensorData();
            // Without a sensor source all six readings stay 0.
            if (sensors == null) return s;
            s.accX = sensors.getAccelerationX();
            s.accY = sensors.getAccelerationY();
            s.accZ = sensors.getAccelerationZ();
            s.pitch = sensors.getPitch();
            s.yaw = sensors.getYaw();
            s.roll = sensors.getRoll();
            return s;
        }
    }
}
