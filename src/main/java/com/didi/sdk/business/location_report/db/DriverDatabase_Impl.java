/*
 * Implements DriverDatabase for Room. It creates and validates the single track table, forwards
 * lifecycle events to the callbacks registered on the builder, watches track for changes, and
 * lazily creates the DAO. On each open, the helper from createOpenHelper creates, migrates or
 * validates the schema. Validation compares the live table with a fixed 19-column description, and
 * a mismatch stops the open.
 */
package com.didi.sdk.business.location_report.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class DriverDatabase_Impl extends DriverDatabase {

    private volatile TrackDao trackDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate version 1 matches the @Database version. The two hash strings passed after the
        // delegate are compared with the hash stored in room_master_table, so they must change
        // whenever the schema changes.
        RoomOpenHelper openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {

            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // Column names and types here must agree with onValidateSchema below. No column is
                // declared NOT NULL, and id autoincrements.
                db.execSQL("CREATE TABLE IF NOT EXISTS `track` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `phone` TEXT, `map_extra_point_data` BLOB, `flag_carpool` INTEGER, `order_status` INTEGER, `track_id` TEXT, `lat` REAL, `lng` REAL, `timestamp` INTEGER, `accuracy` REAL, `speed` REAL, `direction` REAL, `provider` TEXT, `accelerometer_x` REAL, `accelerometer_y` REAL, `accelerometer_z` REAL, `orientation_pitch` REAL, `orientation_yaw` REAL, `orientation_roll` REAL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Stores the schema's identity hash in Room's master table, where later opens
                // compare it.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '95811fa06dfa4e7343a50b22c83ee432')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Drops the data, then tells each builder callback that a destructive migration
                // took place.
                db.execSQL("DROP TABLE IF EXISTS `track`");
                if (DriverDatabase_Impl.this.mCallbacks != null) {
                    int _size = DriverDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        DriverDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
                if (DriverDatabase_Impl.this.mCallbacks != null) {
                    int _size = DriverDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        DriverDatabase_Impl.this.mCallbacks.get(_i).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Saves the open connection for the base class and starts change tracking on it
                // before any user callback sees the database.
                DriverDatabase_Impl.this.mDatabase = db;
                DriverDatabase_Impl.this.internalInitInvalidationTracker(db);
                if (DriverDatabase_Impl.this.mCallbacks != null) {
                    int _size = DriverDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        DriverDatabase_Impl.this.mCallbacks.get(_i).onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Removes FTS sync triggers before a migration runs.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Expected shape of track: 19 columns, id as the only primary-key column at
                // position 1, no column NOT NULL, no default values, and no foreign keys or
                // indices.
                HashMap<String, TableInfo.Column> _columnsTrack = new HashMap<>(19);
                _columnsTrack.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                _columnsTrack.put("phone", new TableInfo.Column("phone", "TEXT", false, 0, null, 1));
                _columnsTrack.put("map_extra_point_data", new TableInfo.Column("map_extra_point_data", "BLOB", false, 0, null, 1));
                _columnsTrack.put("flag_carpool", new TableInfo.Column("flag_carpool", "INTEGER", false, 0, null, 1));
                _columnsTrack.put("order_status", new TableInfo.Column("order_status", "INTEGER", false, 0, null, 1));
                _columnsTrack.put("track_id", new TableInfo.Column("track_id", "TEXT", false, 0, null, 1));
                _columnsTrack.put("lat", new TableInfo.Column("lat", "REAL", false, 0, null, 1));
                _columnsTrack.put("lng", new TableInfo.Column("lng", "REAL", false, 0, null, 1));
                _columnsTrack.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0, null, 1));
                _columnsTrack.put("accuracy", new TableInfo.Column("accuracy", "REAL", false, 0, null, 1));
                _columnsTrack.put("speed", new TableInfo.Column("speed", "REAL", false, 0, null, 1));
                _columnsTrack.put("direction", new TableInfo.Column("direction", "REAL", false, 0, null, 1));
                _columnsTrack.put("provider", new TableInfo.Column("provider", "TEXT", false, 0, null, 1));
                _columnsTrack.put("accelerometer_x", new TableInfo.Column("accelerometer_x", "REAL", false, 0, null, 1));
                _columnsTrack.put("accelerometer_y", new TableInfo.Column("accelerometer_y", "REAL", false, 0, null, 1));
                _columnsTrack.put("accelerometer_z", new TableInfo.Column("accelerometer_z", "REAL", false, 0, null, 1));
                _columnsTrack.put("orientation_pitch", new TableInfo.Column("orientation_pitch", "REAL", false, 0, null, 1));
                _columnsTrack.put("orientation_yaw", new TableInfo.Column("orientation_yaw", "REAL", false, 0, null, 1));
                _columnsTrack.put("orientation_roll", new TableInfo.Column("orientation_roll", "REAL", false, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysTrack = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesTrack = new HashSet<>(0);
                TableInfo _infoTrack = new TableInfo("track", _columnsTrack, _foreignKeysTrack, _indicesTrack);
                TableInfo _existingTrack = TableInfo.read(db, "track");
                // Any difference, such as a missing column or a changed type, returns an invalid
                // result whose message lists the expected and found tables. Room then refuses to
                // open the database.
                if (!_infoTrack.equals(_existingTrack)) {
                    return new RoomOpenHelper.ValidationResult(false, "track(com.didi.sdk.business.location_report.db.Track).\n Expected:\n" + _infoTrack + "\n Found:\n" + _existingTrack);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }
        }, "95811fa06dfa4e7343a50b22c83ee432", "1d93bc2b8c39978d0fa0b0e5a0418575");
        SupportSQLiteOpenHelper.Configuration _builder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name).callback(openCallback).build();
        return configuration.sqliteOpenHelperFactory.create(_builder);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        HashMap<String, String> shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> viewTables = new HashMap<>(0);
        // Only the track table is observed. There are no shadow tables or views.
        return new InvalidationTracker(this, shadowTablesMap, viewTables, "track");
    }

    @Override
    public void clearAllTables() {
        // Unless main-thread queries are allowed, a call from the main thread throws.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The delete commits inside a transaction. The finally block ends the transaction even
            // when the delete fails.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `track`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // A full WAL checkpoint follows, then VACUUM, which runs only outside a transaction
            // because SQLite rejects VACUUM inside one.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public TrackDao getTrackDao() {
        TrackDao dao;
        // Fast path without locking once the DAO exists. The volatile field publishes it to other
        // threads, and the synchronized block creates only one TrackDao_Impl.
        if (this.trackDao != null) {
            return this.trackDao;
        }
        synchronized (this) {
            if (this.trackDao == null) {
                this.trackDao = new TrackDao_Impl(this);
            }
            dao = this.trackDao;
        }
        return dao;
    }
}
