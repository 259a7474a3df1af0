/*
 * Drives the driver's start and end of service: startOff runs the configured checks and a block
 * check, then posts online_status 1, while endOff posts online_status 0. Both requests go through
 * OnlineStatusRequest and land in setStatusCallback or an EndOffResponseCallback. These update the
 * shared online flag and keep-alive hold, dispatch an order event, and pass the response to the
 * registered StatusListener wrappers. Responses with a non-zero errno go to the composite handler
 * with a callback that reports them to listeners. queryOnlineStatus refreshes the flag from the
 * server and broadcasts the matching action.
 */
package com.didi.sdk.business.carstatus;

import android.content.BroadcastReceiver;
import android.util.SparseArray;

import androidx.fragment.app.FragmentActivity;

import com.didi.sdk.business.api.ActivityService;
import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.ConfigCheck;
import com.didi.sdk.business.api.ConfigManager;
import com.didi.sdk.business.api.DialogManager;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.OnlineStateManager;
import com.didi.sdk.business.api.OnlineStateServiceProvider;
import com.didi.sdk.business.api.OnlineStateServiceProvider.GetOnlineStatusResponse;
import com.didi.sdk.business.api.OnlineStateServiceProvider.SetOnlineStatusResponse;
import com.didi.sdk.business.api.OrderEventDispatcher;
import com.didi.sdk.business.api.PopupManager;
import com.didi.sdk.business.api.ToastManager;
import com.didi.sdk.business.api.TtsPlayer;
import com.didi.sdk.business.view.BaseRawActivity;
import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.foundation.net.NetCallback;
import com.didi.sdk.foundation.tools.KeepAliveManager;
import com.didi.sdk.foundation.tools.SafeBroadcastRegistrar;
import com.didi.sdk.tools.utils.AndroidUtil;

/**
 * 收车/接车逻辑单例
 * <p>
 * 其他业务通过监听器回调获取收车/接车结果。
 */
public class CarStatusManager {
    /**
     * Result handler for startOff. A failed request reports a null response to the listeners'
     * start callback and toasts the server message. On success, errno 0 marks the manager online,
     * dispatches event 9999 and passes the response to listeners; any other errno goes through
     * runOffCheck, so the composite handler decides whether listeners get a start or an end
     * notification.
     */
    private final NetCallback<SetOnlineStatusResponse> setStatusCallback = new NetCallback<SetOnlineStatusResponse>() {
        @Override
        public void onFailure(String url, BaseNetResponse response) {
            notifyStarted(null);
            DialogManager.getInstance().dismissLoading();
            if (response != null) {
                ToastManager.getInstance().show(response.errmsg);
                Logger2.getInstance().info("startOff | errno |" + response.errno + "| errMsg: " + response.errmsg);
            }
        }

        @Override
        public void onSuccess(String url, SetOnlineStatusResponse response) {
            // A null success response only dismisses the loading dialog; no listener is told.
            if (response != null) {
                if (response.errno == 0) {
                    getInstance().notifyOnlineStatus(true);
                    OrderEventDispatcher.getInstance().dispatch(9999);
                    notifyStarted(response);
                    Logger2.getInstance().info("startOff | success");
                } else {
                    runOffCheck(true, response, new OffResponseCallback(response));
                }
            }
            DialogManager.getInstance().dismissLoading();
        }
    };

    /**
     * Keyed by the listener's hashCode, so a second listener with an equal hash replaces the
     * first, and removal works with the original unwrapped listener.
     */
    private SparseArray<ListenerWrapper> listeners = new SparseArray<>(10);

    private static CarStatusManager instance;
    /**
     * Local view of the online state; written only through notifyOnlineStatus, read by isOnline
     * and by queryOnlineStatus right after updating it.
     */
    private boolean online = false;

    private CompositeOnlineStateHandler offChecker = new CompositeOnlineStateHandler();

