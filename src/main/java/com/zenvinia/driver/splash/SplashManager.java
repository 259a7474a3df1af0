/*
 * Keeps splash ad data and images on the device and hands one currently valid entry to a single
 * registered callback. A load runs as a queued task: it reads JSON from the "SplashSetting"
 * key-value store, picks an entity with a time segment that covers the current moment, decodes its
 * image from the cache directory, and posts the result to the main thread. A server refresh is
 * requested when none has succeeded in the last three hours, either from loadSplash callers or
 * when the state turns online. A successful response is stored, stale image files are deleted, and
 * missing images are downloaded.
 */
package com.zenvinia.driver.splash;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.AppInfoService;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.OnlineStateManager;
import com.didi.sdk.business.api.OnlineStateServiceProvider;
import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.foundation.net.NetCallback;
import com.didi.sdk.foundation.storage.KvStorage;
import com.didi.sdk.foundation.storage.StorageFactory;
import com.didi.sdk.tools.imageloader.ImageLoader;
import com.didi.sdk.tools.utils.DimenUtil;
import com.didi.sdk.tools.utils.StringUtil;
import com.didi.sdk.tools.utils.ThreadUtils;
import com.didichuxing.foundation.util.FileUtil;
import com.didichuxing.foundation.util.IOUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zenvinia.driver.R;
import com.zenvinia.driver.splash.api.SplashLoader;
import com.zenvinia.driver.splash.model.SplashResponse;
import com.zenvinia.driver.util.AnalyticsTracker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;

