/*
 * Concrete Room database behind DriverDatabase. Its open helper creates the track table at schema
 * version 1 and checks on each open that the live table matches the expected columns. It forwards
 * create, open and destructive-migration events to the registered callbacks. It can also wipe all
 * rows on demand, and it hands out one lazily built TrackDaoImpl.
 */
package com.zenvinia.driver.reportloc;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DriverDatabase_Impl extends DriverDatabase {
    // Volatile so that the unsynchronized fast path in getTrackDao sees a fully constructed
    // object.
    private volatile TrackDao _trackDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 1 given to Delegate is the schema version; opening a file stored at another version
        // goes through Room's migration path.
        RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // The columns and types here must stay identical to those in onValidateSchema, or
                // every open after creation fails validation.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `track` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `phone` TEXT, `map_extra_point_data` BLOB, `order_status` INTEGER, `track_id` TEXT, `lat` REAL, `lng` REAL, `timestamp` INTEGER, `accuracy` REAL, `speed` REAL, `direction` REAL, `provider` TEXT, `accelerometer_x` REAL, `accelerometer_y` REAL, `accelerometer_z` REAL, `orientation_pitch` REAL, `orientation_yaw` REAL, `orientation_roll` REAL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Stores the identity hash that Room compares on open with the one passed to
                // RoomOpenHelper below, to detect a schema change that has no migration.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e18d2cff534b7457d15f43539d695511')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Used on destructive migration: it drops the table and then lets each callback
                // react, after which Room rebuilds the table through createAllTables.
                _db.execSQL("DROP TABLE IF EXISTS `track`");
                if (DriverDatabase_Impl.this.mCallbacks != null) {
                    int _size = DriverDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) DriverDatabase_Impl.this.mCallbacks.get(_i)).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // Fires only when the database is first created; this is how the callback added in
                // DriverDatabase.getInstance reaches DatabaseInitializer.
                if (DriverDatabase_Impl.this.mCallbacks != null) {
                    int _size = DriverDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) DriverDatabase_Impl.this.mCallbacks.get(_i)).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Stores the open connection and sets up invalidation tracking before onOpen is
                // forwarded to the callbacks.
                DriverDatabase_Impl.this.mDatabase = _db;
                DriverDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (DriverDatabase_Impl.this.mCallbacks != null) {
                    int _size = DriverDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) DriverDatabase_Impl.this.mCallbacks.get(_i)).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Expected shape of track. Each Column takes a name, a type affinity, a not-null
                // flag, a primary-key position (1 for id, 0 for the others), a default value and
                // where the definition came from. No column is NOT NULL, and no foreign keys or
                // indices are expected.
                HashMap<String, TableInfo.Column> _columnsTrack = new HashMap(18);
                _columnsTrack.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                _columnsTrack.put("phone", new TableInfo.Column("phone", "TEXT", false, 0, null, 1));
                _columnsTrack.put("map_extra_point_data", new TableInfo.Column("map_extra_point_data", "BLOB", false, 0, null, 1));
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
                HashSet<TableInfo.ForeignKey> _foreignKeysTrack = new HashSet(0);
                HashSet<TableInfo.Index> _indicesTrack = new HashSet(0);
                TableInfo _infoTrack = new TableInfo("track", _columnsTrack, _foreignKeysTrack, _indicesTrack);
                // Reads the live table definition from SQLite and compares it as a whole, so any
                // difference in columns, keys or indices fails validation.
                TableInfo _existingTrack = TableInfo.read(_db, "track");
                if (!_infoTrack.equals(_existingTrack)) {
                    String _str = "track(com.zenvinia.driver.reportloc.Track).\n Expected:\n" + _infoTrack + "\n" + " Found:\n" + _existingTrack;
                    // A false result makes Room refuse the database, and the message lists both
                    // the expected and the found table.
                    return new RoomOpenHelper.ValidationResult(false, _str);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }
        }, "e18d2cff534b7457d15f43539d695511", "d45ced307c67fa8cccb39d637ebf6153");
        // Builds the SQLite helper through the configured factory under the configured name, which
        // is driver.db when the database is opened through DriverDatabase.getInstance.
        SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    public void clearAllTables() {
        // Clearing is blocking disk work, so it is rejected on the main thread.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The delete is wrapped in a transaction, so if it throws, endTransaction still runs
            // without it being marked successful.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `track`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The checkpoint and VACUUM come after endTransaction because VACUUM cannot run inside
            // a transaction; the inTransaction check skips it while an outer transaction is still
            // open.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        HashMap hashMap = new HashMap(0);
        // Tracks only the track table, with no views or shadow tables, so observed queries on it
        // are invalidated when its rows change.
        return new InvalidationTracker(this, hashMap, new HashMap(0), "track");
    }

    @Override
    public TrackDao getTrackDao() {
        TrackDao trackDao;
        // Double-checked creation: the unlocked read returns the cached DAO, and the locked check
        // makes sure only one TrackDaoImpl is built per database instance.
        if (this._trackDao != null) {
            return this._trackDao;
        }
        synchronized (this) {
            if (this._trackDao == null) {
                this._trackDao = new TrackDaoImpl(this);
            }
            trackDao = this._trackDao;
        }
        return trackDao;
    }
}
