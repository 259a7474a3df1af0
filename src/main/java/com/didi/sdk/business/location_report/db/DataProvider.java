/*
 * Exposes the single SQLite table tbl_order_track_n through a ContentProvider under the
 * package-name authority. query, insert, update and delete each check the URI against matcher code
 * 5 and refuse any other URI. All database work runs under one lock. Writes announce changes
 * through the ContentResolver so that cursors returned by query can refresh.
 */
package com.didi.sdk.business.location_report.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.location_report.PackageNameHolder;

public class DataProvider extends ContentProvider {
    /**
     * Read once when the class loads. The matcher below registers whatever value packageName holds
     * at that moment.
     */
    public static final String AUTHORITY = PackageNameHolder.packageName;

    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Code 5 is the only match. Every other URI yields UriMatcher.NO_MATCH.
        URI_MATCHER.addURI(AUTHORITY, "tbl_order_track_n", 5);
    }

    private OrderTrackDbHelper dbHelper;
    /**
     * Serializes every database call made through this provider instance.
     */
    private final Object lock = new Object();

    @Override
    public boolean onCreate() {
        // Only constructs the helper and reports success. The database itself is obtained through
        // dbHelper inside each call.
        dbHelper = new OrderTrackDbHelper(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
        // An unmatched URI returns null before any database access.
        if (URI_MATCHER.match(uri) != 5) return null;

        final String tableName = "tbl_order_track_n";
        sqLiteQueryBuilder.setTables(tableName);
        synchronized (lock) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = sqLiteQueryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
            if (cursor != null) {
                // Registering the request URI lets the notifyChange calls in the write methods
                // reach observers of this cursor.
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
            }
            return cursor;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {

        synchronized (lock) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (URI_MATCHER.match(uri) != 5) return null;

            final String tableName = "tbl_order_track_n";
            return insertRow(db, uri, tableName, values);
        }
    }

    private Uri insertRow(SQLiteDatabase db, Uri contentUri, String tableName, ContentValues values) {
        long rowId = db.insert(tableName, null, values);
        // SQLiteDatabase.insert returns -1 on failure, so only a real row id produces a URI. For
        // example, row 7 gives the request URI with /7 appended.
        if (rowId > 0) {
            Uri uri = ContentUris.withAppendedId(contentUri, rowId);
            try {
                // A failed notification is logged, and the new URI is still returned.
                getContext().getContentResolver().notifyChange(uri, null);
            } catch (Exception e) {
                Logger2.getInstance().info(Log.getStackTraceString(e));
            }
            return uri;
        }
        return null;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        // The finally block notifies observers even when the URI did not match or the update
        // threw. It runs after the lock is released.
        try {
            synchronized (lock) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                if (URI_MATCHER.match(uri) != 5) return 0;

                final String tableName = "tbl_order_track_n";
                return db.update(tableName, values, selection, selectionArgs);
            }
        } finally {
            getContext().getContentResolver().notifyChange(uri, null);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Works like update: an unmatched URI returns 0, and observers are notified whatever the
        // outcome.
        try {
            synchronized (lock) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                if (URI_MATCHER.match(uri) != 5) return 0;

                final String tableName = "tbl_order_track_n";
                return db.delete(tableName, selection, selectionArgs);
            }
        } finally {
            getContext().getContentResolver().notifyChange(uri, null);
        }
    }
}
