/*
 * Driver-side presenter. refresh stores the token and requests guard info, and a non-empty list
 * from the server starts a display cycle on the main-thread handler. Each entry is shown 400 ms
 * after its step begins, its text expands 1500 ms later, and the next step runs after the entry's
 * duration in seconds. A duration of -1 holds the entry. After the last entry the view returns to
 * its default state. The runnables share mShieldInfoIndex, mIsOver and mShieldInfoForShow.
 */
package com.dalterio.sdk.safetyguard.business;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalterio.sdk.safetyguard.api.ISceneParameters;
import com.dalterio.sdk.safetyguard.net.ApiResult;
import com.dalterio.sdk.safetyguard.net.AppService;
import com.dalterio.sdk.safetyguard.net.BaseShieldInfoBean;
import com.dalterio.sdk.safetyguard.net.RetrofitWrapperNode;
import com.dalterio.sdk.safetyguard.net.driver.respone.DrvSafetyGuardResponse;
import com.dalterio.sdk.safetyguard.ui.driver.DrvMainDialog;
import com.dalterio.sdk.safetyguard.util.SgLog;
import com.dalterio.sdk.safetyguard.util.SgUtil;

import java.util.List;

public class SafetyGuardViewDrvPresenter extends BaseSafetyGuardViewPresenter {
    private static final String TAG = "SafetyGuardViewDrvPresenter";

    /**
     * Bound to the main looper, so every step runs on the UI thread, and updateShieldInfoList can
     * remove the steps it posted.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private List<BaseShieldInfoBean> mShieldInfoList;
    private SubDisplayTextRunnable mSubDisplayRunnable;
    private DrvSafetyGuardResponse.ShieldInfo mShieldInfoForShow;
    private boolean mIsExpandStatus;
    /**
     * Set when the cycle passes the end of the list or meets a null entry. updateShieldInfoList
     * reads it to tell an active cycle from a finished one.
     */
    private boolean mIsOver;
    private int mShieldInfoIndex;

    public SafetyGuardViewDrvPresenter(SafetyGuardViewInterface.View view, Context context) {
        super(view, context);
    }

