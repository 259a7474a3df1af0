/*
 * Collects analytics events for the driver app and for audio recording, and forwards them through
 * TrackReporter.track with numeric event types. Loading the class runs the static block. That
 * block captures the app version and device model and registers the headset, broadcast,
 * auto-start, manual online/offline and activity listeners, so the first use of the class is what
 * switches this reporting on. Recording results take two steps: reportRecord builds a JSON string
 * and saveLog appends it, on the background executor, to an in-memory list that is mirrored into a
 * preference. uploadLogs later merges the stored copy with that list, sends every entry as one
 * JSON array under type 11 and empties both. The nested DateFormat supplies the shared timestamp
 * formatting.
 */
package com.didi.sdk.business.audiorecorder.utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didi.sdk.audiorecorder.model.RecordResult;
import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.OnlineStateManager;
import com.didi.sdk.business.api.OnlineStateServiceProvider;
import com.didi.sdk.business.api.PreferenceProvider;
import com.didi.sdk.business.api.PreferenceStore;
import com.didi.sdk.business.api.SimpleActivityLifecycleCallbacks;
import com.didi.sdk.business.api.UserInfoProvider;
import com.didi.sdk.business.audiorecorder.AudioRecordHelper;
import com.didi.sdk.util.HandlerUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.didi.sdk.business.order_serving.serving.model.NOrderInfo;
import com.zenvinia.driver.home.HomeActivity;
import com.zenvinia.driver.util.AppInfoUtil;
import com.zenvinia.driver.util.BackgroundExecutor;
import com.zenvinia.driver.util.TrackReporter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 综合数据统计 和 本模块录音相关的数据统计
 */
public class TrackUtil {

    /**
     * One formatter is shared by every caller; its formatting method is synchronized because each
     * call overwrites the same Date instance.
     */
    private static final DateFormat sTimeFormatter = new DateFormat("yyyy-MM-dd HH:mm:ss:SSS");
    /**
     * Holds record logs not yet uploaded; copy-on-write, so uploadLogs can iterate it while a
     * saveLog task adds to it.
     */
    private static final List<String> sPendingLogs = new CopyOnWriteArrayList<>();
    /**
     * Preference that keeps the pending logs as a JSON array under the key "log", so they outlive
     * a process restart until uploadLogs sends them.
     */
    private static final PreferenceStore.PreferenceValue sLogStorage = PreferenceProvider.getInstance().getPreference("audio_upload_log");

    /**
     * Read once at class load and reused by every getCommonParams call.
     */
    private static final String sAppVersion;
    private static final String sAppVersionCode;
    private static final String sDeviceModel;
    static {
        sAppVersion = AppInfoUtil.getVersionName(AppContextProvider.getInstance().getContext());
        sAppVersionCode = ("" + AppInfoUtil.getVersionCode(AppContextProvider.getInstance().getContext()));


        // Empty strings replace a missing BRAND or MODEL so the text "null" never appears; brand B
        // and model M give "B_M", and both missing give "_".
        String deviceBrand = TextUtils.isEmpty(Build.BRAND) ? "" : Build.BRAND;
        String deviceModel = TextUtils.isEmpty(Build.MODEL) ? "" : Build.MODEL;
        sDeviceModel = deviceBrand + "_" + deviceModel;

        // Runs once per process, on first use of the class; only the manual listener is registered
        // again later, through the activity callback.
        registerHeadsetReceiver(); // 耳机监听
        registerOmegaReceiver();
        registerAutoStartReceiver(); // 自动出车打卡上报
        registerManualStartListener();
        registerActivityCallbacks();
    }


    /**
     * Serializes the result and queues it; nothing is sent until uploadLogs runs.
     */
    public static void reportRecord(RecordResult recordResult) {
        String logObject = buildRecordJson(recordResult);
        saveLog(logObject);
    }

