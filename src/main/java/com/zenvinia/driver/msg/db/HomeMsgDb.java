/*
 * Owns the process-wide Room database behind the home message list and wraps its DAO with
 * asynchronous writes and synchronous reads. Each write runs on ThreadUtils' executor. Only when
 * the DAO calls return without throwing does it post a task that walks the registered observers;
 * failures are only logged. Reads and deletes are scoped to the current user's uid, and reads also
 * pass the current time in seconds and a cutoff thirty days earlier.
 */
package com.zenvinia.driver.msg.db;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.TypeConverters;
import androidx.room.RoomDatabase;

import com.didi.sdk.business.api.AppConfig;
import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.UserInfoProvider;
import com.didi.sdk.tools.utils.ThreadUtils;
import com.didi.sdk.util.DelayedTaskUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Raising HomeMsg's columns without bumping this version and adding a migration leaves Room unable
 * to open an existing homepage.db.
 */
@Database(entities = {HomeMsg.class}, version = 1, exportSchema = false)
@TypeConverters(HomeMsgConverters.class)
public abstract class HomeMsgDb extends RoomDatabase {

    // Volatile so the double-checked creation in getInstance publishes a fully built database to
    // other threads.
    private static volatile HomeMsgDb instance;

    // A copy-on-write set lets observers be added or removed while a notification loop iterates,
    // and adding the same observer twice keeps a single entry.
    private final CopyOnWriteArraySet<HomeMsgDb.HomeMsgObserver> observers = new CopyOnWriteArraySet<>();

    // The first caller builds the database from the application context under the class lock, and
    // later calls return the same instance.
    public static HomeMsgDb getInstance() {
        if (instance == null) {
            synchronized (HomeMsgDb.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(AppContextProvider.getInstance().getContext(),
                            HomeMsgDb.class, "homepage.db").build();
                }
            }
        }
        return instance;
    }

    public void addObserver(HomeMsgDb.HomeMsgObserver observer) {
        if (observer != null) {
            observers.add(observer);
        }
    }

    public void removeObserver(HomeMsgDb.HomeMsgObserver observer) {
        if (observer != null) {
            observers.remove(observer);
        }
    }

    public abstract HomeMsgDao getDao();

    // The message is captured by reference, so changes the caller makes before the executor runs
    // the task are what gets stored. The type-scoped delete runs before the insert on the same
    // thread, and observers hear of it only after both succeed.
    public void insertMsg(HomeMsg msg) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                try {
                    HomeMsgDb.getInstance().getDao().deleteByType(msg.mMsgType, msg.mMsgSubType, UserInfoProvider.getInstance().getUid());
                    HomeMsgDb.getInstance().getDao().insert(msg);
                    notifyInserted(msg);
                } catch (Exception e) {
                    Logger2.getInstance().d("HomeMsgDb -> Failed to insert home msg: " + msg.mMsgId + ", " + e.getMessage());
                }
            }
        });
    }

    // Observers are called through DelayedTaskUtils.post rather than directly from the executor
    // thread, and each receives the same message instance that was written.
    private void notifyInserted(final HomeMsg msg) {
        DelayedTaskUtils.post(new Runnable() {
            @Override
            public void run() {
                for (HomeMsgDb.HomeMsgObserver observer : observers) {
                    if (observer == null) {
                        continue;
                    }
                    observer.onInserted(msg);
                }
            }
        });
    }

    /**
     * Deletes by type, subtype and current uid, not by message id. Errors are logged and then
     * observers are not notified.
     */
    public void deleteMsg(HomeMsg msg) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                try {
                    HomeMsgDb.getInstance().getDao().deleteByType(msg.mMsgType, msg.mMsgSubType, UserInfoProvider.getInstance().getUid());
                    notifyDeleted(msg);
                } catch (Exception e) {
                    Logger2.getInstance().d("HomeMsgDb -> Failed to delete home msg: " + msg.mMsgId + ", " + e.getMessage());
                }
            }
        });
    }

    private void notifyDeleted(final HomeMsg msg) {
        DelayedTaskUtils.post(new Runnable() {
            @Override
            public void run() {
                for (HomeMsgDb.HomeMsgObserver observer : observers) {
                    if (observer == null) {
                        continue;
                    }
                    observer.onRemoved(msg);
                }
            }
        });
    }

    /**
     * Errors are logged. Observers are notified only after the update returns.
     */
    public void updateMsg(HomeMsg msg) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                try {
                    HomeMsgDb.getInstance().getDao().update(msg);
                    notifyUpdated(msg);
                } catch (Exception e) {
                    Logger2.getInstance().d("HomeMsgDb -> Failed to update home msg: " + msg.mMsgId + ", " + e.getMessage());
                }
            }
        });
    }

    // Updates are reported through onRemoved, as HomeMsgObserver has no separate update callback.
    private void notifyUpdated(final HomeMsg msg) {
        DelayedTaskUtils.post(new Runnable() {
            @Override
            public void run() {
                for (HomeMsgDb.HomeMsgObserver observer : observers) {
                    if (observer == null) {
                        continue;
                    }
                    observer.onRemoved(msg);
                }
            }
        });
    }

    // Runs on the caller's thread and returns null both when the DAO finds nothing and when the
    // query throws.
    public static HomeMsg getMsgById(String id) {
        try {
            return getInstance().getDao().queryById(id, AppConfig.getInstance().getTimeProvider().getCurrentSeconds(), expireThreshold(), UserInfoProvider.getInstance().getUid());
        } catch (Exception e) {
            return null;
        }
    }

    // Never returns null: a null DAO result and a failed query both yield a new empty list.
    public static List<HomeMsg> getRecentMsgs() {
        try {
            List<HomeMsg> recentMsgs = getInstance().getDao().queryRecent(AppConfig.getInstance().getTimeProvider().getCurrentSeconds(), expireThreshold(), UserInfoProvider.getInstance().getUid());
            if (recentMsgs == null) {
                return new ArrayList<>();
            }
            return recentMsgs;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }


    /**
     * Runs deleteByUid for the current uid in the background and logs errors.
     */
    public static void clearExpired() {
        ThreadUtils.executeExecutor(() -> deleteExpired());
    }

    // Failures are logged and not rethrown, so a caller of clearExpired gets no signal that the
    // delete failed.
    private static void deleteExpired() {
        try {
            getInstance().getDao().deleteByUid(UserInfoProvider.getInstance().getUid());
        } catch (Exception e) {
            Logger2.getInstance().d("HomeMsgDb -> Failed to clear user home msgs: " + e.getMessage());
        }
    }

    // 2592000 seconds is 30 × 24 × 3600; at a current time of 3000000 the cutoff is 407200.
    private static long expireThreshold() {
        // 当前时间往前 30 天（秒）
        return AppConfig.getInstance().getTimeProvider().getCurrentSeconds() - 2592000L;
    }

    // Implementations are held in a set, so their own equals and hashCode decide whether two
    // registrations count as one.
    public interface HomeMsgObserver {
        void onInserted(HomeMsg msg);

        void onRemoved(HomeMsg msg);
    }
}