    @Override
    protected SafetyGuardViewParameters.OnDismissListener getDismissListener() {
        return new SafetyGuardViewParameters.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clearing mDialog lets openDashboard show a new picker after this one is
                // dismissed.
                mDialog = null;
            }
        };
    }

    @Override
    public boolean openDashboard() {
        if (mView == null) {
            return false;
        }

        return showPickerDialog(new DrvMainDialog());
    }


    @Override
    public void requestServer(final ISceneParameters parameters) {
        // A fresh timestamp is taken for each request, and the sign is derived from it.
        long ts = System.currentTimeMillis();
        String sign = SgUtil.getSign(ts);
        RetrofitWrapperNode.getInstance().create(AppService.class).getSafetyGuardInfo(
                parameters.getOrderStatus().value(), parameters.getOrderId(), parameters.getCityId(),
                "android", "1.0.0", ts, sign).enqueue(
                new Callback<ApiResult<DrvSafetyGuardResponse>>() {
                    @Override
                    public void onResponse(Call<ApiResult<DrvSafetyGuardResponse>> call,
                                           Response<ApiResult<DrvSafetyGuardResponse>> response) {
                        // The response can arrive after detach. It is then dropped, so a detached
                        // view is never updated.
                        if (mDetached || mView == null) {
                            return;
                        }

                        // A missing body, missing data or an empty list is handled like a network
                        // failure and shows the error state.
                        if (response.body() != null && response.body().data != null
                                && response.body().data.shieldInfoList != null
                                && response.body().data.shieldInfoList.size() > 0) {
                            List<BaseShieldInfoBean> shieldInfoList = response.body().data.shieldInfoList;
                            updateShieldInfoList(shieldInfoList);
                        } else {
                            updateShieldForError();
                            SgLog.e(TAG, "response is null!");
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResult<DrvSafetyGuardResponse>> call,
                                          Throwable t) {
                        if (mDetached || mView == null) {
                            return;
                        }
                        updateShieldForError();
                        SgLog.e(TAG, "getShieldStatus", t);
                    }
                });
    }

    /**
     * Restarts the display cycle at index 0 with the new list, after cancelling the pending steps
     * of the old cycle.
     */
    public void updateShieldInfoList(List<BaseShieldInfoBean> shieldInfoList) {
        if (shieldInfoList == null) {
            return;
        }

        // 已有展示内容时，首条为常驻(duration == -1)的信息不替换当前展示
        DrvSafetyGuardResponse.ShieldInfo info = (DrvSafetyGuardResponse.ShieldInfo) shieldInfoList.get(0);
        // When this returns, the whole new list is dropped, not just its first entry, and the old
        // cycle's pending steps keep running. Example: an entry with duration 5 is showing and the
        // new list starts with duration -1, so the new list is ignored.
        if (info != null && mShieldInfoForShow != null && !mIsOver && info.duration == -1) {
            return;
        }
        mShieldInfoIndex = 0;

        mIsOver = false;

        this.mShieldInfoList = shieldInfoList;
        // Both runnables are removed so that old steps cannot move mShieldInfoIndex forward over
        // the new list.
        mHandler.removeCallbacks(mThreadDisplayText);
        if (mSubDisplayRunnable != null) {
            mHandler.removeCallbacks(mSubDisplayRunnable);
        }
        mHandler.post(mThreadDisplayText);
    }

    private void updateShieldForError() {
        if (mView != null) {
            mView.expandText(false);
            // Icon 2 with empty content. checkValid treats this model as not visible because its
            // content is empty.
            mView.update(new SafetyGuardViewInterface.ViewModel("", 2, 0, ""));
        }
    }


    /**
     * One step of the cycle: it collapses the text, then either ends the cycle or schedules
     * SubDisplayTextRunnable for the current index after 400 ms.
     */
    private Runnable mThreadDisplayText = new Runnable() {

        @Override
        public void run() {
            if (mDetached || mView == null) {
                return;
            }
            mView.expandText(false);
            mIsExpandStatus = false;

            SgLog.d(TAG, "*** set mIsExpandStatus to false");

            SgLog.d(TAG, "--------------- mShieldInfoIndex=" + mShieldInfoIndex + ",size=" + mShieldInfoList.size());
            /* 只循环显示一遍 */
            if (mShieldInfoIndex >= mShieldInfoList.size()) {
                // With a three-entry list, this is reached once the index becomes 3, after the
                // third entry. The content is cleared on the shared entry object itself.
                mShieldInfoForShow.content = "";
                /* 还原默认值 */
                if (!mView.isDragging()) {
                    updateShieldForError();
                }
                mIsOver = true;
                SgLog.d(TAG, " return, finish.");
                return;
            }

            DrvSafetyGuardResponse.ShieldInfo info = (DrvSafetyGuardResponse.ShieldInfo) mShieldInfoList.get(mShieldInfoIndex);
            if (info == null) {
                mIsOver = true;
                SgLog.d(TAG, " return, info is null!");
                return;
            }

            // The reference is kept so that updateShieldInfoList can remove this step if it has
            // not run yet.
            mSubDisplayRunnable = new SubDisplayTextRunnable(info);
            mHandler.postDelayed(mSubDisplayRunnable, 400);
        }
    };

    private class SubDisplayTextRunnable implements Runnable {
        private DrvSafetyGuardResponse.ShieldInfo mInfo;

        SubDisplayTextRunnable(DrvSafetyGuardResponse.ShieldInfo info) {
            mInfo = info;
        }

        @Override
        public void run() {
            if (mDetached || mView == null) {
                return;
            }
            mShieldInfoForShow = mInfo;
            // A duration of 0 shows the entry with empty content, and the next step is posted
            // right away.
            if (mInfo.duration == 0) {
                SgLog.d(TAG, "showDuration is 0, so set display content to emptyString!");
                mShieldInfoForShow.content = "";
            }
            if (!mView.isDragging()) {
                SgLog.d(TAG, "not isDragging:");

                mView.update(new SafetyGuardViewInterface.ViewModel(mShieldInfoForShow.content, 1, mShieldInfoForShow.level, mShieldInfoForShow.color));
                // Posted on a new Handler built on this thread's looper and not stored, so
                // updateShieldInfoList cannot remove it. The detach check inside guards it
                // instead.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mDetached || mView == null) {
                            return;
                        }
                        mView.expandText(true);
                        mIsExpandStatus = true;
                        SgLog.d(TAG, "*** set mIsExpandStatus to true");
                    }
                }, 1500);

            } else {
                SgLog.d(TAG, "is dragging now, nothing to do!");
            }

            // The index moves on even while dragging, so an entry skipped during a drag is not
            // shown again.
            mShieldInfoIndex++;

            SgLog.d(TAG, "showDuration: " + mInfo.duration);
            // Example: a duration of 5 posts the next step after 5000 ms. With -1 nothing is
            // posted, and the entry stays until a new list arrives.
            if (mInfo.duration != -1) {
                SgLog.d(TAG, "info.showDuration != -1");
                mHandler.postDelayed(mThreadDisplayText, mInfo.duration * 1000);
            }
        }
    }


    @Override
    public void openUpdateDialog() {

    }


    @Override
    public void refresh(int guardStatus) {
        // guardStatus is not used. The token is copied into SafetyGuardCore before the request is
        // built.
        if (mView!= null && mView.getParametersCallback() != null) {
            SafetyGuardCore.getInstance().setToken(mView.getParametersCallback().getToken());
            requestServer(mView.getParametersCallback());
        }
    }
}
