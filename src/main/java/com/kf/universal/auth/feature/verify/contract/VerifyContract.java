/*
 * Defines the view and presenter pair for the verification screen. The presenter takes a
 * VerifyParam and callback, loads channels, acts on a chosen channel and verifies a credential,
 * and reports back through the view's loading, channel, failure, toast and passed methods.
 * getContext lets the presenter build its API and read strings.
 */
package com.kf.universal.auth.feature.verify.contract;

import android.content.Context;

import com.kf.universal.auth.api.verify.bean.VerifyBean;
import com.kf.universal.open.callback.VerifyCallback;
import com.kf.universal.open.param.VerifyParam;

public interface VerifyContract {
    interface View {
        void showLoading(String message);

        void hideLoading();

        void showChannels(VerifyBean bean);

        void showFailure(int errno, String message);

        void showToast(int code, String message);

        void showContent();

        void onVerifyPassed();

        Context getContext();
    }

    interface Presenter {
        void setParams(VerifyParam verifyParam, VerifyCallback callback);

        void loadChannels(int type, boolean isSupportCash);

        void handleAction(int channelId);

        void verifyIdentity(int channelId, int opType, String credential);
    }
}
