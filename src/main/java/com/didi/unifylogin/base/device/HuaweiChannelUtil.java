/*
 * Reads an app-market channel id by querying a content provider with this app's package name. The
 * result is cached in a static volatile field, using double-checked locking so the query normally
 * runs once per process; it runs again only when the fetch leaves the field null. getChannel reads
 * the context stored by init, so init must be called first.
 */
package com.didi.unifylogin.base.device;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.didichuxing.security.safecollector.SecurityHelper;

public class HuaweiChannelUtil {
    private static Context appContext = null;
    private static volatile String channelId = null;

    public static void init(Context context) {
        // Keeps the application context, not the caller's, so a short-lived context is not held by
        // the static field.
        appContext = context.getApplicationContext();
    }

    public static String getChannel() {
        return getChannelId(appContext);
    }

    public static String getChannelId(Context context) {
        // Fast path without locking; volatile makes a value set by another thread visible here.
        if (channelId != null) {
            return channelId;
        }
        synchronized (HuaweiChannelUtil.class) {
            // Checked again under the lock, so two threads that both missed the fast path query
            // only once.
            if (channelId == null) {
                channelId = fetchChannelId(context);
            }
        }
        return channelId;
    }

    private static String fetchChannelId(Context context) {
        try (Cursor cursor = context.getContentResolver().query(Uri.parse("content://com.huawei.appmarket.commondata/item/5"), null, null,
                new String[]{SecurityHelper.getPackageName(context)}, null)) {
            if (cursor != null) {
                cursor.moveToFirst();
                // The channel is read from column index 4. A cursor with four or fewer columns is
                // treated as unsupported and caches an empty string.
                if (cursor.getColumnCount() > 4) {
                    channelId = cursor.getString(4);
                } else {
                    channelId = "";
                    Log.i("HuaweiChannelUtil", "appgallery not support");
                }
            }
        } catch (Exception e) {
            // Any failure, including a null context, caches an empty string so the query is not
            // repeated.
            Log.w("HuaweiChannelUtil", "Failed to get info of appgallery.", e);
            channelId = "";
        }
        return channelId;
    }
}
