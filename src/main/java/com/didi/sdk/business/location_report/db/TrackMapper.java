/*
 * Converts location fixes and database cursor rows into TrackPoint objects, and holds the batch
 * checks and the row limit that TrackManager uses. Reading a cursor takes two steps:
 * prepareColumns caches the index of each known column in four static maps, then toTrack(Cursor)
 * walks those maps to fill the order, location, sensor and extra fields. The maps are filled from
 * the first cursor seen and reused for every later row; a column absent from that cursor is never
 * read, and its field keeps its default value.
 */
package com.didi.sdk.business.location_report.db;

import android.database.Cursor;
import android.text.TextUtils;

import com.didi.mapbizinterface.extra.ExtraMessageParam;
import com.didi.mapbizinterface.extra.ExtraMessageProvider;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.UserInfoProvider;
import com.didi.sdk.foundation.tools.SensorDataManager;
import com.didichuxing.apollo.sdk.ApolloSwitch;
import com.didichuxing.apollo.sdk.ApolloToggle;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;

import java.util.HashMap;
import java.util.Map;

final class TrackMapper {

    /**
     * Maps column name to cursor index for the order fields; it stays empty until initTrackColumns
     * first runs and holds only the columns that cursor had.
     */
    private static final Map<String, Integer> trackColumnIndexes = new HashMap<String, Integer>();
    private static final Map<String, Integer> motionColumnIndexes = new HashMap<String, Integer>();
    private static final Map<String, Integer> locationColumnIndexes = new HashMap<String, Integer>();
    private static final Map<String, Integer> extraColumnIndexes = new HashMap<>();

    /**
     * Null or empty results count as failure, and so does any row id of 0 or -1. A batch passes only
     * if every row got an id other than 0 and -1.
     */
    static boolean isInsertFailed(long[] result) {
        if (result == null || result.length == 0) return true;
        for (long id : result) {
            if (id == 0 || id == -1) return true;
        }
        return false;
    }

    /**
     * Checks that a delete removed exactly as many rows as were inserted. For example, 500 ids
     * with 500 deleted passes and 500 ids with 0 deleted fails; a null result passes only when
     * nothing was deleted.
     */
    static boolean isDeleteComplete(long[] result, int deleteNum) {
        if (result == null) {
            return deleteNum == 0;
        }
        return result.length == deleteNum;
    }

    /**
     * Uses the toggle's upload_max parameter when the toggle exists and is allowed, and 500
     * otherwise; 500 is also the fallback when the experiment lacks that parameter.
     */
    static int getUploadMaxNumber() {
        ApolloToggle toggle = ApolloSwitch.getToggle("kfdriver_upload_location_max_number");
        if (toggle != null && toggle.isAllowed()) {
            return toggle.getExperiment().getParam("upload_max", Integer.valueOf(500));
        }
        return 500;
    }

    /**
     * Returns null, so that no point is recorded, when the phone is empty; the phone check runs
     * before the login check.
     */
    static TrackPoint toTrack(DIDILocation location) {
        final String phone = UserInfoProvider.getInstance().getPhone();
        if (TextUtils.isEmpty(phone)) return null;
        // 未登录时不记录轨迹
        if (!UserInfoProvider.getInstance().isLoggedIn()) {
            Logger2.getInstance().debug("does not login");
            return null;
        }
        TrackPoint track = new TrackPoint();
        track.phone = phone;
        // The extra message, order info and sensor data are all captured at mapping time, on the
        // worker thread, so a point holds the state from when its fix was processed.
        track.mapExtraPointData = ExtraMessageProvider.getInstance().createMessage(new ExtraMessageParam(location));

        track.orderInfo = TrackPoint.OrderInfo.create();
        track.location = TrackPoint.PointLocation.create(location);
        track.sensorData = TrackPoint.SensorData.create(SensorDataManager.getInstance());
        return track;
    }

    /**
     * Never returns null: a row with none of the known columns still yields a TrackPoint with
     * default fields and id 0. prepareColumns must have run first, or every map is empty and every
     * field stays at its default.
     */
    static TrackPoint toTrack(Cursor cursor) {
        TrackPoint track = new TrackPoint();
        track.orderInfo = readTrackInfo(cursor);
        track.location = readLocation(cursor);
        track.sensorData = readMotion(cursor);
        track.id = readExtras(cursor, track);
        return track;
    }

    /**
     * Returns the _id value, or 0 when the cursor had no _id column; the extra blob is decoded by
     * ExtraCodec, and the phone is read as a string.
     */
    private static long readExtras(Cursor cursor, TrackPoint track) {
        long id = 0;
        for (String key : extraColumnIndexes.keySet()) {
            final int index = extraColumnIndexes.get(key);
            if ("map_extra_message_data".equals(key)) {
                track.mapExtraPointData = ExtraCodec.decode(cursor.getBlob(index));
            } else if ("didi".equals(key)) {
                track.phone = cursor.getString(index);
            } else if ("_id".equals(key)) {
                id = cursor.getLong(index);
            }
        }
        return id;
    }

