package com.didi.sdk.business.location_report.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The legacy track store behind DataProvider (table tbl_order_track_n). TrackManager.TrackMigrator
 * reads its rows through the provider into driver_v2.db and deletes them; the column names are the
 * ones TrackMapper reads.
 */
final class OrderTrackDbHelper extends SQLiteOpenHelper {
    static final String DB_NAME = "order_track.db";
    static final String TABLE = "tbl_order_track_n";

    OrderTrackDbHelper(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, didi TEXT,"
                + " carpool INTEGER, status INTEGER, track_id TEXT, lat REAL, lng REAL, gps_time INTEGER,"
                + " speed REAL, accuracy REAL, direction REAL, gps_type TEXT, ax REAL, ay REAL, az REAL,"
                + " o_y REAL, o_r REAL, o_p REAL, map_extra_message_data BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }
}
