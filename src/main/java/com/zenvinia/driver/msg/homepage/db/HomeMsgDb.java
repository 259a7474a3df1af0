/*
 * Room database singleton for home-page messages that also acts as an event hub. Writes run on
 * BackgroundExecutor, change DAO rows scoped to the current passport uid, and then post a callback
 * to every registered HomeMsgListener through HandlerUtil. Reads run on the caller's thread and
 * swallow errors.
 */
package com.zenvinia.driver.msg.homepage.db;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.didi.sdk.foundation.logger.Logger;
import com.didi.sdk.util.HandlerUtil;
import com.zenvinia.driver.app.DriverApplication;
import com.zenvinia.driver.passport.PassportManager;
import com.zenvinia.driver.util.BackgroundExecutor;
import com.zenvinia.driver.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class HomeMsgDb extends RoomDatabase {

    private static volatile HomeMsgDb instance;

    public static HomeMsgDb getInstance() {
        // Double-checked locking: volatile publishes the built instance to other threads, and the
        // inner check stops two threads from both building homepage.db.
        if (instance == null) {
            synchronized (HomeMsgDb.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(DriverApplication.getAppContext(), HomeMsgDb.class, "homepage.db")
                            .build();
                }
            }
        }
        return instance;
    }

    public abstract HomeMsgDao getMsgDao();

    public void addListener(HomeMsgListener listener) {
        if (listener != null) {
            // Because this is a set, adding the same listener twice registers it once.
            listeners.add(listener);
        }
    }

    public void removeListener(HomeMsgListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Copy-on-write lets the notify loops iterate over a snapshot while views add or remove
     * themselves from other threads, with no ConcurrentModificationException.
     */
    private final CopyOnWriteArraySet<HomeMsgListener> listeners = new CopyOnWriteArraySet<>();

    public void insertMsg(final HomeMsg msg) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs before the insert, so whatever deleteByType matches for this type,
                    // subtype and uid is cleared ahead of the new row.
                    getInstance().getMsgDao().deleteByType(msg.mMsgType, msg.mMsgSubType, PassportManager.getInstance().getUid());
                    getInstance().getMsgDao().insert(msg);
                    // Listeners hear only after both DAO calls succeed. A failure is logged with
                    // the message id, and no callback is sent.
                    notifyMsgAdded(msg);
                } catch (Exception e) {
                    Logger.getLogger().error("HomeMsgDb -> Failed to insert home msg: " + msg.mMsgId + ", " + e.getMessage());
                }
            }
        });
    }

    private void notifyMsgAdded(final HomeMsg msg) {
        HandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                for (HomeMsgListener listener : listeners) {
                    if (listener != null) {
                        listener.onMsgAdded(msg);
                    }
                }
            }
        });
    }

    public void deleteMsg(final HomeMsg msg) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Removes by type and subtype for the current user rather than by message id.
                    getInstance().getMsgDao().deleteByType(msg.mMsgType, msg.mMsgSubType, PassportManager.getInstance().getUid());
                    notifyMsgDeleted(msg);
                } catch (Exception e) {
                    Logger.getLogger().error("HomeMsgDb -> Failed to delete home msg: " + msg.mMsgId + ", " + e.getMessage());
                }
            }
        });
    }

    private void notifyMsgDeleted(final HomeMsg msg) {
        HandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                for (HomeMsgListener listener : listeners) {
                    if (listener != null) {
                        listener.onMsgRemoved(msg);
                    }
                }
            }
        });
    }

    public void updateMsg(final HomeMsg msg) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    getInstance().getMsgDao().update(msg);
                    notifyMsgUpdated(msg);
                } catch (Exception e) {
                    Logger.getLogger().error("HomeMsgDb -> Failed to update home msg: " + msg.mMsgId + ", " + e.getMessage());
                }
            }
        });
    }

    private void notifyMsgUpdated(final HomeMsg msg) {
        HandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                for (HomeMsgListener listener : listeners) {
                    if (listener != null) {
                        // HomeMsgListener has no update method, so an update reaches listeners as
                        // onMsgRemoved.
                        listener.onMsgRemoved(msg);
                    }
                }
            }
        });
    }

    /**
     * Returns null when nothing matches or the query fails. The builder does not allow main-thread
     * queries, so a call on the main thread makes Room throw; that is caught and also yields null.
     */
    public static HomeMsg getMsgById(String msgId) {
        HomeMsg msg = null;
        try {
            msg = getInstance().getMsgDao().getMsg(msgId, TimeUtil.currentTimeSeconds(), getExpireCutoff(), PassportManager.getInstance().getUid());
        } catch (Exception ignored) {
        }
        return msg;
    }

    public static List<HomeMsg> getAllMsgs() {
        List<HomeMsg> msgs = null;
        try {
            msgs = getInstance().getMsgDao().getMsgs(TimeUtil.currentTimeSeconds(), getExpireCutoff(), PassportManager.getInstance().getUid());
        } catch (Exception ignored) {
        }
        // Callers always get a list, empty on failure or when nothing matches.
        if (msgs == null) {
            msgs = new ArrayList<>();
        }
        return msgs;
    }

    public static void clearUserMsgs() {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Clears the current uid's rows without notifying listeners.
                    getInstance().getMsgDao().deleteByUid(PassportManager.getInstance().getUid());
                } catch (Exception e) {
                    Logger.getLogger().error("HomeMsgDb -> Failed to clear user home msgs: " + e.getMessage());
                }
            }
        });
    }

    // Thirty days before now, in seconds.
    private static long getExpireCutoff() {
        // 30 × 24 × 60 × 60 = 2,592,000 seconds. With a current time of 3,000,000, the cutoff
        // passed to the DAO is 408,000.
        return TimeUtil.currentTimeSeconds() - 30L * 24 * 60 * 60;
    }

    /**
     * Callbacks arrive through HandlerUtil.post after the background write finishes. Updates and
     * deletions both arrive as onMsgRemoved.
     */
    public interface HomeMsgListener {
        void onMsgAdded(HomeMsg msg);

        void onMsgRemoved(HomeMsg msg);
    }
}
