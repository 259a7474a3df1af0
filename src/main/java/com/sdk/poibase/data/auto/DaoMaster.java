/*
 * Builds the place store's greenDAO schema, which is one table kept by
 * PoiBaseLibDataBaseEntityForRecDao, and hands out sessions over an opened database. OpenHelper
 * opens the database file at SCHEMA_VERSION. The constructor registers the DAO's config, and each
 * new session clones that config, so the master must exist before any session.
 */
package com.sdk.poibase.data.auto;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/** The place store's schema (the recommended-place table) and its sessions. */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Raising this number makes OpenHelper.onUpgrade run on existing installs, which drops the
     * table and loses every stored row.
     */
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(Database db, boolean ifNotExists) {
        PoiBaseLibDataBaseEntityForRecDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        PoiBaseLibDataBaseEntityForRecDao.dropTable(db, ifExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(PoiBaseLibDataBaseEntityForRecDao.class);
    }

    @Override
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** Opens the store's database, creating the tables on first use; an upgrade starts them afresh. */
    public static class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Dropping with ifExists set lets the upgrade go on even when the table is absent.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
