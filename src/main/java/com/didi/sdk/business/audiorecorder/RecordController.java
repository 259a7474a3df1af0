/*
 * Coordinates audio recording around serving orders. Callers start a normal or prolonged
 * RecordTask, which checks login, order and online state and then asks IMRecorderProtocol for the
 * recorder at level 3. Recording begins only after the protocol handler reports the acquisition
 * and the record permission is granted. Recorder state and error callbacks reach this controller
 * and are forwarded to the task held in currentTask, which switches the RecordHub mode, shows the
 * indicator and, on pause or stop, releases the recorder and starts any pendingTask. The
 * constructor registers the order broadcast and activity callbacks, but onInit must also run,
 * since performStart is only reached through the protocol handler it registers.
 */
package com.didi.sdk.business.audiorecorder;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.didi.beatles.im.access.IMRecorderProtocol;
import com.didi.sdk.audiorecorder.helper.recorder.AudioRecorder;
import com.didi.sdk.audiorecorder.utils.ReflectionUtil;
import com.didi.sdk.business.api.ActivityService;
import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.BusinessServiceManager;
import com.didi.sdk.business.api.OnlineStateManager;
import com.didi.sdk.business.api.PermissionService;
import com.didi.sdk.business.api.RecordServiceProvider;
import com.didi.sdk.business.api.SimpleActivityLifecycleCallbacks;
import com.didi.sdk.business.api.UserInfoProvider;
import com.didi.sdk.business.api.serving.OrderServingService;
import com.didi.sdk.business.api.serving.model.ServingOrderInfo;
import com.didi.sdk.business.audiorecorder.recorder.RecordHub;
import com.didi.sdk.business.audiorecorder.recorder.RecorderWrapper;
import com.didi.sdk.business.audiorecorder.utils.AudioRecordUtil;
import com.didi.sdk.business.audiorecorder.utils.TrackUtil;
import com.didi.sdk.foundation.tools.SafeBroadcastRegistrar;
import com.didi.sdk.tools.utils.ThreadUtils;

public class RecordController implements AudioRecorder.OnErrorListener, AudioRecorder.OnStateListener {

    /**
     * Shared by every task; the constructor subscribes this controller to its state and error
     * callbacks, so tasks learn about recorder events only through the forwarding methods below.
     */
    private final RecorderWrapper recorder;

    /**
     * Shared order state: the status broadcast overwrites it with the provider's current order,
     * start checks read it, and stopping a prolonged task clears it.
     */
    ServingOrderInfo order;

    /**
     * The task holding or awaiting the recorder claim; state callbacks go to it, and it is cleared
     * when its recording stops with no references left.
     */
    private RecordTask currentTask;
    /**
     * Holds only one waiting task, so a later task of a different type replaces an earlier one.
     */
    private RecordTask pendingTask;
    private BroadcastReceiver orderStateReceiver;

    RecordController(RecorderWrapper recorder) {
        this.recorder = recorder;
        this.recorder.addOnStateListener((AudioRecorder.OnStateListener) this);
        this.recorder.addOnErrorListener((AudioRecorder.OnErrorListener) this);
        registerOrderStateReceiver();
        registerActivityLifecycle();
    }

    public void onInit() {
        registerRecorderProtocol();
    }