    /**
     * Follows the same path as reportRecord: the result is built with buildRecordJson and queued
     * through saveLog.
     */
    public static void reportRecordAlt(RecordResult recordResult) {
        String logObject = buildRecordJson(recordResult);
        saveLog(logObject);
    }

    /**
     * The whole merge and send runs as one task on the background executor, after any saveLog
     * tasks queued before it.
     */
    public static void uploadLogs() {

        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> tempList = null;
                try {
                    // A missing key yields "[]", which is an empty list; corrupt JSON leaves
                    // tempList null, and then only the in-memory logs are sent.
                    String json = sLogStorage.getString("log", "[]");
                    tempList = new Gson().fromJson(
                            json,
                            new TypeToken<ArrayList<String>>(){}.getType());
                } catch (Exception e) {
                    // 数据异常，忽略
                }


                // Stored entries already in memory are dropped before the merge, so each is sent
                // once; stored [a,b] with pending [b,c] leaves tempList [a] and pending [b,c,a].
                if (tempList != null) {
                    tempList.removeAll(sPendingLogs);
                    sPendingLogs.addAll(tempList);
                }

                // Each entry is parsed back into an object, so the upload is an array of JSON
                // objects rather than an array of strings.
                JsonParser parser = new JsonParser();
                JsonArray jsonArray = new JsonArray();
                for (String item : sPendingLogs) {
                    JsonObject object = parser.parse(item).getAsJsonObject();
                    jsonArray.add(object);
                }

                // Both stores are emptied before the track call; with nothing pending, a type-11
                // event carrying "[]" is still sent.
                sPendingLogs.clear();
                sLogStorage.remove("log");

                TrackReporter.track(11, "1", null, jsonArray.toString());
            }
        });

    }

    /**
     * The third value is a state code. It is "1" when not recording and online. Otherwise it is
     * "3" if the order model is initialized and the recorder is recording, "2" if the model is
     * initialized but the recorder is idle, and "0" in all other cases. Because the first test
     * needs both conditions, an online driver who is recording falls through to the later
     * branches.
     */
    public static void trackStatus(int status, String extra) {
        String isOnline;
        if (!AudioRecordHelper.getInstance().isRecording() && OnlineStateManager.getInstance().isOnline()) {
            isOnline = "1";
        } else if (AudioRecordHelper.getInstance().getOrderModel().isInitialized()) {
            if (AudioRecordHelper.getInstance().getRecorder().isRecording()) {
                isOnline = "3";
            } else {
                isOnline = "2";
            }
        } else {
            isOnline = "0";
        }


        TrackReporter.track(
                status,
                extra,
                isOnline
        );
    }


    /**
     * Every add rewrites the whole list into the preference, so after each task the stored copy
     * equals the in-memory list.
     */
    private static void saveLog(final String log) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                sPendingLogs.add(log);
                sLogStorage.putString("log", new Gson().toJson(sPendingLogs));
            }
        });
    }

    /**
     * The start and end times go through sTimeFormatter in the device locale. If put throws, the
     * exception is swallowed: fields added before the failure remain and later ones are left out.
     */
    private static String buildRecordJson(RecordResult recordResult) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("oid", recordResult.getOrderId());
            jsonObject.put("start_time", sTimeFormatter.formatMillis(recordResult.getStartTime()));
            jsonObject.put("end_time", sTimeFormatter.formatMillis(recordResult.getEndTime()));
            jsonObject.put("file_size", recordResult.getFileSize());
            jsonObject.put("voice_len", recordResult.getVoiceLength());
            jsonObject.put("retry_count", recordResult.getRetryCount());

        } catch (JSONException ignore) {
            // ignore
        }
        return jsonObject.toString();
    }

    /**
     * Takes a fresh snapshot of driver, order and device values on each call. business_id falls
     * back to 0 when there is no serving order, and time is server-adjusted through now().
     */
    public static Map<String, Object> getCommonParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("driver_id", UserInfoProvider.getInstance().getDriverId());
        params.put("phone", UserInfoProvider.getInstance().getPhone());
        params.put("business_id", AudioRecordHelper.getInstance().getServingOrder() != null ? AudioRecordHelper.getInstance().getServingOrder().getBusinessId() : 0);
        params.put("online", OnlineStateManager.getInstance().isOnline());
        params.put("oid", AudioRecordHelper.getInstance().getOrderId());
        params.put("app_ver", sAppVersion);
        params.put("app_ver_code", sAppVersionCode);
        params.put("sys_ver", Build.VERSION.SDK_INT);
        params.put("model", sDeviceModel);
        params.put("time", sTimeFormatter.now());
        return params;
    }

    /** One step of a recording flow (event type step, its value). */
    public static void trackStep(int step, String value) {
        TrackReporter.track(step, value);
    }

    /** The outcome of a recording flow: result "1" done, "0" cancelled with a reason code. */
    public static void trackResult(int step, String result, String reason) {
        TrackReporter.track(step, result, reason);
    }

    /**
     * Passes any number of values straight through to TrackReporter.
     */
    public static void track(int type, String... values) {
        TrackReporter.track(type, values);
    }

    /** Why recording stopped, for the order being recorded. */
    public static void trackStop() {
        trackStop(AudioRecordHelper.getInstance().getCurrentOrder());
    }

    // 上报停止录音的原因
    public static void trackStop(final NOrderInfo orderInfo) {
        String oid = "";
        if (orderInfo != null) {
            oid = orderInfo.mOrderId;
        }
        // The reason is read one second after the call, on the handler, so it reflects the state
        // at that later moment rather than at the time of the call.
        HandlerUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean isRecording = AudioRecordHelper.getInstance().isRecording();
                int reason = 0;
                // Checks run in priority order: not logged in (4) beats still recording (3), which
                // beats offline (2); 1 means none of these held.
                if (!UserInfoProvider.getInstance().isLogin()) {
                    reason = 4; // 未登录
                } else if (isRecording) {
                    reason = 3; // 还在录音中
                } else if (!OnlineStateManager.getInstance().isOnline()) {
                    reason = 2; // 未出车
                } else {
                    reason = 1;
                }

                RecordLogger.log("TrackModule -> ", "performStop. reason = " + reason);

                TrackReporter.track(16,
                        String.valueOf(reason));
            }
        }, 1000);
    }

    /**
     * 监听耳机
     */
    private static void registerHeadsetReceiver(){
        // Listens for wired headset plugging and, only when the device has a Bluetooth adapter,
        // for headset connection changes; each recognized change becomes event 17.
        Context context = AppContextProvider.getInstance().getContext();
        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        //耳机广播
        IntentFilter receiverFilter = new IntentFilter();
        receiverFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        if (BluetoothAdapter.getDefaultAdapter() != null) {
            receiverFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        }
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                if (action == null) {
                    return;
                }
                int bluetoothState,headsetState;
                switch (action) {
                    case BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED:
                        // Reads the current profile state from the adapter instead of the intent
                        // extras. The state stays -1 without an adapter, and states other than
                        // connected (5) or disconnected (7) report nothing.
                        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        bluetoothState = -1;

                        if(null != bluetoothAdapter){
                            bluetoothState = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
                        }

                        if(BluetoothProfile.STATE_CONNECTED == bluetoothState){
                            TrackReporter.track(17, String.valueOf(5));
                        } else if (bluetoothState == BluetoothProfile.STATE_DISCONNECTED){
                            TrackReporter.track(17, String.valueOf(7));
                        }
                        break;
                    case Intent.ACTION_HEADSET_PLUG:
                        // A "state" of 1 (plugged) reports 4 and 0 (unplugged) reports 6; a
                        // missing extra or any other value reports nothing.
                        if (intent.hasExtra("state")) {
                            headsetState = intent.getIntExtra("state", -1);
                            if (1 == headsetState){
                                TrackReporter.track(17, String.valueOf(4));
                            } else if(headsetState == 0){
                                TrackReporter.track(17, String.valueOf(6));
                            }
                        }
                        break;
                    default:
                }

            }
        }, receiverFilter);
    }

    /**
     * Relays every broadcast on this action as a track event built from the int "type" and the
     * strings "param" and "extra"; missing keys arrive as 0 and null.
     */
    private static void registerOmegaReceiver() {
        AppContextProvider.getInstance().getContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle bundle = intent.getExtras();
                if (null != bundle) {
                    TrackReporter.track(bundle.getInt("type"),bundle.getString("param"),bundle.getString("extra"));
                }
            }
        }, new IntentFilter("com.didi.sdk.audiorecorder.omega"));
    }

    /**
     * Listens through the in-process LocalBroadcastManager. The filter admits only two actions, so
     * any intent that is not the start action is treated as the end action.
     */
    private static void registerAutoStartReceiver() {
        IntentFilter autoStartFilter = new IntentFilter();
        autoStartFilter.addAction("action_start_off_success"); // 自动出车打卡
        autoStartFilter.addAction("action_car_status_off"); // 自动收车打卡
        LocalBroadcastManager.getInstance(AppContextProvider.getInstance().getContext()).registerReceiver(new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if ("action_start_off_success".equals(intent.getAction())) {
                    RecordLogger.log("TrackModule -> ", "onAutoStartOff");
                    TrackReporter.track(3, "3");
                } else {
                    RecordLogger.log("TrackModule -> ", "onAutoEndOff");
                    TrackReporter.track(3,"4");
                }
            }
        }, autoStartFilter);
    }

    /**
     * Kept in a field so that re-registration can remove the earlier instance first.
     */
    private static OnlineStateServiceProvider.OnlineStateListener sCarStatusListener;

    /**
     * The first call creates the listener; later calls remove it before adding it again, so it
     * stays registered only once. Only successful online (3/"1") and offline (3/"2") switches are
     * reported.
     */
    private static void registerManualStartListener() {
        if (sCarStatusListener == null) {
            sCarStatusListener = new OnlineStateServiceProvider.OnlineStateListener() {
                @Override
                public void onOnline(boolean isSuccess, Bundle extra) { // 点击出车
                    if (isSuccess) {
                        RecordLogger.log("TrackModule -> ", "onManualStartOff");
                        TrackReporter.track(3, "1");
                    }
                }

                @Override
                public void onOffline(boolean isSuccess, Bundle extra) { // 点击收车
                    if(isSuccess) {
                        RecordLogger.log("TrackModule -> ", "onManualEndOff");
                        TrackReporter.track(3,"2");
                    }
                }
            };
        } else {
            OnlineStateManager.getInstance().removeListener(sCarStatusListener);
        }
        OnlineStateManager.getInstance().addListener(sCarStatusListener);
    }

    /**
     * Every time a HomeActivity instance is created, the manual online/offline listener is
     * registered again.
     */
    private static void registerActivityCallbacks() {
        AppContextProvider.getInstance().getApplication()
                .registerActivityLifecycleCallbacks(
                new SimpleActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                        if (activity instanceof HomeActivity) { // 只监听首页
                            registerManualStartListener();
                        }
                    }
                }
        );
    }

    public static class DateFormat extends Date {
        private final SimpleDateFormat mDateFormatter;

        public DateFormat(String format) {
            mDateFormatter = new SimpleDateFormat(format, Locale.getDefault());
        }


        /**
         * The server offset is multiplied by 1000, so it is treated as seconds; an offset of 2
         * shifts the printed time forward by 2000 ms.
         */
        public String now() {
            return formatMillis(System.currentTimeMillis() + com.didi.sdk.business.api.ConfigService.getInstance().getServerConfig().getTimeOffset() * 1000L);
        }


        /**
         * Synchronized because setTime and format both act on this single shared instance; without
         * the lock, two threads could each format the other's time.
         */
        public synchronized String formatMillis(long time) {
            setTime(time);
            return mDateFormatter.format(this);
        }

    }

}