    /**
     * Set by endOff before the request and cleared as soon as either branch of
     * EndOffResponseCallback runs, so it is true only while an end request is in flight.
     */
    private boolean offRequesting;

    private CarStatusManager() {
    }

    /**
     * Lazily created under the class lock; the inner callbacks call getInstance() and reach this
     * same object.
     */
    public static synchronized CarStatusManager getInstance() {
        if (instance == null) {
            instance = new CarStatusManager();
        }
        return instance;
    }

    /**
     * 主动去拉取上下线状态
     */
    public void queryOnlineStatus() {
        // Failures are ignored, leaving the local flag, order events and broadcasts untouched.
        new OnlineStatusRequest().fetchOnlineStatus(new NetCallback<GetOnlineStatusResponse>() {
            @Override
            public void onSuccess(String url, GetOnlineStatusResponse response) {
                if (response != null && response.errno == 0) {
                    // The field is set first because the dispatch and broadcast below read it;
                    // isOnline 1 maps to online, any other value to offline.
                    notifyOnlineStatus(response.isOnline == 1);
                    // 9999：接车，10000：收车
                    OrderEventDispatcher.getInstance().dispatch(online ? 9999 : 10000);
                    // Receivers registered through registerStartOffReceiver or
                    // registerCarStatusOffReceiver get the action matching the new state, with
                    // isRecordPermission as the recordProtocolFlag extra.
                    SafeBroadcastRegistrar.sendAction(online ? "action_start_off_success" : "action_car_status_off", intent ->
                            intent.putExtra("recordProtocolFlag", response.isRecordPermission));
                }
            }

            @Override
            public void onFailure(String url, BaseNetResponse response) {

            }
        });
    }

    public void notifyOnlineStatus(boolean online) {

        // Going online starts the keep-alive service and acquires hold 4; going offline releases
        // the same hold, so the two calls pair up across start and end.
        if (online) {
            KeepAliveManager.getInstance().start();
            KeepAliveManager.getInstance().acquire(4);
        } else {
            KeepAliveManager.getInstance().release(4);
        }
        this.online = online;

    }

    /**
     * 判断上下线状态
     *
     * @return true: 接车状态；false：收车状态
     */
    public boolean isOnline() {
        //本地在线状态
        return online;
    }

    /**
     * 接车操作
     */
    public void startOff() {
        ConfigManager configManager = ConfigManager.getInstance();
        // Runs the start config's check items first; a rejection only reports a null start result
        // to listeners, and no request is sent.
        configManager.check(configManager.getStartConfig().getCheckItems(), new ConfigCheck.Callback() {
            @Override
            public void onPassed(ConfigCheck.Result result) {
                // When the block rule forbids starting, listeners get a null start result and the
                // driver sees the block reason as a toast and a popup.
                if (!PopupManager.getInstance().canStart()) {
                    notifyStarted(null);

                    ToastManager.getInstance().show(PopupManager.getInstance().getBlockReason());
                    PopupManager.getInstance().showBlockPopup();
                    return;
                }

                // These preparations run only after both checks pass and before the request is
                // sent.
                KeepAliveManager.configure(ActivityService.getInstance().getKeepAliveConfig());

                AndroidUtil.DeviceInfo.Companion.toggleMobileData(AppContextProvider.getInstance().getContext(), true);

                OrderEventDispatcher.getInstance().reset();

                DialogManager.getInstance().showLoading(BaseRawActivity.getCurrentActivity(), null, false, 20L, null);
                // Arguments trace to online_status 1, operation_type 0 (so is_auto 1),
                // force_offline_scene 0, event 1 with choice 0 so event_type becomes 95, and
                // is_check_popup 1.
                new OnlineStatusRequest().postSetStatus(1, 0, false, 1, 0, false, setStatusCallback);
            }

            @Override
            public void onRejected(ConfigCheck.Result result) {

                notifyStarted(null);
            }
        });
    }


