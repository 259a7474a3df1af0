/*
 * Coordinates loading, showing and saving of the listen-mode settings. A static flag records
 * whether the last fetch or save succeeded; the show and open entry points wait for a login-state
 * check of that flag, and a successful fetch or save sets it and pushes the server response into
 * ModeSettingStore. Saves show a loading dialog, post through ModeSettingRequest, branch on the
 * server errno, then notify the caller's ModeSaveListener; successful fetches and saves also
 * schedule a delayed map reset.
 */
package com.didi.sdk.business.modesettings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.didi.sdk.business.api.DialogServiceProvider;
import com.didi.sdk.business.api.LoginStateProvider;
import com.didi.sdk.business.modesettings.model.ListenModeResponse;
import com.didi.sdk.business.modesettings.request.ModeSettingRequest;
import com.didi.sdk.business.modesettings.view.ModeSettingActivity;
import com.didi.sdk.business.modesettings.view.fragment.ModeSettingFragment;
import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.foundation.net.NetCallback;
import com.didi.sdk.tools.utils.AndroidUtil;
import com.didi.sdk.util.DelayedTaskUtils;

/**
 * 听单模式设置辅助类<br/>
 * 1.负责安全地进行页面跳转<br/>
 * 2.办单模式数据的读写<br/>
 */
public final class ModeSettingsHelper {
    /**
     * True only after a fetch answered errno 0 with data or a save answered errno 0; a failed
     * fetch or a non-zero fetch answer turns it off, while a failed save leaves it as it was.
     */
    private static boolean listenModeOn;

    /**
     * 是否显示设置页
     */
    public static boolean isModeSettingShowing() {
        return ModeSettingFragment.isShowing;
    }

    /**
     * 显示听单模式设置的弹窗
     *
     * @param activity context
     */
    public static void showModeSettingsDialog(final FragmentActivity activity) {
        ensureModeSettingsLoaded(new SuccessCallback() {
            @Override
            public void onSuccess() {
                runShowDialog(activity);
            }
        });
    }

    private static void runShowDialog(FragmentActivity activity) {
        showOrderSettingsDialog(activity);
    }

    private static void showOrderSettingsDialog(FragmentActivity activity) {
        ModeSettingsKt.trackPageView("ModeSettingsHelper -> showOrderSettings");

        // commitAllowingStateLoss lets the transaction go through even after the activity has
        // saved its state instead of throwing; the fragment is added under the tag "dialog"
        // without a container.
        activity.getSupportFragmentManager()
                .beginTransaction()
                .add(ModeSettingFragment.newInstance(), "dialog")
                .setCustomAnimations(R.anim.sdk_business_slight_up_in, 0, 0, R.anim.sdk_business_slight_down_out)
                .commitAllowingStateLoss();

        OrderFilterTracker.trackPageType("mode_settings");
    }

    /**
     * 打开听单模式设置页面
     *
     * @param context context
     */
    public static void openModeSettings(final Context context) {
        ensureModeSettingsLoaded(new SuccessCallback() {
            @Override
            public void onSuccess() {
                openModeSettingsInternal(context);
            }
        });

    }

    private static void openModeSettingsInternal(Context context) {
        startModeSettingActivity(context);
    }

