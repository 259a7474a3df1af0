/*
 * Declares the Room database for TrackPoint rows, version 1. It hands out one process-wide
 * instance, built on first use with TRUNCATE journaling in the file driver_v2.db.
 */
package com.didi.sdk.business.location_report.db;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.didi.sdk.business.api.AppContextProvider;

@Database(entities = {TrackPoint.class}, version = 1, exportSchema = false)
public abstract class DriverDatabase extends RoomDatabase {
    static volatile DriverDatabase instance;

    public static DriverDatabase getInstance() {
        // Double-checked locking on the volatile field ensures that concurrent first calls build
        // only one database.
        if (null == instance) {
            synchronized (DriverDatabase.class) {
                if (null == instance) {
                    instance = Room.databaseBuilder(AppContextProvider.getInstance().getContext(), DriverDatabase.class, "driver_v2.db")
                            .addCallback(new RoomDatabase.Callback() {
                                @Override
                                public void onCreate(SupportSQLiteDatabase db) {
                                    // Room calls onCreate only when the database file is first
                                    // created. TrackManager.migrateTracks therefore runs once per
                                    // new file, not on later opens.
                                    TrackManager.migrateTracks();
                                }
                            })
                            .setJournalMode(RoomDatabase.JournalMode.TRUNCATE)
                            .build();
                }
            }
        }
        return instance;
    }

    // The implementation class caches a single DAO, so repeated calls return the same object.
    public abstract TrackDao getTrackDao();
}
