/*
 * Records the driver's location track into a local database and serves reads, deletes and a
 * one-off migration from it, all on one single-thread executor so every database task runs alone,
 * in submission order. startTracking hooks TrackWriter into location updates and sensor sampling,
 * and each fix is mapped to a TrackPoint and inserted on that executor. ForegroundTracker starts
 * or stops tracking one second after the app changes visibility. Loading the class registers login
 * and account listeners, so a logout or an account switch queues a full clear behind any pending
 * work.
 */
package com.didi.sdk.business.location_report.db;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.didi.sdk.business.api.AppContext;
import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.LocationService;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.UserInfoProvider;
import com.didi.sdk.business.api.UserInfoService;
import com.didi.sdk.business.location_report.PackageNameHolder;
import com.didi.sdk.foundation.tools.SensorDataManager;
import com.didi.sdk.tools.utils.ThreadUtils;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.foundation.service.annotation.FoundationService;
import com.didichuxing.omega.sdk.Omega;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * 封装了轨迹的查询和删除
 * [1]查询（默认≤500条）
 * [2]删除查询过的所有数据
 * [3]迁移
 * <p>
 * 1 统一开启停止轨迹写入
 * 2 轨迹读取
 */
public final class TrackManager {
    /**
     * This single worker thread is where all database work runs, so inserts from location
     * callbacks, queries, deletes and migration never overlap. A throwable that escapes a task is
     * reported to the error tracker under "driver_track".
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "TrackManagerThread");
            thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable e) {
                    Omega.trackError("driver_track", e);
                }
            });
            return thread;
        }
    });

    private static final UserInfoService.LoginStateListener loginListener
            = login -> onLoginStateChanged(login);
    private static final UserInfoService.AccountChangeListener resetListener = () -> onAccountChanged();

    static {
        // Runs once, when TrackManager is first loaded; from then on every logout or account
        // switch reaches clearTracks.
        UserInfoProvider passengerProvider = UserInfoProvider.getInstance();
        passengerProvider.addLoginStateListener(loginListener);
        passengerProvider.addAccountChangeListener(resetListener);
    }

    /**
     * Only a change to logged-out clears tracks; a login event leaves stored points alone. The
     * returned Future is ignored, so the clear runs later, after tasks already queued.
     */
    private static void onLoginStateChanged(boolean login) {
        if (!login) {
            clearTracks();
        }
    }

    private static void onAccountChanged() {
        clearTracks();
    }

    public static void startTracking() {
        TrackWriter.registerListener();
    }

    public static void stopTracking() {
        TrackWriter.stop();
    }

    /**
     * On the worker, reads at most uploadLimit points for the phone that is logged in at that
     * moment; the caller blocks on the Future to get the list.
     */
    public static Future<List<TrackPoint>> fetchTracks() {
        return executor.submit(new Callable() {
            @Override
            public Object call() throws Exception {
                return queryTracks();
            }

            public List<TrackPoint> queryTracks() {
                return TrackFetcher.queryTracks();
            }
        });
    }

    /**
     * Goes through the DAO's deleteTracks with lastTime and yields the deleted row count. Because
     * it shares the single worker, a delete submitted after a fetch runs only when that fetch has
     * finished.
     */
    public static Future<Integer> deleteTracksBefore(final long lastTime) {
        return executor.submit(new Callable() {
            @Override
            public Object call() throws Exception {
                return deleteTracks();
            }

            public Integer deleteTracks() {
                return TrackFetcher.deleteTracksBefore(lastTime);
            }
        });
    }

    /**
     * The Future yields false as soon as one batch fails to insert or to delete fully, and true
     * once the source provider returns no rows.
     */
    public static Future<Boolean> migrateTracks() {
        return executor.submit(new Callable() {
            @Override
            public Object call() throws Exception {
                return migrate();
            }

            public Boolean migrate() {
                return TrackMigrator.migrate();
            }
        });
    }

    /**
     * Deletes every stored point, whatever its phone, and yields the number of rows removed.
     */
    public static Future<Integer> clearTracks() {
        return executor.submit(new Callable() {
            @Override
            public Object call() throws Exception {
                return clearAllTracks();
            }

            public Integer clearAllTracks() {
                return TrackFetcher.clearAllTracks();
            }
        });
    }

