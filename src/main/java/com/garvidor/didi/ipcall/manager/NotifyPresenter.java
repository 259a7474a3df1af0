/*
 * Turns a NotifyStatus into a call to the host's CallStateListener: either a notification with
 * texts chosen by source type and a target activity, or onCallStatus(2) for REMOVE_NOTIFY.
 * NotifyRouter calls it for CallSdkListener.
 */
package com.garvidor.didi.ipcall.manager;

import com.garvidor.didi.ipcall.R;
import com.garvidor.didi.ipcall.ui.IPCallActivity;

/**
 * 呼叫通知状态处理
 */
class NotifyPresenter {

    /**
     * The last status handled; recorded only when both the context and the listener exist.
     */
    private NotifyStatus currentStatus;

    private static class Holder {
        private static NotifyPresenter instance = new NotifyPresenter();
    }

    public static NotifyPresenter getInstance() {
        return Holder.instance;
    }

    public void updateNotify(NotifyStatus status) {
        // Requires both the context from init and the listener from setCallActivity. Otherwise the
        // status is dropped without being recorded.
        if (CallConfig.getInstance().getContext() == null || CallConfig.getInstance().getListener() == null) {
            return;
        }
        this.currentStatus = status;
        // Sources 0 and 1 have their own titles; any other source uses the in-line title.
        int titleRes = R.string.notification_in_line;
        if (CallConfig.getInstance().getSourceType() == 0) {
            titleRes = R.string.notification_call_order;
        } else if (CallConfig.getInstance().getSourceType() == 1) {
            titleRes = R.string.notification_tram_call;
        }
        switch (currentStatus) {
            case WAIT_OPEN:
                // Sources 0, 1 and 2 have their own descriptions; any other source uses the
                // customer-service text. The notification targets IPCallActivity.
                int descRes = R.string.notification_view_times_5_video_review_customer_service;
                if (CallConfig.getInstance().getSourceType() == 0) {
                    descRes = R.string.notification_call_order_content;
                } else if (CallConfig.getInstance().getSourceType() == 1) {
                    descRes = R.string.notification_tram_call_content;
                } else if (CallConfig.getInstance().getSourceType() == 2) {
                    descRes = R.string.notification_view_times_5_audio_review;
                }
                CallConfig.getInstance().getListener().notifyCallEvent(CallConfig.getInstance().getContext().getString(titleRes),
                        CallConfig.getInstance().getContext().getString(descRes), IPCallActivity.class, true, 2);
                break;
            case DID_NOT_ANSWER:
                // Skipped until setCallActivity has supplied a class, which becomes the
                // notification's target. Source 2 uses the wait text.
                if (CallConfig.getInstance().getActivityClass() != null) {
                    int contentRes = R.string.notification_try_again_later_4;
                    if (CallConfig.getInstance().getSourceType() == 2) {
                        contentRes = R.string.notification_wait_call;
                    }
                    CallConfig.getInstance().getListener().notifyCallEvent(CallConfig.getInstance().getContext().getString(titleRes),
                            CallConfig.getInstance().getContext().getString(contentRes), CallConfig.getInstance().getActivityClass(), true, 2);
                }
                break;
            case REMOVE_NOTIFY:
                CallConfig.getInstance().getListener().onCallStatus(2);
                break;
            default:
                break;
        }
    }
}
