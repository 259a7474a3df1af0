/*
 * Buffers analytics events in a queue and writes them, encrypted, into MMKV batch files on a
 * single background thread. The name of the batch file being filled is kept in a temp key list.
 * Once a batch is full it is closed, moved into the send key list and handed to
 * RecordFileSendThread, which reads that list through getAllMkKey and calls removeMkKey after
 * uploading. init must run first: it sets the storage paths the thread writes to, turns names left
 * in the temp list into send entries, and starts the thread.
 */
package com.didichuxing.omega.sdk.analysis;

import android.content.Context;
import android.text.TextUtils;

import com.didi.security.crypto.CryptManager;
import com.didichuxing.omega.sdk.common.OmegaConfig;
import com.didichuxing.omega.sdk.common.collector.PersistentInfoCollector;
import com.didichuxing.omega.sdk.common.record.Event;
import com.didichuxing.omega.sdk.common.utils.CommonUtil;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 收集事件，加密后写入mmkv缓存文件，达到阈值后交给发送线程。
 */
public class EventCollectThread extends Thread {
    /**
     * Unbounded and shared by add, called from any thread, and run on the collector thread; offer
     * never blocks here.
     */
    private static BlockingQueue<Event> eventQueue = new LinkedBlockingQueue();

    // 移除key的计数，满30次后trim
    private static int mTempFileCount;
    private static int mSendFileCount;

    final static int mPid = android.os.Process.myPid();
    private final static CryptManager cryptManager = new CryptManager(null, null);

    // Omega 本地文件存储根目录
    static String mRecordRootPath;

    // Omega 事件缓存文件目录
    static String mRecordDataPath;

    // mmkv存储keys
    final static String OMEGA_MMKV_KEY_TEMP_FILE = "omega_mmkv_key_temp_file";
    final static String OMEGA_MMKV_KEY_SEND_FILE = "omega_mmkv_key_send_file";

    public static void init(Context context) {
        mRecordRootPath = context.getFilesDir().getAbsolutePath() + File.separator + "omega";
        mRecordDataPath = mRecordRootPath + File.separator + "cache";

        // MMKV is initialized only when no root dir is set yet, so an MMKV setup done earlier in
        // the process keeps its root.
        if (TextUtils.isEmpty(MMKV.getRootDir())) {
            MMKV.initialize(context.getFilesDir().getAbsolutePath());
        }

        MMKV resourceFile = MMKV.mmkvWithID(OMEGA_MMKV_KEY_TEMP_FILE, mRecordRootPath);
        MMKV sendResourceFile = MMKV.mmkvWithID(OMEGA_MMKV_KEY_SEND_FILE, mRecordRootPath);
        // Names still in the temp list belong to batches that were never moved to the send list;
        // copying them over lets the sender upload what they hold.
        String[] keys = resourceFile.allKeys();
        if (keys != null && keys.length > 0) {
            for (String recordFile : keys) {
                // Both lists use MMKV keys as a set; the " " value is only a placeholder.
                sendResourceFile.encode(recordFile, " ");
            }
        }

        resourceFile.clearAll();
        sendResourceFile.trim();

        // A second init call would start the same Thread again, which Thread.start rejects with
        // IllegalThreadStateException.
        SingletonHolder1.instance.start();
    }

    public static void add(final Event event) {
        eventQueue.offer(event);
    }