    /**
     * Debounces visibility changes: each event cancels the opposite pending task and schedules its
     * own on the main thread 1000 ms later. A background then foreground inside one second leaves
     * only the start task pending.
     */
    @FoundationService
    public static class ForegroundTracker implements LocationService.ForegroundCallback {
        private final Runnable startTask = TrackManager::startTracking;
        private final Runnable stopTask = TrackManager::stopTracking;

        @Override
        public void onForeground() {
            ThreadUtils.removeMainCallbacks(stopTask);
            ThreadUtils.repostMainDelayed(startTask, 1000L);
        }

        @Override
        public void onBackground() {
            ThreadUtils.removeMainCallbacks(startTask);
            ThreadUtils.repostMainDelayed(stopTask, 1000L);
        }
    }

    /**
     * Moves rows from the content provider table tbl_order_track_n into the local database in
     * batches of uploadLimit, deleting each batch from the source once it is written. lastId is
     * set by queryPendingTracks and used by deleteTracksUpTo, so each batch must query before it
     * deletes, on one thread.
     */
    static class TrackMigrator {
        private static long lastId;
        private static final Uri trackUri = Uri.parse("content://"
                + PackageNameHolder.packageName + "/" + "tbl_order_track_n");

        /**
         * Example with 1200 source rows and a limit of 500: batches of 500, 500 and 200 are
         * inserted and deleted, the fourth query finds nothing, and the method returns true. If
         * the deleted count differs from the inserted count, the loop stops with false and the
         * remaining rows stay in the source.
         */
        static boolean migrate() {
            Logger2.getInstance().debug("TrackManager track db migration begin");
            List<TrackPoint> convertTracks = queryPendingTracks();
            while (convertTracks != null && !convertTracks.isEmpty()) {
                long[] result = TrackWriter.insertTracks(convertTracks);
                Logger2.getInstance().debug("TrackManager track db migration insertWithoutCache num "
                        + (result == null ? 0 : result.length)
                        + " tracks");
                if (TrackMapper.isInsertFailed(result)) return false;

                int number = deleteTracksUpTo(lastId);
                Logger2.getInstance().debug("TrackManager track db migration delete num " + number + " tracks");
                if (!TrackMapper.isDeleteComplete(result, number)) return false;

                convertTracks = queryPendingTracks();
            }
            Logger2.getInstance().debug("TrackManager track db migration end");
            return true;
        }

        static List<TrackPoint> queryPendingTracks() {
            // This query call has no limit argument, so the LIMIT clause is appended to the sort
            // order, giving "_id ASC LIMIT 500" under the default limit.
            final String limit = "LIMIT " + TrackFetcher.uploadLimit;
            Cursor cursor = null;
            final List<TrackPoint> tracks = new ArrayList<>();
            try {
                Context context = AppContextProvider.getInstance().getContext();
                cursor = context.getContentResolver()
                        .query(trackUri, null, null, null, "_id ASC" + " " + limit);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // Called for every row, but each index map is filled only on the first
                        // call; later rows reuse the cached indexes.
                        TrackMapper.prepareColumns(cursor);
                        TrackPoint track = TrackMapper.toTrack(cursor);
                        if (track != null) {
                            tracks.add(track);
                            // Rows arrive in ascending _id, so after the loop lastId holds the
                            // largest id of this batch, which is the bound for the following
                            // delete.
                            lastId = track.id;
                        }
                    }
                }
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            return tracks;
        }

