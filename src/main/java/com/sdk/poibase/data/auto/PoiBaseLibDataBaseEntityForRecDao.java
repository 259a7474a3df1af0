/*
 * Maps RecPoiEntity to and from the table "tbl_poi_data_base_entity_for_rec" for greenDAO. A
 * Property's ordinal is both its cursor offset in readEntity and, plus one, its bind position in
 * bindValues, so the ten fields must keep the same order in Properties, createTable, both
 * bindValues overloads and both readEntity methods. Insert binds a row and then calls
 * updateKeyAfterInsert to give the entity its new _id.
 */
package com.sdk.poibase.data.auto;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.sdk.poibase.data.RecPoiEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

    /**
     * DAO for table "tbl_poi_data_base_entity_for_rec".
     */
public class PoiBaseLibDataBaseEntityForRecDao extends AbstractDao<RecPoiEntity, Long> {

    public static final String TABLENAME = "tbl_poi_data_base_entity_for_rec";

    /**
     * Properties of entity RecPoiEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The primary key column "_id". The entity field is rowId, but query code refers to it
         * through this constant.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Poi_id = new Property(1, String.class, "poi_id", false, "poi_id");
        public final static Property Displayname = new Property(2, String.class, "displayname", false, "displayname");
        public final static Property Address = new Property(3, String.class, "address", false, "address");
        public final static Property City_id = new Property(4, int.class, "city_id", false, "city_id");
        /**
         * The property is named saveTime while its column is save_time; queries that use this
         * constant get the column name right.
         */
        public final static Property SaveTime = new Property(5, long.class, "saveTime", false, "save_time");
        public final static Property User_id = new Property(6, String.class, "user_id", false, "user_id");
        public final static Property AddressType = new Property(7, int.class, "addressType", false, "address_type");
        public final static Property City_name = new Property(8, String.class, "city_name", false, "city_name");
        public final static Property Poi_key = new Property(9, String.class, "poi_key", false, "poi_key");
    }

    /**
     * Passes a null config, so an instance made this way has no table mapping to work with.
     */
    protected PoiBaseLibDataBaseEntityForRecDao() { super(null); }

    public PoiBaseLibDataBaseEntityForRecDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the table (the columns of Properties, in order). */
    public static void createTable(Database db, boolean ifNotExists) {
        // The columns city_id, save_time and address_type are NOT NULL because they hold primitive
        // int and long fields. Every text column may hold NULL.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"" + TABLENAME + "\" ("
                + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"poi_id\" TEXT,\"displayname\" TEXT,\"address\" TEXT,"
                + "\"city_id\" INTEGER NOT NULL ,\"save_time\" INTEGER NOT NULL ,\"user_id\" TEXT,"
                + "\"address_type\" INTEGER NOT NULL ,\"city_name\" TEXT,\"poi_key\" TEXT);");
    }

    /**
     * Drops the table and every row in it.
     */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"");
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, RecPoiEntity entity) {
        // Clearing first matters because a null field skips its bind. A reused statement would
        // otherwise keep the previous entity's value in that slot instead of inserting NULL.
        stmt.clearBindings();

        Long rowId = entity.getRowId();
        // With a null rowId, _id is left unbound, so AUTOINCREMENT assigns the next id.
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }

        String poiId = entity.getPoiId();
        if (poiId != null) {
            stmt.bindString(2, poiId);
        }

        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(3, displayName);
        }

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(4, address);
        }
        // Primitive fields are always bound, which satisfies the NOT NULL columns.
        stmt.bindLong(5, entity.getCityId());
        stmt.bindLong(6, entity.getSaveTime());

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(7, userId);
        }
        stmt.bindLong(8, entity.getAddressType());

        String cityName = entity.getCityName();
        if (cityName != null) {
            stmt.bindString(9, cityName);
        }

        String poiKey = entity.getPoiKey();
        if (poiKey != null) {
            stmt.bindString(10, poiKey);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RecPoiEntity entity) {
        stmt.clearBindings();

        Long rowId = entity.getRowId();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }

        String poiId = entity.getPoiId();
        if (poiId != null) {
            stmt.bindString(2, poiId);
        }

        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(3, displayName);
        }

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(4, address);
        }
        stmt.bindLong(5, entity.getCityId());
        stmt.bindLong(6, entity.getSaveTime());

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(7, userId);
        }
        stmt.bindLong(8, entity.getAddressType());

        String cityName = entity.getCityName();
        if (cityName != null) {
            stmt.bindString(9, cityName);
        }

        String poiKey = entity.getPoiKey();
        if (poiKey != null) {
            stmt.bindString(10, poiKey);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is in column 0 relative to offset, and it is null when the row has no _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public RecPoiEntity readEntity(Cursor cursor, int offset) {
        // Reads column offset+n into the nth constructor argument. The primitive columns are read
        // without an isNull check, which relies on their NOT NULL constraint.
        RecPoiEntity entity = new RecPoiEntity( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // rowId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // poiId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // displayName
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // address
                cursor.getInt(offset + 4), // cityId
                cursor.getLong(offset + 5), // saveTime
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // userId
                cursor.getInt(offset + 7), // addressType
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // cityName
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // poiKey
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, RecPoiEntity entity, int offset) {
        // Overwrites every field of an existing entity from the cursor, including rowId.
        entity.setRowId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPoiId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDisplayName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAddress(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCityId(cursor.getInt(offset + 4));
        entity.setSaveTime(cursor.getLong(offset + 5));
        entity.setUserId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAddressType(cursor.getInt(offset + 7));
        entity.setCityName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPoiKey(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(RecPoiEntity entity, long rowId) {
        // Writes the id SQLite generated into the entity, so a RecPoiEntity inserted by saveRecPoi
        // has its rowId afterwards.
        entity.setRowId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(RecPoiEntity entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getRowId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(RecPoiEntity entity) {
        // Unlike getKey, this expects a non-null entity.
        return entity.getRowId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true because every field has a setter, which updateKeyAfterInsert and the
        // in-place readEntity rely on.
        return true;
    }

}