    private static void addRecordKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return ;
        }
        MMKV resourceFile = MMKV.mmkvWithID(OMEGA_MMKV_KEY_SEND_FILE, mRecordRootPath);
        resourceFile.encode(key, " ");
    }

    // 发送成功之后移除
    static void removeMkKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return ;
        }
        MMKV sendResourceFile = MMKV.mmkvWithID(OMEGA_MMKV_KEY_SEND_FILE, mRecordRootPath);
        sendResourceFile.removeValueForKey(key);
        // The trim runs when the count before incrementing is 30, that is on the 31st removal, and
        // the count then restarts from 0; removeTempMkKey does the same.
        if (mSendFileCount++ >= 30) {
            sendResourceFile.trim();
            mSendFileCount = 0;
        }
    }

    // 获取要发送的所有key，循环处理
    static String[] getAllMkKey() {
        MMKV sendResourceFile = MMKV.mmkvWithID(OMEGA_MMKV_KEY_SEND_FILE, mRecordRootPath);
        return sendResourceFile.allKeys();
    }

    private static void addTempRecordKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return ;
        }

        MMKV sendResourceFile = MMKV.mmkvWithID(OMEGA_MMKV_KEY_TEMP_FILE, mRecordRootPath);
        sendResourceFile.encode(key, " ");
    }

    private static void removeTempMkKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return ;
        }
        MMKV sendResourceFile = MMKV.mmkvWithID(OMEGA_MMKV_KEY_TEMP_FILE, mRecordRootPath);
        sendResourceFile.removeValueForKey(key);
        if (mTempFileCount++ >= 30) {
            sendResourceFile.trim();
            mTempFileCount = 0;
        }
    }

    private static class SingletonHolder1 {
        /**
         * The single collector instance that init starts.
         */
        private static EventCollectThread instance = new EventCollectThread();
    }

    private static class SingletonHolder2 {
        private static EventCollectThread instance = new EventCollectThread();
    }

    private EventCollectThread() {
        setName("OmegaSDK.EventCollectThread-" + hashCode());
    }

    @Override
    public void run() {
        // mMmkv, fileKey and count survive across iterations and describe the batch file currently
        // being filled.
        MMKV mMmkv = null;
        String fileKey = null;
        int count = 0;
        while (true) {
            try {
                Event event = null;
                List<Event> eventList = null;
                // Debug mode polls: drainTo takes up to 30 events without blocking, and the loop
                // sleeps 1.5 s when none came. Release mode blocks in take for one event at a
                // time.
                if (OmegaConfig.DEBUG_MODEL) {
                    eventList = new ArrayList<Event>();
                    eventQueue.drainTo(eventList, 30);
                } else {
                    event = eventQueue.take();
                }
                if (event == null && (eventList == null || eventList.size() == 0)) {
                    if(OmegaConfig.DEBUG_MODEL){
                        Thread.sleep(1500);
                    }
                    continue;
                }
                // 获取文件操作句柄
                if (count == 0 || mMmkv == null) {
                    // A new batch file is opened on the first event after each flush. Its name
                    // joins the pid, wall-clock millis and getSeqSafe, and it is recorded in the
                    // temp list before any event is written, so init can recover it after a crash.
                    fileKey = "omega_e_cache_" + mPid + "_" + System.currentTimeMillis() + "_" + PersistentInfoCollector.getSeqSafe();
                    addTempRecordKey(fileKey);
                    mMmkv = MMKV.mmkvWithID(fileKey, mRecordDataPath);
                }

                if (event != null) {
                    // Each event is stored under its own seq as an encrypted JSON string; a
                    // repeated seq overwrites the earlier entry in the same file.
                    mMmkv.encode(String.valueOf(event.getSeq()), cryptManager.encrypt(CommonUtil.getKey(), event.toJson()));
                }

                if (OmegaConfig.DEBUG_MODEL && eventList != null && eventList.size() > 0) {
                    for (Event event1 : eventList) {
                        mMmkv.encode(String.valueOf(event1.getSeq()), cryptManager.encrypt(CommonUtil.getKey(), event1.toJson()));
                    }
                }

                // count counts passes that carried data, so in debug a drained group of up to 30
                // events counts once.
                count++;
                // Event存储条数到达阈值，关闭句柄，发送事件
                if (count >= OmegaConfig.EVENT_SEND_QUEUE_MAX_NUMBER || OmegaConfig.DEBUG_MODEL) {
                    // Release mode flushes after EVENT_SEND_QUEUE_MAX_NUMBER events. Debug mode
                    // flushes after every group and sends synchronously on this thread.
                    mMmkv.close();
                    // 异常保护
                    try {
                        // Adding to the send list before removing from the temp list means a crash
                        // in between leaves the name in both lists, never in neither.
                        addRecordKey(fileKey);
                        removeTempMkKey(fileKey);
                        if (!OmegaConfig.DEBUG_MODEL) {
                            RecordFileSendThread.getInstance().wakeup();
                        } else {
                            RecordFileSendThread.sendEvent();
                        }
                    } catch (Throwable throwable) {
                    }

                    // Clearing the handle forces the next event to open a fresh file.
                    fileKey = null;
                    mMmkv = null;
                    count = 0;
                }

            } catch (Throwable throwable) {}
        }
    }
}