        /**
         * lastTime is compared with _id here. A bound of zero or less deletes nothing. A failure
         * is logged and also returned as zero, so migrate stops with false when it had inserted
         * rows.
         */
        static int deleteTracksUpTo(long lastTime) {
            if (lastTime <= 0) {
                return 0;
            }
            Logger2.getInstance().debug("TrackManager deleteTrack, lastTime = " + lastTime);
            try {
                Context context = AppContextProvider.getInstance().getContext();
                final int n = context.getContentResolver()
                        .delete(trackUri, "_id <= ?", new String[]{String.valueOf(lastTime)});
                return n;
            } catch (Exception e) {
                Logger2.getInstance().error("TrackManager deleteTrack lastTime = " + lastTime + "failed");
            }
            return 0;
        }
    }

    private static class TrackFetcher {

        /**
         * Read once, when TrackFetcher is initialized; a later change to the toggle is not seen by
         * this field.
         */
        private static final int uploadLimit = TrackMapper.getUploadMaxNumber();

        private static TrackPoint queryLatestTrack() {
            return DriverDatabase.getInstance()
                    .getTrackDao()
                    .queryTrack(UserInfoProvider.getInstance().getPhone());
        }

        private static int deleteTracksBefore(long lastTime) {
            return DriverDatabase.getInstance()
                    .getTrackDao()
                    .deleteTracks(lastTime);
        }

        /**
         * Runs deleteAllTracks, which has no phone filter, and logs the row count.
         */
        private static int clearAllTracks() {
            final int n = DriverDatabase.getInstance().getTrackDao().deleteAllTracks();
            Logger2.getInstance().debug("TrackFetcher clear " + n + "Rows of Tracks");
            return n;
        }

        private static List<TrackPoint> queryTracks() {
            return DriverDatabase.getInstance()
                    .getTrackDao()
                    .queryTracks(UserInfoProvider.getInstance().getPhone(), uploadLimit);
        }
    }

    /**
     * onLocation hands each non-null result to the shared executor, where it is mapped and
     * inserted, so the thread that delivers locations never touches the database.
     */
    static class TrackWriter {
        private final static LocationService.LocationListener locationCallback =
                new LocationService.LocationListener() {
                    {
                        // Instance initializer: when TrackWriter's static listener is built, one
                        // queryLatestTrack task is queued on the worker ahead of any location
                        // save.
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                TrackFetcher.queryLatestTrack();
                            }
                        });
                    }

                    private void handleLocation(LocationService.LocationResult p) {
                        saveLocation((DIDILocation) p.getRawLocation());
                    }

                    @Override
                    public void onLocation(final LocationService.LocationResult p) {
                        if (p != null) {
                            executor.execute(() -> handleLocation(p));
                        }
                    }

                    @Override
                    public void onStatus(String name, int status, String desc) {
                        // do nothing
                    }

                    @Override
                    public void onError(int code, LocationService.LocationError locationError) {
                        // do nothing
                    }
                };

        static void stop() {
            unregisterListener();
        }

        /**
         * toTrack returns null when no phone is known or the user is logged out, so fixes during
         * those periods are dropped without an insert.
         */
        private static void saveLocation(DIDILocation location) {
            TrackPoint track = TrackMapper.toTrack(location);
            if (track == null) return;
            if (-1 == insertTrack(track)) {
                Logger2.getInstance().error(String.format("TrackManager insertWithoutCache track point"
                                + " fail phone = %s , track_id = %s",
                        UserInfoProvider.getInstance().getPhone(),
                        track.orderInfo == null ? null : track.orderInfo.trackId));
            }
        }

        /**
         * A null track yields -1, the same value that saveLocation logs as an insert failure.
         */
        static long insertTrack(TrackPoint track) {
            if (track == null) {
                Logger2.getInstance().debug("TrackManager insertWithoutCache Track is null");
                return Long.valueOf(-1);
            }
            return DriverDatabase.getInstance()
                    .getTrackDao()
                    .insertTrack(track);
        }

        /**
         * A null list gives an empty array, which isInsertFailed counts as a failure, so migrate
         * stops before deleting any source rows.
         */
        static long[] insertTracks(List<TrackPoint> tracks) {
            if (tracks == null) {
                return new long[0];
            }
            return DriverDatabase.getInstance().getTrackDao().insertTracks(tracks);
        }

        /**
         * Sensor sampling starts together with the location listener; unregisterListener stops
         * both together.
         */
        private static void registerListener() {
            SensorDataManager.getInstance().start();
            AppContext.getInstance().addLocationListener(locationCallback);
        }

        private static void unregisterListener() {
            SensorDataManager.getInstance().stop();
            AppContext.getInstance().removeLocationListener(locationCallback);
        }
    }
}
