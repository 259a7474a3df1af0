/*
 * Room database that gives access to TrackDao, built once as a process-wide singleton on the
 * application context, with the file name driver.db and TRUNCATE journaling. The callback's
 * onCreate runs DatabaseInitializer.initialize only when Room creates the database, not on later
 * opens.
 */
package com.zenvinia.driver.reportloc;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.zenvinia.driver.app.DriverApplication;

public abstract class DriverDatabase extends RoomDatabase {

    public abstract TrackDao getTrackDao();

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     * The second null check inside the lock stops two racing threads from each building one.
     */
    static volatile DriverDatabase instance = null;

    public static DriverDatabase getInstance() {
        if (instance == null) {
            synchronized (DriverDatabase.class) {
                if (instance == null) {
                    RoomDatabase.Builder<DriverDatabase> builder = Room.databaseBuilder(
                            DriverApplication.getInstance(), DriverDatabase.class,
                            "driver.db");
                    instance = builder.addCallback(new RoomDatabase.Callback() {
                        @Override
                        public void onCreate(SupportSQLiteDatabase db) {
                            DatabaseInitializer.initialize();
                        }
                    }).setJournalMode(JournalMode.TRUNCATE).build();
                }
            }
        }
        return instance;
    }


}