    /**
     * isAuto is sent as force_offline_scene and isPopup selects is_check_popup. speakOnSuccess only
     * decides whether TTS plays on success. online=false gives operation_type 0, so is_auto is 1.
     */
    public void endOff(boolean online, int event, int choice, boolean isAuto, boolean speakOnSuccess, boolean isPopup) {
        // Raised before the loading dialog and the request so isOffRequesting reports true for the
        // whole round trip.
        offRequesting = true;
        DialogManager.getInstance().showLoading(BaseRawActivity.getCurrentActivity(), null, false, 20L, null);
        // Example: online=true, event=2, choice=0 sends online_status 0, operation_type 1, is_auto
        // 0 and event_type 96; a non-zero choice is sent as event_type unchanged.
        new OnlineStatusRequest().postSetStatus(0, online ? 1 : 0, isAuto, event, choice, isPopup,
                new EndOffResponseCallback(speakOnSuccess));
    }

    /**
     * Delegates to the composite handler; the boolean it returns is passed back, but every caller
     * here ignores it.
     */
    boolean runOffCheck(boolean online, SetOnlineStatusResponse response, OnlineStatusListener listener) {
        return offChecker.handleResponse(online, response, listener);
    }

    public boolean isOffRequesting() {
        return offRequesting;
    }

    /**
     * 注册监听器
     *
     * @param listener listener to register
     */
    public void addListener(StatusListener listener) {
        if (listener != null) {
            // The raw listener's hash is the key even when it gets wrapped, so removeListener must
            // be called with the same object.
            int key = listener.hashCode();
            // An already wrapped listener is stored as is instead of being wrapped a second time.
            if (listener instanceof ListenerWrapper) {
                listeners.append(key, (ListenerWrapper) listener);
            } else {
                listeners.append(key, new ListenerWrapper(listener));
            }
        }
    }

    /**
     * 取消注册监听器
     *
     * @param listener listener to remove
     */
    public void removeListener(StatusListener listener) {
        if (listener != null) {
            int key = listener.hashCode();
            listeners.remove(key);
        }
    }

    private void notifyStarted(SetOnlineStatusResponse rsp) {
        // Walking from the last index down lets a listener remove itself during its callback
        // without shifting the entries still to be visited. A null rsp marks failure, rejection or
        // a block.
        for (int i = listeners.size() - 1; i >= 0; i--) {
            ListenerWrapper listener = listeners.valueAt(i);
            if (listener != null) {
                listener.dispatchStart(rsp);
            }
        }
    }