    /**
     * Every motion column is read as a float before the dispatch. The HashMap iteration order does
     * not matter, because each column sets a different field.
     */
    private static TrackPoint.SensorData readMotion(Cursor cursor) {
        TrackPoint.SensorData sensorInfo = new TrackPoint.SensorData();
        for (String column : motionColumnIndexes.keySet()) {
            final int index = motionColumnIndexes.get(column);
            float value = cursor.getFloat(index);
            if ("ax".equals(column)) {
                sensorInfo.accX = value;
            } else if ("ay".equals(column)) {
                sensorInfo.accY = value;
            } else if ("az".equals(column)) {
                sensorInfo.accZ = value;
            } else if ("o_y".equals(column)) {
                sensorInfo.yaw = value;
            } else if ("o_r".equals(column)) {
                sensorInfo.roll = value;
            } else if ("o_p".equals(column)) {
                sensorInfo.pitch = value;
            }
        }
        return sensorInfo;
    }

    /**
     * Coordinates are read as doubles, gps_time as a long and gps_type as the provider string; a
     * missing column leaves its field at the default.
     */
    private static TrackPoint.PointLocation readLocation(Cursor cursor) {
        TrackPoint.PointLocation location = new TrackPoint.PointLocation();
        for (String column : locationColumnIndexes.keySet()) {
            final int index = locationColumnIndexes.get(column);
            if ("lat".equals(column)) {
                location.latitude = cursor.getDouble(index);
            } else if ("lng".equals(column)) {
                location.longitude = cursor.getDouble(index);
            } else if ("gps_time".equals(column)) {
                location.time = cursor.getLong(index);
            } else if ("speed".equals(column)) {
                location.speed = cursor.getFloat(index);
            } else if ("accuracy".equals(column)) {
                location.accuracy = cursor.getFloat(index);
            } else if ("direction".equals(column)) {
                location.direction = cursor.getFloat(index);
            } else if ("gps_type".equals(column)) {
                location.provider = cursor.getString(index);
            }
        }
        return location;
    }

    /**
     * The fields default to 0, 0 and null when their columns are absent, and are passed to
     * OrderInfo in the order status, trackId, carpool.
     */
    private static TrackPoint.OrderInfo readTrackInfo(Cursor cursor) {
        int status = 0;
        int carpool = 0;
        String trackId = null;
        for (String column : trackColumnIndexes.keySet()) {
            final int index = trackColumnIndexes.get(column);
            if ("carpool".equals(column)) {
                carpool = cursor.getInt(index);
            } else if ("status".equals(column)) {
                status = cursor.getInt(index);
            } else if ("track_id".equals(column)) {
                trackId = cursor.getString(index);
            }
        }
        return new TrackPoint.OrderInfo(status, trackId, carpool);
    }

    /**
     * All four maps are prepared together, so one cursor decides the column layout used for every
     * row read afterwards.
     */
    static void prepareColumns(Cursor cursor) {
        initTrackColumns(cursor);
        initMotionColumns(cursor);
        initLocationColumns(cursor);
        initExtraColumns(cursor);
    }

    private static void initTrackColumns(Cursor cursor) {
        // A non-empty map means the indexes are already cached, so later cursors are not inspected
        // again; getColumnIndex returns -1 for a missing column, and that name is skipped.
        if (trackColumnIndexes.size() != 0) return;
        String[] columns = new String[]{"carpool", "status", "track_id"};
        for (int i = 0; i < columns.length; i++) {
            final String name = columns[i];
            final int index = cursor.getColumnIndex(name);
            if (index != -1) {
                trackColumnIndexes.put(name, index);
            }
        }
    }

    private static void initMotionColumns(Cursor cursor) {
        if (motionColumnIndexes.size() != 0) return;
        String[] columns = new String[]{"ax", "ay", "az", "o_y", "o_r", "o_p"};
        for (int i = 0; i < columns.length; i++) {
            final String name = columns[i];
            final int index = cursor.getColumnIndex(name);
            if (index != -1) {
                motionColumnIndexes.put(name, index);
            }
        }
    }

    private static void initLocationColumns(Cursor cursor) {
        // Same caching rule as the other maps: if the first cursor lacks a location column, that
        // column is never added, even when a later cursor has it.
        if (locationColumnIndexes.size() != 0) return;
        String[] columns = new String[]{"lat", "lng", "gps_time", "speed", "accuracy", "direction",
                "gps_type"};
        for (int i = 0; i < columns.length; i++) {
            final String name = columns[i];
            final int index = cursor.getColumnIndex(name);
            if (index != -1) {
                locationColumnIndexes.put(name, index);
            }
        }
    }

    private static void initExtraColumns(Cursor cursor) {
        if (extraColumnIndexes.size() != 0) return;
        String[] columns = new String[]{"map_extra_message_data", "didi", "_id"};
        for (int i = 0; i < columns.length; i++) {
            final String name = columns[i];
            final int index = cursor.getColumnIndex(name);
            if (index != -1) {
                extraColumnIndexes.put(name, index);
            }
        }
    }
}