    private void registerOrderStateReceiver() {
        // The null check makes a repeated registration reuse the same receiver instance.
        if (orderStateReceiver == null) {
            orderStateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    order = OrderServingService.getInstance().getOrderProvider().getCurrentOrder();
                    AudioRecordUtil.log("RecordController -> mOrderStateReceiver onReceive " + order + ", "
                            + (order != null ? order.getOrderId() : null));
                    if (order == null) {
                        return;
                    }
                    RecordHub recordHub = AudioRecordHelper.getInstance().getRecordHub();
                    // A status change starts a recording only when the hub has marked that it is
                    // waiting for an order; clearing the mark first keeps a later broadcast from
                    // starting a second task.
                    if (recordHub.isWaitingOrder()) {
                        recordHub.clearWaitingOrder();
                        startRecord();
                    }
                }
            };
        }
        SafeBroadcastRegistrar.registerActions(orderStateReceiver, "action_order_status_changed");
    }

    void startRecord() {
        new RecordTask().start();
    }

    void startProlongedRecord(boolean isLongerTime) {
        long maxDuration = getProlongDuration(isLongerTime);
        new RecordTask(maxDuration).start();
    }

    /**
     * Chooses the prolonged limit from config, falling back when the configured value is 1000 or
     * less. Example: a null config gives 0, so a shorter request gets 600000 and a longer one
     * 1800000; a configured 900 also falls back, while 5000 is kept.
     */
    private long getProlongDuration(boolean isLongerTime) {
        RecordServiceProvider.AudioRecordConfig config = AudioRecordHelper.getInstance().getConfig();
        long duration = isLongerTime ?
                (config == null ? 0 : config.getProlongedRecordTime2()) : (config == null ? 0 : config.getProlongedRecordTime());
        if (duration <= 1000) {
            duration = isLongerTime ? 1800000L : 600000L;
        }
        AudioRecordUtil.log("RecordController -> RecordController -> getProlongDuration: " + duration);
        return duration;
    }

    void pauseRecord() {
        AudioRecordUtil.log("RecordController -> pauseRecord");
        // Reading the field once means the null check and the call use the same task, even if a
        // callback reassigns currentTask in between.
        RecordTask task = currentTask;
        if (task != null) {
            task.pause();
        }
    }

    void stopRecord() {
        AudioRecordUtil.log("RecordController -> stopRecord");
        RecordTask task = currentTask;
        if (task != null) {
            task.stop();
        }
    }

    @Override
    public void onStart() {
        AudioRecordUtil.log("RecordController -> onStart " + currentTask);
        RecordTask task = currentTask;
        if (task != null) {
            task.onStart();
        }
        // The indicator is shown on every recorder start, even when no task is current.
        AudioRecordHelper.getInstance().getRecordIndicator().show();
    }

    @Override
    public void onResume() {
        AudioRecordUtil.log("RecordController -> onResume " + currentTask);
        RecordTask task = currentTask;
        if (task != null) {
            task.onResume();
        }
        AudioRecordHelper.getInstance().getRecordIndicator().show();
    }

    @Override
    public void onPause() {
        AudioRecordUtil.log("RecordController -> onPause " + currentTask);
        RecordTask task = currentTask;
        if (task != null) {
            task.onPause();
        }
        // The indicator stays visible while an order is being served or while the online manager
        // does not report offline; it is hidden only when both conditions fail.
        if (!OrderServingService.getInstance().isServing()
                && OnlineStateManager.getInstance().isOffline()) {
            AudioRecordHelper.getInstance().getRecordIndicator().hide();
        }
    }

    @Override
    public void onStop() {
        AudioRecordUtil.log("RecordController -> onStop " + currentTask);
        RecordTask task = currentTask;
        if (task != null) {
            task.onStop();
        }
        if (!OrderServingService.getInstance().isServing()
                && OnlineStateManager.getInstance().isOffline()) {
            AudioRecordHelper.getInstance().getRecordIndicator().hide();
        }
    }

    @Override
    public void onError(int errCode) {
        AudioRecordUtil.log("RecordController -> onError " + currentTask);
        RecordTask task = currentTask;
        if (task != null) {
            task.onError(errCode);
        }
    }

    private void registerRecorderProtocol() {
        // The handler competes for the shared recorder at level 3. Lower-level holders are
        // preempted: their release restarts recording, and an acquisition by one stops this
        // controller's task.
        IMRecorderProtocol.getInstance().registerRecorderProtocolHandler(new IMRecorderProtocol.IIMRecorderProtocolHandler() {
            @Override
            public void onRecorderReleased(int level) {
                AudioRecordUtil.log("RecordController -> IM onRecorderReleased level = " + level);
                // Example: a release at level 1 or 2 triggers a new normal task, while a release
                // at level 3 or above does nothing.
                if (getLevel() > level) {
                    startRecord();
                }
            }

            @Override
            public void onRecorderAcquired() {
                // The protocol's currentUseLevel field is read by reflection and unboxed to an
                // int.
                int currentUseLevel = (Integer) ReflectionUtil.getFieldValue(IMRecorderProtocol.class.getName(),
                        IMRecorderProtocol.class, "currentUseLevel");
                AudioRecordUtil.log("RecordController -> IM onRecorderAcquired " + currentUseLevel);
                // A lower current level means another holder took the recorder, so this task
                // stops. An equal level means this controller's request was granted, so the
                // current task begins recording. A higher level leaves things as they are.
                if (currentUseLevel < getLevel()) {
                    stopRecord();
                } else if (currentUseLevel == getLevel()) {
                    if (currentTask != null)
                        currentTask.performStart();
                }
            }

            @Override
            public int getLevel() {
                return 3;
            }
        });
    }

    public class RecordTask implements AudioRecorder.OnErrorListener, AudioRecorder.OnStateListener {
        /**
         * 任务类型标记，2: 正常录制 3: 延长录制
         */
        int taskType = 2;

        /**
         * Counts extra starts that reused a pending claim; pause and stop decrement it, and
         * handleRecordStop releases the claim only when the current task's count is zero or below.
         */
        private int refCount = 0;

        private long prolongDuration;
        private AudioRecorder.OnTimeTickListener timeTickListener;
        private Runnable autoStopTask;

        RecordTask() {

        }

        /**
         * Only prolonged tasks get a tick listener and an auto-stop runnable; normal tasks leave
         * both null, and the later null checks rely on that.
         */
        RecordTask(long prolongDuration) {
            this.taskType = 3;
            this.prolongDuration = prolongDuration;
            timeTickListener = new AudioRecorder.OnTimeTickListener() {
                @Override
                public void onTimeTick(int duration) {
                    // On each tick, the listener detaches itself and stops the task once the
                    // online manager no longer reports online, so a prolonged recording ends when
                    // the user goes offline.
                    if (!OnlineStateManager.getInstance().isOnline()) {
                        AudioRecordUtil.log("RecordController -> onTimeTick. duration = " + duration + ", stop.");
                        recorder.removeOnTimeTickListener(this);
                        stop();
                    }
                }
            };
            // Kept in a field so the exact same Runnable can be removed from the main handler in
            // handleRecordStop.
            autoStopTask = this::onAutoStop;
        }

        private void onAutoStop() {
            AudioRecordUtil.log("RecordController -> prolonged record auto stop.");
            stop();
        }

        @Override
        public void onStart() {
            // The task re-asserts itself as current because it may have started from the pending
            // slot or after a reset.
            currentTask = this;
            // a phone call pauses the recording from its start until a real stop
            CallStateReceiver.register();
            AudioRecordHelper.getInstance().getRecordIndicator().show();
            AudioRecordUtil.log("RecordController -> RecordTask -> onStart: " + taskType);
            if (taskType == 2) {
                AudioRecordHelper.getInstance().getRecordHub().switchToNormalMode();
            } else {
                AudioRecordHelper.getInstance().getRecordHub().switchToProlongedMode();
                TrackUtil.trackStep(15, "2");
                BusinessServiceManager.getInstance().getRecordNotifier()
                        .onProlongedRecordStart(AppContextProvider.getInstance().getContext());
                // The auto-stop is posted on every start or resume and removed on every pause or
                // stop, so one countdown is live per running segment.
                ThreadUtils.postMainDelayed(autoStopTask, prolongDuration);
            }
        }

        @Override
        public void onResume() {
            AudioRecordUtil.log("RecordController -> RecordTask -> onResume: " + taskType);
            // A resume repeats the full start work, including re-switching the hub mode and
            // re-posting the prolonged auto-stop.
            onStart();
        }

        @Override
        public void onPause() {
            AudioRecordUtil.log("RecordController -> RecordTask -> onPause: " + taskType);
            handleRecordStop();
        }

        @Override
        public void onStop() {
            AudioRecordUtil.log("RecordController -> RecordTask -> onStop: " + taskType + ", " + currentTask);
            handleRecordStop();
        }

        /**
         * Shared by pause and stop callbacks. A prolonged task first returns the hub to normal
         * mode and cancels its auto-stop.
         */
        private void handleRecordStop() {
            if (taskType == 3) {
                AudioRecordHelper.getInstance().getRecordHub().switchToNormalMode();
                ThreadUtils.removeMainCallbacks(autoStopTask);
            }
            AudioRecordUtil.log("RecordController -> RecordTask -> handleRecordStop. refCount = " + refCount);
            // This checks currentTask's count rather than this task's. When it is zero or below,
            // the level-3 claim is released, the slot is emptied, and any pendingTask is started;
            // that start finds no current task and takes the slot.
            if (currentTask != null && currentTask.refCount <= 0) {
                IMRecorderProtocol.getInstance().releaseRecorder(3);
                currentTask = null;
                if (pendingTask != null) {
                    pendingTask.start();
                }
            }
        }

        private void increaseRefCount() {
            ++refCount;
            AudioRecordUtil.log("RecordController -> increaseRefCount： " + refCount);
        }

        private void decreaseRefCount() {
            --refCount;
            AudioRecordUtil.log("RecordController -> decreaseRefCount： " + refCount);
        }

        @Override
        public void onError(int errCode) {
            AudioRecordUtil.log("RecordController -> RecordTask onError errCode = " + errCode);
            // Calls stop, then drops both the current and pending tasks and releases the level-3
            // claim, so a failed recording does not hand the recorder on to a waiting task.
            stop();
            currentTask = null;
            pendingTask = null;
            IMRecorderProtocol.getInstance().releaseRecorder(3);
            if (taskType == 3) {
                TrackUtil.trackResult(15, "0", "6");
            }
        }

        public void start() {
            AudioRecordUtil.logWithTag("RecordController -> ", "RecordTask start " + taskType);
            tryAcquireRecorder();
        }

        /**
         * A cancelled check ends the start. If no task is current, this task takes the slot and
         * requests the recorder. A running task of the same type makes the new one a no-op, and a
         * different type waits in pendingTask. When the current task has not yet started
         * recording, a same-type request bumps the count and requests again, while a different
         * type waits.
         */
        private void tryAcquireRecorder() {
            if (checkStartConditions()) return;
            if (currentTask != null) { // 已有任务获得录制权
                if (recorder.isRecording()) {
                    if (currentTask.taskType == taskType) { // 当前任务与等待的任务相同，新任务该停止
                        AudioRecordUtil.logWithTag("RecordController -> ", "RecordTask start cancel. (the same recording task)");
                    } else { // 当前任务与等待的任务不同，等待现有录制结束
                        pendingTask = this;
                    }
                } else { // 指定人还未开始录制（在队列中等待授权返回）
                    // 1. 如果该人等待的是同类任务，新任务直接复用这次授权，不该等待
                    // 2. 否则，新任务进入等待
                    if (currentTask.taskType == taskType) {
                        AudioRecordUtil.logWithTag("RecordController -> ", "RecordTask start with exit task.");
                        increaseRefCount();
                        IMRecorderProtocol.getInstance().requireRecorder(3);
                    } else {
                        pendingTask = this;
                    }
                }
            } else { // 无人等待录制权
                AudioRecordUtil.logWithTag("RecordController -> ", "RecordTask start.");
                currentTask = this;
                pendingTask = null;
                IMRecorderProtocol.getInstance().requireRecorder(3);
            }
        }

        /**
         * Returns true to cancel. Normal tasks read the order state from the provider's current
         * order, while prolonged tasks use the shared order field, must also be online, and report
         * a tracking result for each cancellation reason. A logged-out user always cancels.
         */
        private boolean checkStartConditions() {
            if (UserInfoProvider.getInstance().isLogin()) { // 登陆状态
                if (taskType == 2) {
                    if (!AudioRecordUtil.isRecordEnabled(order)) {
                        AudioRecordUtil.logWithTag("RecordController -> ", "RecordTask start cancel. (record disable)");
                        return true;
                    } else if (isOrderStateIllegal(OrderServingService.getInstance().getOrderProvider().getCurrentOrder(),
                            PassengerOrderStates.startableStates,
                            PassengerOrderStates.statesWhenActive)) {
                        AudioRecordUtil.logWithTag("RecordController -> ", "RecordTask start cancel. (illegal order state)");
                        return true;
                    }
                } else {
                    TrackUtil.trackStep(15, "1");
                    if (!AudioRecordUtil.isRecordEnabled(order)) {
                        AudioRecordUtil.logWithTag("RecordController -> ", "RecordTask start cancel. (record disable)");
                        TrackUtil.trackResult(15, "0", "4");
                        return true;
                    } else if (isOrderStateIllegal(order,
                            DriverOrderStates.startableStates,
                            DriverOrderStates.statesWhenActive)) {
                        AudioRecordUtil.logWithTag("RecordController -> ", "RecordTask start cancel. (illegal order state)");
                        TrackUtil.trackResult(15, "0", "3");
                        return true;
                    } else if (!OnlineStateManager.getInstance().isOnline()) { //  不是开车状态（不在线）
                        AudioRecordUtil.logWithTag("RecordController -> ", "RecordTask start cancel. (is offline)");
                        TrackUtil.trackResult(15, "0", "5");
                        return true;
                    }
                }
            } else { // 未登录
                AudioRecordUtil.logWithTag("RecordController -> ", "RecordTask start cancel. (logout)");
                return true;
            }
            return false;
        }

        /**
         * Recording starts only from the permission-granted callback; a denial is logged and
         * leaves the claim and currentTask unchanged.
         */
        public void performStart() {
            AudioRecordUtil.logWithTag("RecordController -> ", "RecordTask performStart. " + taskType);
            PermissionService.Facade permissions = PermissionService.getInstance();
            permissions.requestPermission(permissions.getRecordPermission().getPermissions(),
                    new PermissionService.Callback() {
                @Override
                public void onDenied(Activity activity) {
                    AudioRecordUtil.logWithTag("RecordController -> ", "RecordTask performStart cancelled after onPermissionDenied " + taskType);
                }

                @Override
                public void onGranted(Activity activity) {
                    AudioRecordUtil.logWithTag("RecordController -> ", "RecordTask performStart after onPermissionGranted " + taskType);
                    if (recorder != null) {
                        recorder.start();
                    }
                    // Only prolonged tasks attach the tick listener, and they attach it after the
                    // recorder starts.
                    if (timeTickListener != null) {
                        recorder.addOnTimeTickListener(timeTickListener);
                    }
                }
            });
        }

        /**
         * Unlike stop, a pause leaves the shared order and the call-state receiver untouched; it
         * only stops the recorder and drops one reference.
         */
        void pause() {
            AudioRecordUtil.logWithTag("RecordController -> ", "RecordTask pause. " + taskType);
            if (timeTickListener != null) {
                recorder.removeOnTimeTickListener(timeTickListener);
            }
            recorder.stop();
            decreaseRefCount();
        }

        /**
         * For a prolonged task, this ends tracking and clears the shared order, so later start
         * checks see no order until the next status broadcast.
         */
        public void stop() {
            AudioRecordUtil.logWithTag("RecordController -> ", "RecordTask stop. " + taskType);
            if (taskType == 3) {
                TrackUtil.trackStop();
                order = null;
            }
            if (timeTickListener != null) {
                recorder.removeOnTimeTickListener(timeTickListener);
            }
            // Only a real stop unregisters the call-state receiver. A pause (whose recorder stops
            // too, onStop) keeps it.
            CallStateReceiver.unregister();
            recorder.stop();
            decreaseRefCount();
        }
    }

    /**
     * A null order is always illegal. A primary-business order must have its status in
     * startableStates, and a secondary-business order in statesWhenActive. Example: a primary
     * passenger order with status 5 is not in {1, 2, 4}, so a normal task cancels, while the
     * driver list allows it for a prolonged task.
     */
    private boolean isOrderStateIllegal(final ServingOrderInfo servingOrderInfo,
                                        final int[] startableStates,
                                        final int[] statesWhenActive) {
        boolean isIllegal = true;
        if (servingOrderInfo != null) {
            if (servingOrderInfo.isPrimaryBusiness()) {
                return !containsState(startableStates, servingOrderInfo.getStatus());
            }
            if (servingOrderInfo.isSecondaryBusiness()) {
                return !containsState(statesWhenActive, servingOrderInfo.getStatus());
            }
            // other business types are not restricted by order state
            return false;
        }
        return isIllegal;
    }

    /**
     * A linear scan; with an empty array, every status counts as absent.
     */
    private static boolean containsState(int[] states, int value) {
        for (int i = 0; i < states.length; i++) {
            if (states[i] == value)
                return true;
        }
        return false;
    }

    /**
     * Lists for normal tasks: startableStates apply to primary-business orders and
     * statesWhenActive to secondary-business ones.
     */
    interface PassengerOrderStates {
        int[] startableStates = new int[]{1, 2, 4};
        int[] statesWhenActive = new int[]{2, 4};
    }

    /**
     * Lists for prolonged tasks, checked against the shared order field in the same way.
     */
    interface DriverOrderStates {
        int[] startableStates = new int[]{1, 2, 4, 5, 7, 8, 11, 12};
        int[] statesWhenActive = new int[]{2, 4, 5, 7, 8, 11, 12};
    }

    /**
     * Registered once per controller on the application. Any activity for which ActivityService
     * requests a stop ends the current task as it is created.
     */
    private void registerActivityLifecycle() {
        AppContextProvider.getInstance().getApplication().registerActivityLifecycleCallbacks(new SimpleActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (ActivityService.getInstance().shouldStopRecord(activity)) {
                    AudioRecordUtil.log("RecordController -> registerAppLifecycleListener stopRecord");
                    stopRecord();
                }
            }
        });
    }
}