    private void notifyEnded(SetOnlineStatusResponse rsp) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            ListenerWrapper listener = listeners.valueAt(i);
            if (listener != null) {
                listener.dispatchEnd(rsp);
            }
        }
    }


    /**
     * 注册接受start off success广播的receiver
     *
     * @param receiver receiver to register
     */
    public static void registerStartOffReceiver(BroadcastReceiver receiver) {
        SafeBroadcastRegistrar.registerActions(receiver, "action_start_off_success");
    }

    /**
     * 注册接受车辆状态关闭的广播
     *
     * @param receiver receiver to register
     */
    public static void registerCarStatusOffReceiver(BroadcastReceiver receiver) {
        SafeBroadcastRegistrar.registerActions(receiver, "action_car_status_off");
    }

    /**
     * Result handler for one endOff request; it remembers whether a success should be spoken.
     */
    private class EndOffResponseCallback implements NetCallback<SetOnlineStatusResponse> {
        private final boolean speakOnSuccess;

        EndOffResponseCallback(boolean speakOnSuccess) {
            this.speakOnSuccess = speakOnSuccess;
        }

        @Override
        public void onFailure(String url, BaseNetResponse response) {
            // A transport failure still clears the in-flight flag and tells listeners that the end
            // attempt produced a null response.
            offRequesting = false;
            notifyEnded(null);
            DialogManager.getInstance().dismissLoading();
            if (response != null) {
                ToastManager.getInstance().show(response.errmsg);
                Logger2.getInstance().info("endOff | errno |" + response.errno + "| errMsg: " + response.errmsg);
            }
        }

        @Override
        public void onSuccess(String url, SetOnlineStatusResponse response) {
            offRequesting = false;

            // Unlike the start callback, a null success response here is reported to listeners as
            // a null end result.
            if (response == null) {
                notifyEnded(null);
                DialogManager.getInstance().dismissLoading();
                return;
            }

            if (response.errno == 0) {
                onOffSuccess(response, speakOnSuccess);
                // After a successful end the composite handler still sees the response, but with a
                // callback that does nothing, so listeners are notified only once, through
                // onOffSuccess.
                runOffCheck(false, response, new NoopCarStatusCallback());

            } else if (response.errno == 118100) {
                // For errno 118100 the intercept dialog comes from whatever
                // InterceptDialogProvider the service loader finds. If none is found nothing is
                // created, and in either case listeners are not notified for this response.
                FragmentActivity activity = AppContextProvider.getInstance().getTopActivity();

                InterceptDialogProvider service = com.didichuxing.foundation.spi.ServiceLoader
                        .load(InterceptDialogProvider.class).get();

                if (service != null) {
                    // 收车拦截
                    service.createInterceptDialog(activity, response.interceptData, (type, code, message) -> handleIntervene(type, code, message));

                }
            } else {
                // Other error codes go to the composite handler, whose callback forwards this
                // response to listeners as an end or start result.
                runOffCheck(false, response, new OffResponseCallback(response));
            }
            DialogManager.getInstance().dismissLoading();
        }

        /**
         * The click's type, code and message are ignored; only a pending option, if present, is
         * flipped via toggle and submitted.
         */
        private static void handleIntervene(int type, int code, String message) {
            OnlineStateServiceProvider.OnlineStateOption choiceNo = OnlineStateManager.getInstance().getPendingOption();
            if (choiceNo != null) {
                OnlineStateManager.getInstance().submitOption(OnlineStateServiceProvider.OnlineStateOption.toggle(choiceNo));
            }
        }
    }

    /**
     * Order matters: the flag and keep-alive release happen before event 10000 and the listener
     * callbacks, so listeners reading isOnline see false.
     */
    private void onOffSuccess(SetOnlineStatusResponse response, boolean speakOnSuccess) {
        getInstance().notifyOnlineStatus(false);
        OrderEventDispatcher.getInstance().dispatch(10000);
        notifyEnded(response);

        if (speakOnSuccess) {
            // Speech plays only when the caller asked for it, after the listeners have already
            // been notified.
            TtsPlayer.getInstance().play(AppContextProvider.getInstance().getContext().getString(2131755508), 0);
        }
        Logger2.getInstance().info("endOff | success");
    }

    /**
     * 接车/收车结果回调接口
     */
    public interface StatusListener {
        void onStartOffResult(boolean success, SetOnlineStatusResponse rsp);

        void onEndOffResult(boolean quit, SetOnlineStatusResponse rsp);
    }


    /**
     * Passed where the composite handler must run but its outcome needs no further listener
     * notification.
     */
    private class NoopCarStatusCallback implements OnlineStatusListener {
        @Override
        public void notifyOnlineStatus(boolean success) {
        }

        @Override
        public void notifyOfflineStatus(boolean success) {
        }
    }

    /**
     * Carries an errored response so that, whichever way the composite handler resolves it,
     * listeners receive that same response.
     */
    private class OffResponseCallback implements OnlineStatusListener {
        private SetOnlineStatusResponse response;

        public OffResponseCallback(SetOnlineStatusResponse response) {
            this.response = response;
        }

        @Override
        public void notifyOfflineStatus(boolean lastConnectedFlag) {
            notifyEnded(response);
        }

        @Override
        public void notifyOnlineStatus(boolean connectedFlag) {

            // A connected result also reports the error card before the start notification.
            if (connectedFlag) {
                OrderErrCardTracker.report();
            }
            notifyStarted(response);
        }
    }
}
