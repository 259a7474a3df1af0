/*
 * Content provider that serves one SQLite table opened through TrackDbHelper. Query, insert,
 * delete and update all take the same instance lock, so those calls through one provider instance
 * run one at a time. Query registers each cursor for change notifications on the request URI.
 * Insert, delete and update call notifyChange so that observers can learn of changed data.
 */
package com.zenvinia.driver.reportloc;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import com.didi.sdk.foundation.logger.Logger;

/**
 * Exposes one table, tbl_order_track_n, under the authority com.zenvinia.driver. Any other URI
 * gets null from query and insert and 0 from delete and update.
 */
public class DataProvider extends ContentProvider {

    /**
     * Unregistered URIs match as NO_MATCH, which differs from TBL_ORDER_TRACK, so every other path
     * falls through each check and switch.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    private final Object lock = new Object();

    private static final int TBL_ORDER_TRACK = 5;
    static {
        uriMatcher.addURI("com.zenvinia.driver", "tbl_order_track_n", TBL_ORDER_TRACK);
    }
    private TrackDbHelper dbHelper;

    @Override
    public boolean onCreate() {
        dbHelper = new TrackDbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] strings, String s, String[] strings1, String s1) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        // The URI is checked before the lock is taken or the database is opened, so an unmatched
        // query does no database work.
        if (uriMatcher.match(uri) != TBL_ORDER_TRACK) {
            return null;
        }
        qb.setTables("tbl_order_track_n");
        synchronized (lock) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // Group-by and having are passed as null, and s1 is used as the sort order.
            Cursor c = qb.query(db, strings, s, strings1,
                    null, null, s1);

            if (c != null) {
                // Watching the request URI lets an observer holding this cursor be told when this
                // provider later calls notifyChange.
                c.setNotificationUri(getContext().getContentResolver(), uri);
            }
            return c;
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {

        synchronized (lock) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Unlike in query, the writable database is opened before the URI is checked.
            switch (uriMatcher.match(uri)) {
                case TBL_ORDER_TRACK:
                    return insertRow(db, uri, "tbl_order_track_n", contentValues);
            }
        }
        return null;
    }

    /**
     * SQLiteDatabase.insert returns -1 when the row cannot be written, so only a positive id gives
     * a result: row id 7 on .../tbl_order_track_n gives .../tbl_order_track_n/7. If notification
     * fails, the error is logged and the row URI is still returned.
     */
    private Uri insertRow(SQLiteDatabase db, Uri contentUri, String tableName, ContentValues rowData) {
        long rowId;

        rowId = db.insert(tableName, null, rowData);
        if (rowId > 0) {
            Uri uri = ContentUris.withAppendedId(contentUri, rowId);
            try {
                getContext().getContentResolver().notifyChange(uri, null);
            } catch (Exception e) {
                Logger.getInstance().error(Log.getStackTraceString(e));
            }
            return uri;
        }

        return null;

    }


    @Override
    public int delete(Uri uri, String s, String[] strings) {
        int result = 0;
        try {
            synchronized (lock) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                switch (uriMatcher.match(uri)) {
                    case TBL_ORDER_TRACK:
                        result = db.delete("tbl_order_track_n", s, strings);
                        break;
                }
            }
        } finally {
            // This runs in finally, so observers are notified even when the URI did not match, no
            // row changed, or the delete threw.
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return result;
    }


    @Override
    public int update(Uri uri, ContentValues contentValues, String s, String[] strings) {
        int result = 0;

        try {
            synchronized (lock) {

                SQLiteDatabase db = dbHelper.getWritableDatabase();
                switch (uriMatcher.match(uri)) {
                    case TBL_ORDER_TRACK:
                        result = db.update("tbl_order_track_n", contentValues, s, strings);
                        break;
                }

            }
        } finally {
            // As in delete, notification happens whatever the outcome.
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return result;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {


        return 0;
    }


}