public final class SplashManager implements OnlineStateServiceProvider.OnlineStateMarker,
        OnlineStateServiceProvider.OnlineStateEventListener {

    public interface Callback {
        void onSplashLoaded(SplashResponse.Entity entity, Bitmap bitmap);
        void onSplashFailed();
    }

    private static final String TAG = "SplashManager";
    /**
     * Directory of downloaded images, each file named by its entity's getUpperImageUrl value.
     */
    private File cacheDir;

    /**
     * Wall-clock milliseconds of the last successful refresh, persisted so the three-hour interval
     * survives restarts; 0 means no refresh has happened yet.
     */
    private long lastRefreshTime;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Only one receiver exists at a time: each loadCachedSplash call replaces it and clearCallback
     * removes it.
     */
    private Callback callback;

    private SplashManager() {
        lastRefreshTime = getStorage().getLong("splash_refresh_interval", 0L);
        createCacheDir();
        // This registration lets onOnlineStateChanged trigger a refresh when the state turns
        // online.
        OnlineStateManager.getInstance().register(this);
    }

    private void createCacheDir() {
        Context context = AppContextProvider.getInstance().getContext();
        // getExternalFilesDir returns null when external storage is unavailable, in which case the
        // internal files directory is used instead.
        cacheDir = context.getExternalFilesDir("Pic");
        if (cacheDir == null) {
            cacheDir = new File(context.getFilesDir(), "/splash/pic/");
        }

        if (!cacheDir.exists()) {
            boolean res = cacheDir.mkdirs();
            logMessage(TAG, "setup splashImgCacheDir " + (res ? "succeed." : "failed."));
        }
    }

    /**
     * The holder idiom delays construction, including the storage read and the registration, until
     * the first getInstance call.
     */
    private static class InstanceHolder {

        static final SplashManager instance = new SplashManager();
    }

    public static SplashManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Load splash image from cache asynchronously.
     */
    public void loadCachedSplash(final Callback callback) {
        // The callback is stored before the task is queued so that notifyLoaded can find it; a
        // later call overwrites it.
        this.callback = callback;
        ThreadUtils.executeSequence(new Runnable() {
            @Override
            public void run() {
                SplashResponse.Entity entity = getCachedEntity();
                // Failure tracking with code 1 happens only when an entity was chosen but its
                // image file could not be decoded. A missing entity or a blank name goes straight
                // to notifyLoadFailed.
                if (entity != null && !StringUtil.isBlank(entity.getUpperImageUrl())) {
                    Bitmap bitmap = loadBitmap(entity.getUpperImageUrl());
                    if (bitmap != null) {
                        notifyLoaded(entity, bitmap);
                        return;
                    } else {
                        AnalyticsTracker.trackMarketingResourceFailSwitch("d_startpage", 1, entity.logData);
                    }
                }
                notifyLoadFailed();
            }
        });
    }

    private SplashResponse.Entity getCachedEntity() {
        final SplashResponse response = loadSplashData();
        return response != null ? pickValidEntity(response) : null;
    }

    private SplashResponse loadSplashData() {
        // Blank JSON means nothing was saved yet, or saveSplashData removed the key after an empty
        // response.
        final String json = getStorage().getString("splash_data", "");
        if (!StringUtil.isBlank(json)) {
            try {
                final Gson gson = new Gson();
                return gson.fromJson(json, SplashResponse.class);
            } catch (JsonParseException e) {
                logError(TAG, "Failed to loadSplashData.", e);
            }
        }
        return null;
    }

    /**
     * 遍历广告，获取在时间区间内的广告entity，如果有entity没有时间段，则移除并更新SP
     */
    private SplashResponse.Entity pickValidEntity(SplashResponse response) {
        boolean needRefresh = false;
        // isWithin receives seconds, not milliseconds; for example, 12,345 ms becomes 12.
        long nowTime = System.currentTimeMillis() / 1000;
        SplashResponse.Entity finalEntity = null;
        ArrayList<SplashResponse.Entity> entities = response.entities;
        if (entities == null) {
            return null;
        }
        ListIterator<SplashResponse.Entity> iterator = entities.listIterator();
        // The loop stops at the first entity with a segment that contains now, so list order sets
        // priority and entities after the match are not inspected.
        while (finalEntity == null && iterator.hasNext()) {
            SplashResponse.Entity entity = iterator.next();
            List<SplashResponse.Entity.TimeSegment> timeSegments = entity.timeSegments;
            // An entity without segments can never be shown, so it is removed from the response,
            // and the trimmed list is written back below.
            if (timeSegments == null) {
                iterator.remove();
                needRefresh = true;
                continue;
            }
            for (int i = 0; i < timeSegments.size(); i++) {
                SplashResponse.Entity.TimeSegment segment = timeSegments.get(i);
                if (segment.isWithin(nowTime)) {
                    finalEntity = entity;
                    break;
                }
            }
        }
        if (needRefresh) {
            saveSplashData(response);
        }
        return finalEntity;
    }

    private void notifyLoaded(final SplashResponse.Entity entity, final Bitmap bitmap) {
        if (callback == null) {
            return;
        }
        // The second null check inside the runnable covers clearCallback running between the post
        // and its execution, for example when the view detaches in the meantime.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSplashLoaded(entity, bitmap);
                }
            }
        });
    }

    private void notifyLoadFailed() {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSplashFailed();
                }
            }
        });
    }

    private Bitmap loadBitmap(String fileName) {
        try {
            Context context = AppContextProvider.getInstance().getContext();
            // Decodes the cached file scaled to the screen; any exception is logged and turned
            // into null, which the caller treats as a failed load.
            return ImageLoader.loadLocal(context, cacheFile(fileName), DimenUtil.getScreenWidth(), DimenUtil.getScreenHeight());
        } catch (Exception e) {
            logError(TAG, "Failed to loadFileAsBitmap.", e);
        }
        return null;
    }

    private File cacheFile(String fileName) {
        return cacheDir != null ? new File(cacheDir.getAbsolutePath(), fileName) : null;
    }

    public void refreshIfNeeded() {
        if (shouldRefresh()) {
            requestSplashFromServer();
            logMessage(TAG, "start refresh splash cache.");
        } else {
            logMessage(TAG, "skip refresh splash cache.");
        }
    }

    private boolean shouldRefresh() {
        // 3 * 60 * 60 * 1000 is 10,800,000 ms, or three hours. With a last refresh at t, a call at
        // t + 10,799,999 skips and a call at t + 10,800,000 refreshes.
        return lastRefreshTime == 0
                || (System.currentTimeMillis() - lastRefreshTime) >= 3 * 60 * 60 * 1000;
    }

    private void requestSplashFromServer() {
        SplashLoader loader = new SplashLoader();
        loader.loadSplash(new NetCallback<SplashResponse>() {
            @Override
            public void onFailure(String tag, BaseNetResponse e) {
                // A null error is ignored without logging.
                if (e != null) {
                    String err = "Splash pic: update picture err. msg is " + e.errno
                            + ", msg = " + (TextUtils.isEmpty(e.errmsg) ? "empty" : e.errmsg);
                    logMessage(TAG, err);

                    String errmsg = e.errmsg;
                    Context context = AppContextProvider.getInstance().getContext();
                    // Failures whose message equals the app's network error string are not
                    // tracked, so only other failures are counted under code 2.
                    if (!context.getString(R.string.str_error_network)
                            .equals(errmsg)) {
                        AnalyticsTracker.trackMarketingResourceFailSwitch("d_startpage",
                                2, null);
                    }
                }
            }

            @Override
            public void onSuccess(String tag, SplashResponse splashResponse) {
                final String err = "Splash pic: update picture exception.";
                final String resp = "requestSplash resp: " + splashResponse;
                if (splashResponse == null) {
                    logMessage(TAG, err);
                    return;
                }
                logMessage(TAG, resp);
                handleSplashResponse(splashResponse);
            }
        });
    }

    private void handleSplashResponse(final SplashResponse response) {
        ThreadUtils.executeSequence(new Runnable() {
            @Override
            public void run() {
                // The steps run in this order: the time is recorded, the data is saved, the cache
                // is compared with the new entity list, and only missing images are downloaded.
                // Time is recorded only here, so a failed request leaves the interval unchanged
                // and the next trigger tries again.
                recordRefreshTime();
                saveSplashData(response);
                List<SplashResponse.Entity> downloadEntities = cleanCacheAndFindNew(response);
                preDownloadImages(downloadEntities);
            }
        });
    }

    private void recordRefreshTime() {
        lastRefreshTime = System.currentTimeMillis();
        getStorage().putLong("splash_refresh_interval", lastRefreshTime);
    }

    /**
     * Called from background thread.
     */
    private void saveSplashData(SplashResponse response) {
        logMessage(TAG, "saveSplashData");
        // With no entities the key is removed, so loadSplashData later returns null instead of an
        // empty response.
        if (!response.hasEntities()) {
            getStorage().remove("splash_data");
            return;
        }
        getStorage().putString("splash_data", new Gson().toJson(response));
    }

    private KvStorage getStorage() {
        // A store is opened on every access instead of being kept in a field.
        return new StorageFactory().open("SplashSetting");
    }

    /**
     * 清空旧图，获得新图
     */
    private List<SplashResponse.Entity> cleanCacheAndFindNew(SplashResponse response) {
        logMessage(TAG, "clearSplashImgCache");
        // An empty response deletes the whole directory and requests no downloads; createCacheDir
        // below recreates it once entities return.
        if (!response.hasEntities()) {
            // Delete cache directory when entity is empty.
            FileUtil.delete(cacheDir);
            return null;
        }
        createCacheDir();
        String[] cachedFileNames = cacheDir.list();
        if (cachedFileNames == null || cachedFileNames.length == 0) {
            // An empty directory means every entity needs its image downloaded.
            return response.entities;
        }
        // Arrays.asList gives a fixed-size list backed by the array, so set is allowed; nulling an
        // entry marks that file as still in use. Example: with cached files x and y and entity
        // names y and z, y is nulled, z is queued for download, and only x is deleted.
        final List<String> names = Arrays.asList(cachedFileNames);
        List<SplashResponse.Entity> downloadPics = null;
        for (SplashResponse.Entity entity : response.entities) {
            int idx = names.indexOf(entity.getUpperImageUrl());
            if (idx != -1) {
                names.set(idx, null);
            } else {
                if (downloadPics == null) {
                    downloadPics = new ArrayList<>();
                }
                downloadPics.add(entity);
            }
        }
        // Deletion is queued as a separate task instead of running inline before the downloads.
        ThreadUtils.executeSequence(new Runnable() {
            @Override
            public void run() {
                deleteCachedFiles(names);
            }
        });
        // The result is null when every entity's image is already cached, which preDownloadImages
        // treats as nothing to do.
        return downloadPics;
    }

    private void deleteCachedFiles(List<String> caches) {
        logMessage(TAG, "start clear splash image cache.");
        for (int i = 0; i < caches.size(); i++) {
            String path = caches.get(i);
            if (path != null) {
                deleteFile(cacheFile(path));
            }
        }
    }

    private void deleteFile(File file) {
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    private void preDownloadImages(List<SplashResponse.Entity> entities) {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        Context context = AppContextProvider.getInstance().getContext();
        // 预下载图片
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < entities.size(); i++) {
            SplashResponse.Entity entity = entities.get(i);
            try {
                logMessage(TAG, "preDownloadSplashImage: " + entity.imageUrl);
                Bitmap bitmap = ImageLoader.loadRemote(context, entity.imageUrl,
                        dm.widthPixels, dm.heightPixels);
                // A null bitmap is tracked as failure code 1 and then makes saveBitmap return
                // false, so no file is written for it.
                if (bitmap == null) {
                    AnalyticsTracker.trackMarketingResourceFailSwitch("d_startpage", 1, entity.logData);
                }
                File file = cacheFile(entity.getUpperImageUrl());
                // The image is written to "<name>.tmp" and renamed only after a successful save,
                // so the final name appears only once the image is fully written; the builder is
                // reset for the next entity.
                builder.append(file.getAbsolutePath());
                builder.append(".tmp");
                String tmpFile = builder.toString();
                // Save file to tmp file
                File upperFile = new File(tmpFile);
                builder.setLength(0);
                if (saveBitmap(bitmap, upperFile.getAbsolutePath(), Bitmap.CompressFormat.PNG)) {
                    // Rename tmp file
                    upperFile.renameTo(file);
                }
            } catch (Exception e) {
                // Exceptions are caught per entity, so one bad image does not stop the others.
                logError(TAG, "Failed to preDownloadSplashImage " + entity.imageUrl, e);
            }
        }
    }

    /**
     * 保存bitmap
     *
     * @param bitmap   bitmap
     * @param saveFile 保存文件名
     * @param format   保存文件格式
     */
    private static boolean saveBitmap(Bitmap bitmap, String saveFile, Bitmap.CompressFormat format) {
        if (bitmap == null || bitmap.isRecycled() || TextUtils.isEmpty(saveFile)) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(saveFile);
            // PNG is lossless, so the encoder ignores the quality value of 100.
            bitmap.compress(format, 100, out);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed both on success and after an IOException.
            IOUtil.closeQuietly(out);
        }
        return false;
    }

    /**
     * Called by the view on detach and by the activity on an ad tap, so that late results are
     * dropped.
     */
    public void clearCallback() {
        callback = null;
    }

    private void logMessage(String tag, String msg) {
        logError(tag, msg, null);
    }

    private void logError(String tag, String msg, Throwable throwable) {
        // Messages and errors are logged only in non-release builds; logMessage forwards its
        // message with a null throwable.
        if (!AppInfoService.getInstance().isReleaseBuild()) {
            Logger2.getInstance().log(tag, msg, throwable);
        }
    }

    @Override
    public void onOnlineStateChanged(boolean isOnline, Bundle extra) {
        // Going offline does nothing; coming online checks the three-hour interval again.
        if (isOnline) {
            refreshIfNeeded();
        }
    }

    @Override
    public void onOnlineStateChanging(boolean isOnline, Bundle extra) {
        // do nothing
    }
}
