/*
 * Uploads the batch files that EventCollectThread lists in its send key list, one file at a time.
 * A single thread, started by its own constructor on the first getInstance, waits 7 s and then
 * alternates between sending everything and sleeping; wakeup cuts the sleep short. In debug mode
 * the loop only idles, and EventCollectThread calls sendEvent directly. For each file it decrypts
 * the stored events, wraps them in an EventsRecord with a sequence number and hands that to
 * UploadStrategy. On success, or when the file is empty, it deletes the file and its list entry.
 */
package com.didichuxing.omega.sdk.analysis;

import android.text.TextUtils;

import com.didi.security.crypto.CryptManager;
import com.didichuxing.omega.sdk.common.OmegaConfig;
import com.didichuxing.omega.sdk.common.backend.UploadStrategy;
import com.didichuxing.omega.sdk.common.collector.PersistentInfoCollector;
import com.didichuxing.omega.sdk.common.record.EventsRecord;
import com.didichuxing.omega.sdk.common.record.RecordFactory;
import com.didichuxing.omega.sdk.common.record.RecordStorage;
import com.didichuxing.omega.sdk.common.transport.FileTooLargeException;
import com.didichuxing.omega.sdk.common.utils.CommonUtil;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class RecordFileSendThread extends Thread {

    private static boolean isFirstStart = true;
    private static volatile boolean isSendEvent;           // 是否触发立即发送动作
    private static volatile boolean isUploading;           // 标记是否在上传
    private static final long VERY_SHORT_SLEEP_INTERVAL = 1000 * 7;  // 首次启动时的sleep周期
    private static final CryptManager cryptManager = new CryptManager(null, null);
    private static final String MMKV_CRC = ".crc";

    public static RecordFileSendThread getInstance() {
        return RecordFileSendThread.SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static RecordFileSendThread instance = new RecordFileSendThread();
    }

    private RecordFileSendThread() {
        setName("OmegaSDK.RecordFileSendThread");
        // Because start is called here, the holder's lazy creation on the first getInstance also
        // launches the thread.
        RecordFileSendThread.this.start();
    }

    /**
     * During an upload no interrupt is sent; isSendEvent alone makes run skip its next sleep and
     * send again.
     */
    public void wakeup() {
        isSendEvent = true;
        if (isUploading) {
            return;
        }
        // An interrupt that lands outside a sleep leaves the flag set, so the next sleep ends at
        // once.
        interrupt();
    }

    @Override
    public void run() {
        while (true) {
            // Runs once: the 7 s startup delay is cleared in finally whether it completes or is
            // cut short by wakeup.
            if (isFirstStart) {
                try {
                    Thread.sleep(VERY_SHORT_SLEEP_INTERVAL);
                    isFirstStart = false;
                } catch (InterruptedException e) {
                } finally {
                    isFirstStart = false;
                }
            }

            // In debug, sending happens on EventCollectThread through sendEvent(), so this loop
            // only idles.
            if (OmegaConfig.DEBUG_MODEL) {
                try {
                    Thread.sleep(OmegaConfig.SEND_EVENT_BACKEND_THREAD_RUN_INTERVAL);
                } catch (InterruptedException e) {

                }
                continue;
            }

            // 发送所有缓存的事件文件
            isUploading = true;
            sendEvent();
            isUploading = false;

            // 未触发立即发送时，主动Sleep
            if (!isSendEvent && !OmegaConfig.DEBUG_MODEL) {
                try {
                    Thread.sleep(OmegaConfig.SEND_EVENT_BACKEND_THREAD_RUN_INTERVAL);
                } catch (InterruptedException e) {
                }
            }
            // Cleared only after the optional sleep, so a wakeup that arrived during the upload
            // skips that sleep and the loop sends again immediately.
            isSendEvent = false;
        }
    }

    /**
     * Swallows every failure so the calling thread keeps running. The key list is read once, so
     * files listed after this point wait for the next pass.
     */
    static void sendEvent() {
        try {
            String[] mkKeys = EventCollectThread.getAllMkKey();
            if (mkKeys != null && mkKeys.length > 0) {
                for (String key : mkKeys) {
                    sendEvent(key);
                }
            }
        } catch (Throwable throwable) {

        }
    }

    private static void sendEvent(String recordFileName) {
        MMKV mMmkv = null;
        EventsRecord eventsRecord = null;
        try {
            mMmkv = MMKV.mmkvWithID(recordFileName, EventCollectThread.mRecordDataPath);
            String[] keys = mMmkv.allKeys();
            if (keys != null && keys.length > 0) {
                List<JSONObject> datalist = new LinkedList<JSONObject>();
                for (String key : keys) {
                    // "seq" holds the record sequence written below, not an event, so it is
                    // skipped.
                    if ("seq".equals(key)) {
                        continue;
                    }

                    String val = mMmkv.decodeString(key);

                    if (!TextUtils.isEmpty(val)) {
                        // An entry that fails to decrypt or parse is dropped, and the rest of the
                        // file is still sent.
                        try {
                            String event = cryptManager.decrypt(CommonUtil.getKey(), val);
                            if (!TextUtils.isEmpty(event)) {
                                datalist.add(new JSONObject(event));
                            }
                        } catch (Throwable throwable) {
                        }
                    }
                }

                // With no usable event, the file is closed and deleted along with its list entry.
                if (datalist.size() <= 0) {
                    if (mMmkv != null) {
                        mMmkv.close();
                    }
                    removeMmkvFile(recordFileName);
                    return;
                }

                eventsRecord = RecordFactory.createEventsRecord();
                eventsRecord.put("es", datalist);

                if (!OmegaConfig.DEBUG_MODEL) {
                    long saveSeq = -1;
                    // A stored seq is reused, so a file whose upload failed is resent with the
                    // same seq on the next pass. The first attempt takes a new seq from
                    // PersistentInfoCollector and saves it in the file. Debug records carry no
                    // seq.
                    if (mMmkv.containsKey("seq")) {
                        saveSeq = mMmkv.decodeLong("seq");
                        eventsRecord.put("seq", saveSeq);
                    } else {
                        saveSeq = PersistentInfoCollector.getRecordSeq("s_seq");
                        mMmkv.encode("seq", saveSeq);
                        eventsRecord.put("seq", saveSeq);
                    }
                }
            }

            if (mMmkv != null) {
                mMmkv.close();
            }

        } catch (Throwable t) {
            if (mMmkv != null) {
                mMmkv.close();
            }
            return;
        }

        if (eventsRecord != null) {
            try {
                // FileTooLargeException falls through to deletion and drops the file. Any other
                // failure returns and keeps the file and its list entry for a later pass.
                UploadStrategy.sendRecord(eventsRecord,
                        RecordStorage.packRecord(eventsRecord), recordFileName);
            } catch (FileTooLargeException e) {

            } catch (Throwable throwable){
                 return;
            }
            removeMmkvFile(recordFileName);
        } else {
            // No record means the file had no keys at all; it is deleted as well.
            removeMmkvFile(recordFileName);
        }
    }

    private static void removeMmkvFile(String recordFileName){
        try {
            EventCollectThread.removeMkKey(recordFileName);

            // Besides the data file and its .crc, a file named by the MD5 hex of the full path and
            // its .crc are deleted too.
            String file = EventCollectThread.mRecordDataPath + File.separator + recordFileName;
            RecordStorage.deleteMmkvRecordFile(file);
            RecordStorage.deleteMmkvRecordFile(file + MMKV_CRC);
            String md5_str = getMD5Str(file);
            if (!TextUtils.isEmpty(md5_str)) {
                RecordStorage.deleteMmkvRecordFile(EventCollectThread.mRecordDataPath + File.separator + md5_str);
                RecordStorage.deleteMmkvRecordFile(EventCollectThread.mRecordDataPath + File.separator + md5_str + MMKV_CRC);
            }
        }catch (Throwable throwable){

        }
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the UTF-8 bytes, or null if MD5 or UTF-8 is
     * unavailable.
     */
    private static String getMD5Str(String text) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(text.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            return null;
        } catch (UnsupportedEncodingException e) {
            return null;
        }

        byte[] byteArray = messageDigest.digest();

        StringBuffer md5StrBuff = new StringBuffer();
        for (int i = 0; i < byteArray.length; i++) {
            // Masking maps each signed byte to 0..255, and single digits are zero-padded: 10 gives
            // "a" and then "0a", while -1 gives "ff".
            String temp = Integer.toHexString(byteArray[i] & 0xFF);
            if (temp.length() == 1) {
                md5StrBuff.append("0").append(temp);
            } else {
                md5StrBuff.append(temp);
            }
        }
        return md5StrBuff.toString();

    }
}