    /**
     * A destroyed activity can't start the page, so the application context is used instead, which
     * then needs FLAG_ACTIVITY_NEW_TASK because it is not an Activity.
     */
    private static void startModeSettingActivity(Context context) {
        if (context instanceof Activity && AndroidUtil.isActivityDestroyed((Activity) context)) {
            context = ModeSettingsKt.getAppContext();
        }

        final Intent intent = new Intent(context, ModeSettingActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * When the flag is already on, the callback runs at once; otherwise it waits for a login-state
     * answer and runs only if the flag is true by then, and a success with the flag still off just
     * logs and starts a fetch without calling it.
     */
    private static void ensureModeSettingsLoaded(final SuccessCallback callback) {
        if (!listenModeOn) {
            ModeSettingsKt.addLoginListener(new LoginStateProvider.Callback() {

                @Override
                public void onFailure(LoginStateProvider.Result event) {
                    ModeSettingsKt.logCode(R.string.sdk_business_title_mode_settings_big);
                }

                @Override
                public void onSuccess(LoginStateProvider.Result event) {
                    if (listenModeOn) {
                        callback.onSuccess();
                    } else {
                        ModeSettingsKt.logCode(R.string.sdk_business_title_mode_settings_big);
                        fetchModeSettings();
                    }

                }
            });
        } else {
            callback.onSuccess();
        }
    }

    /**
     * 更新听单模式数据
     */
    public static void fetchModeSettings() {
        // Without a location no request is sent and the flag keeps its last value.
        if (ModeSettingsKt.getLocation() == null) {
            return;
        }

        new ModeSettingRequest().requestListenMode(new NetCallback<ListenModeResponse>() {
            @Override
            public void onFailure(String url, BaseNetResponse baseResp) {
                listenModeOn = false;
            }

            @Override
            public void onSuccess(String url, ListenModeResponse resp) {
                // A reply is accepted only with errno 0 and non-null data; anything else turns the
                // flag off and leaves the store as it was.
                listenModeOn = resp != null && resp.errno == 0 && resp.data != null;
                if (listenModeOn) {
                    ModeSettingStore.getInstance().applyResponse(resp);
                    refreshAfterDelay();
                }
            }
        });
    }

    /**
     * 听单模式开关是否开启
     */
    public static boolean isListenModeEnabled() {
        return listenModeOn;
    }

    /**
     * 保存听单模式数据
     *
     * @param req      待保存的听单模式数据
     * @param listener 保存状态回调
     */
    public static void saveListenMode(ListenModeResponse req, ModeSaveListener listener) {
        saveListenModeWithFlag(req, false, listener);
    }

    public static void saveListenModeWithFlag(final ListenModeResponse request,
                                              boolean needVerifyUser,
                                              final ModeSaveListener listener) {
        // The loading dialog shown here is dismissed first on both the failure and the success
        // path.
        ModeSettingsKt.showLoadingDialog();
        new ModeSettingRequest().requestSaveListenMode(request, needVerifyUser, new NetCallback<ListenModeResponse>() {
            @Override
            public void onFailure(String url, BaseNetResponse baseResp) {
                ModeSettingsKt.dismissDialogs();
                ModeSettingsKt.logCode(R.string.sdk_business_save_error);
                ModeSettingsKt.trackPageView("ModeSettingsHelper -> saveListenMode -> onReceiveError");
                if (listener != null) {
                    listener.onSaveFailure(null);
                }
            }

            @Override
            public void onSuccess(String url, ListenModeResponse resp) {
                ModeSettingsKt.dismissDialogs();

                if (resp == null) {
                    // A null body is handled as a network failure, so the listener gets
                    // onSaveFailure(null).
                    onFailure(url, (BaseNetResponse) null);
                } else {
                    handleSaveResponse(request, resp, listener);
                }
            }
        });
    }

    private static void handleSaveResponse(ListenModeResponse req, ListenModeResponse resp, ModeSaveListener listener) {
        // errno 22222 shows the reset notice, errno 0 stores the reply and turns the flag on, and
        // any other code may show the server's intercept dialog.
        switch (resp.errno) {
            case 22222: {
                ModeSettingsKt.trackPageView("ModeSettingsHelper -> handleSaveResponse error.  errCode: " + resp.errno + "errMsg: " + resp.errmsg);
                ModeSettingDialog.showResetDialog();
                ModeSettingsKt.logDebug(resp.errmsg);
                break;
            }
            case 0: {
                listenModeOn = true;
                ModeSettingStore.getInstance().applyResponse(resp);
                refreshAfterDelay();
                break;
            }
            default: {
                ModeSettingsKt.trackPageView("ModeSettingsHelper -> handleSaveResponse error.  errCode: " + resp.errno + "errMsg: " + resp.errmsg);
                boolean acted = handleVerificationHook(req, resp, listener);
                if (!acted) {
                    ModeSettingsKt.logDebug(resp.errmsg);
                }
                break;
            }
        }

        // The listener hears the result after whichever branch ran, success only for errno 0, so
        // it is notified even when a dialog was also shown.
        if (listener != null) {
            if (resp.errno == 0) {
                listener.onSaveSuccess(resp);
            } else {
                listener.onSaveFailure(resp);
            }
        }
    }

    /**
     * Returns true only when the response has intercept data and showDialogWithListener returned a
     * non-null result; on a hook action for errno 114111 the same request is saved again with the
     * verify flag on, and the same listener, already told of this failure, then also gets the
     * retry's outcome.
     */
    private static boolean handleVerificationHook(ListenModeResponse req, final ListenModeResponse resp, final ModeSaveListener listener) {
        boolean acted = false;
        if (resp.hasIntercept()) {
            acted = ModeSettingsKt.showDialogWithListener(ModeSettingsKt.getFragmentActivity(),
                    resp.data.interceptData.hookInfo, new DialogServiceProvider.HookListener() {
                @Override
                public void onHookAction(String name, Object reserved, String payload) {
                    if (resp.errno == 114111) {
                        saveListenModeWithFlag(req, true, listener);

                    }
                }
            }) != null;
        }
        return acted;
    }

    /**
     * 触发模式设置页对服务端数据的刷新动作
     */
    public static void refreshAfterDelay() {
        // ModeSettingsKt.resetMap runs 400 ms later rather than inside the network callback that
        // triggered it.
        DelayedTaskUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                ModeSettingsKt.resetMap();
            }
        }, 400L);
    }

    /**
     * Package-private hook that ensureModeSettingsLoaded uses to run the show or open step.
     */
    interface SuccessCallback {
        void onSuccess();
    }

    public interface ModeSaveListener {
        /**
         * 保存成功时回调
         *
         * @param resp 听单模式回调数据
         */
        void onSaveSuccess(ListenModeResponse resp);

        /**
         * 保存失败时回调（包括服务端返回的不同错误码的情况）
         *
         * @param resp 听单模式回调数据
         */
        void onSaveFailure(ListenModeResponse resp);
    }
}
