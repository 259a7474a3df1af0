/*
 * Drives the guide screen shown before card reading. attachView fills the EidGuideView from
 * guideParams.card, schedules the content to hide after 3 seconds, and initializes EidManager
 * behind a loading indicator when the network is up. The start button checks the network and
 * initializes again; on success it tracks read status, finishes the activity and hands the request
 * code to the StringResUtils listener. Every no-network or init failure increases
 * EidFailureCounter; once the counter is reached for cardIndex and the card lists backup cards,
 * the error dialogs offer a backup choice that reports through GuideCallback. Confirming exit
 * finishes, releases EidManager and reports USER_CANCEL.
 */
package com.didichuxing.security.ocr.eid;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.didi.safety.onesdk.ErrorCode;
import com.didi.safety.onesdk.business.BuryPoint;
import com.didi.safety.onesdk.business.BusinessPresenter;
import com.didi.safety.onesdk.business.ViewBuilder;
import com.didi.safety.onesdk.business.guide.GuideParams;
import com.didi.safety.onesdk.business.guide.GuidePresenter;
import com.didi.safety.onesdk.business.guide.GuideView;
import com.didi.safety.onesdk.business.listener.FrameListener;
import com.didi.safety.onesdk.business.listener.PreviewCallback;
import com.didi.safety.onesdk.business.listener.StateListener;
import com.didi.safety.onesdk.business.model.GuideResponseResult;
import com.didi.safety.onesdk.core.StringResUtils;
import com.didi.safety.onesdk.processor.FrameProcessor;
import com.didi.safety.onesdk.utils.ColorUtils;
import com.didi.safety.onesdk.utils.NetworkUtils;
import com.didichuxing.dfbasesdk.thread.ThreadUtils;
import com.didichuxing.dfbasesdk.utils.DiSafetyLoading;
import com.didichuxing.security.eid.core.EidManager;
import com.zenvinia.driver.R;

public class EidGuidePresenter extends GuidePresenter implements BusinessPresenter {
    protected FragmentActivity activity;
    protected GuideParams guideParams;

    public EidGuidePresenter(FragmentActivity activity, GuideParams guideParams) {
        this.activity = activity;
        this.guideParams = guideParams;
    }

    /**
     * Passed to EidFailureCounter.isReached; stays 0 if setCardIndex is never called.
     */
    private int cardIndex;

    /**
     * May be null; every backup click checks it before reporting.
     */
    private GuideCallback callback;

    public void setCardIndex(int cardIndex) {
        this.cardIndex = cardIndex;
    }

    public void setCallback(GuideCallback callback) {
        this.callback = callback;
    }

    /**
     * Hides the guide content; posted 3000 ms after attachView and removed in onDestroy so it
     * cannot fire after the screen is gone.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            guideView.setContentVisible(false);
        }
    };

    protected EidGuideView guideView;

    @Override
    public void attachView(GuideView guideView) {
        // The view must be an EidGuideView, or this cast throws.
        this.guideView = (EidGuideView) guideView;

        getBuryPoint().trackEnter();

        this.guideView.setContentVisible(true);
        this.guideView.setViewColor(guideParams.card.viewColor);
        this.guideView.setTitleText(guideParams.card.cardImgDesc);
        this.guideView.setSubtitleText(guideParams.card.hintWritingTitle);
        if (!TextUtils.isEmpty(guideParams.card.previewUrl)) {
            this.guideView.setPreviewUrl(guideParams.card.previewUrl);
        }
        ThreadUtils.getHandler().postDelayed(timeoutTask, 3000);

        // Initialization here only dismisses the loading indicator on success; reading does not
        // start until onStartClick.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            showNoNetworkDialog();
        } else {
            final DiSafetyLoading loading = new DiSafetyLoading(activity).setIconRes(R.drawable.sa_eid_loading_text1);
            loading.show();
            EidManager.init(activity, new EidManager.InitListener() {
                @Override
                public void onSuccess() {
                    loading.dismiss();
                }

                @Override
                public void onFailed(int code) {
                    loading.dismiss();
                    showReadError(code);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    public void onDestroy() {
        ThreadUtils.getHandler().removeCallbacks(timeoutTask);
    }

    @Override
    public void onCloseClick() {
        getBuryPoint().trackCloseClick();
        showExitDialog();
    }

    @Override
    public void onStartClick() {
        // The network is checked again at click time, and the result is also sent with the click
        // tracking.
        boolean isNetWorkAvilable = NetworkUtils.isNetworkAvailable(activity);
        getBuryPoint().trackStartClick(isNetWorkAvilable);
        if (!isNetWorkAvilable) {
            showNoNetworkDialog();
        } else {
            final DiSafetyLoading loading = new DiSafetyLoading(activity).setIconRes(R.drawable.sa_eid_loading_text1);

            loading.show();
            // Initializes again and starts reading only on success; failure tracks read status
            // first, then shows the error dialog.
            EidManager.init(activity, new EidManager.InitListener() {
                @Override
                public void onSuccess() {
                    loading.dismiss();
                    startReading();
                }

                @Override
                public void onFailed(int code) {
                    loading.dismiss();
                    recordReadStatus();
                    showReadError(code);
                }
            });
        }
    }

    /**
     * Without a registered listener the activity ends with EID_HANDLER_MISSING. Otherwise the
     * activity is finished before the listener receives the request code.
     */
    private void startReading() {
        recordReadStatus();
        if (StringResUtils.getListener() == null) {
            finishWithError(ErrorCode.EID_HANDLER_MISSING);
        } else {
            finish();
            StringResUtils.getListener().onGuideFinished(guideParams.requestCode);
        }
    }

    /**
     * 记录阅读指引的埋点
     */
    public void recordReadStatus() {
        // Tag 0 means no protocol, 1 protocol checked, 2 unchecked; EidGuideView reports no
        // protocol, so with that view 0 is tracked.
        int readTag = 0;
        if (guideView.hasProtocol()) {
            if (isProtocolChecked()) {
                readTag = 1;
            } else {
                readTag = 2;
            }
        } else {
            readTag = 0;
        }
        getBuryPoint().trackReadStatus(readTag);
    }

    /**
     * All three must hold: the failure threshold for cardIndex is reached and the card has a
     * non-null, non-empty backup list.
     */
    private boolean canUseBackupCard() {
        return EidFailureCounter.isReached(cardIndex) &&
                guideParams.card.backupCard != null &&
                guideParams.card.backupCard.size() > 0;
    }

    private void showNoNetworkDialog() {
        // Counted before canUseBackupCard runs, so this failure itself can unlock the backup
        // option.
        EidFailureCounter.increase();
        // The message is tinted with the card's theme color, falling back to the default theme
        // color resource when parsing fails.
        View customView = LayoutInflater.from(activity).inflate(R.layout.eid_guide_custom_layout, null);
        ((TextView) customView.findViewById(R.id.custom_play_msg))
                .setTextColor(ColorUtils.parseColor(guideParams.card.viewColor.themeColor,
                        activity.getResources().getColor(R.color.sa_default_themeColor)));


        // The message is shown only in the backup variant, whose backup click reports
        // NETWORK_ERROR to the callback.
        if (canUseBackupCard()) {
            customView.findViewById(R.id.custom_play_msg).setVisibility(View.VISIBLE);
            createViewBuilder().showCustomDialogWithBackup(customView, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        callback.onError(ErrorCode.NETWORK_ERROR);
                    }
                }
            }, null);
        } else {
            createViewBuilder().showCustomDialog(customView, null);
        }
    }

    private void showReadError(int errCode) {
        EidFailureCounter.increase();
        // Code -13010 gets the EID-specific dialog and other codes the generic one; both backup
        // variants report EID_ERROR.
        if (-13010 == errCode) {
            if (canUseBackupCard()) {
                createViewBuilder().showEidErrorDialogWithBackup(errCode, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (callback != null) {
                            callback.onError(ErrorCode.EID_ERROR);
                        }
                    }
                }, null);
            } else {
                createViewBuilder().showEidErrorDialog(errCode, null);
            }
        } else {
            if (canUseBackupCard()) {
                createViewBuilder().showErrorDialogWithBackup(errCode, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (callback != null) {
                            callback.onError(ErrorCode.EID_ERROR);
                        }
                    }
                }, null);
            } else {
                createViewBuilder().showErrorDialog(errCode, null);
            }
        }
    }


    @Override
    public GuideResponseResult.Card getCard() {
        return guideParams.card;
    }


    /**
     * 重写需要，用来控制导航按钮外显样式
     * 1、界面展示样式
     * 2、dialog按钮样式
     */
    @Override
    public ViewBuilder createViewBuilder() {
        // The tracking parameters are identical to getBuryPoint's, with page fixed to "guidepg";
        // the theme color falls back as in the no-network dialog.
        BuryPoint.Params aParams = new BuryPoint.Params();
        aParams.bizCode = guideParams.bizCode;
        aParams.token = guideParams.token;
        aParams.sessionId = guideParams.sessionId;
        aParams.cardId = guideParams.cardId;
        aParams.cardName = guideParams.card.cardName;
        aParams.page = "guidepg";
        return new ViewBuilder(activity).setBuryParams(aParams)
                .setThemeColor(ColorUtils.parseColor(guideParams.card.viewColor.themeColor, activity.getResources().getColor(R.color.sa_default_themeColor)));
    }

    @Override
    public DiSafetyLoading createLoading() {
        return new DiSafetyLoading(activity).setIconRes(R.drawable.sa_eid_loading_text1);
    }

    @Override
    public BuryPoint getBuryPoint() {
        // A new BuryPoint is built on every call, so tracked events share only the parameters
        // copied here.
        BuryPoint.Params aParams = new BuryPoint.Params();
        aParams.bizCode = guideParams.bizCode;
        aParams.token = guideParams.token;
        aParams.sessionId = guideParams.sessionId;
        aParams.cardId = guideParams.cardId;
        aParams.cardName = guideParams.card.cardName;
        aParams.page = "guidepg";
        return new BuryPoint(aParams);
    }

    @Override
    public int getRequestCode() {
        return guideParams.requestCode;

    }

    @Override
    public void finish() {
        activity.finish();
    }

    /**
     * Tracks the result, closes the activity and then notifies the result listener.
     */
    private void finishWithError(ErrorCode error) {
        logResult(error);
        finish();
        StringResUtils.notifyResult(error);
    }

    protected void logResult(ErrorCode error) {
        getBuryPoint().trackResult(error.code);
        getBuryPoint().trackFinish(error.code);
    }

    /**
     * No action on the left button; confirming finishes, releases EidManager and reports
     * USER_CANCEL.
     */
    private void showExitDialog() {
        showExitConfirm(null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                EidManager.release();
                recordFailure(ErrorCode.USER_CANCEL);
            }
        });
    }

    protected void showExitConfirm(View.OnClickListener leftClickListener, View.OnClickListener rightClickListener) {
        createViewBuilder().showExitDialog(leftClickListener, rightClickListener);
    }


    /**
     * Same tracking as logResult plus the result notification, but does not finish the activity
     * itself.
     */
    private void recordFailure(ErrorCode error) {
        getBuryPoint().trackResult(error.code);
        getBuryPoint().trackFinish(error.code);
        StringResUtils.notifyResult(error);
    }

    // 以下都不用继承

    @Override
    public void setFragment(Fragment fragment) {

    }


    @Override
    public void onPause() {

    }

    @Override
    public void onStart() {

    }

    /**
     * Always false, which recordReadStatus reads as unchecked whenever a view reports a protocol.
     */
    @Override
    public boolean isProtocolChecked() {
        return false;
    }

    @Override
    public void switchTorch(boolean isTorchSwitch) {

    }

    @Override
    public void setFaceEyesStatus(int faceEyesStatus) {

    }

    @Override
    public void setStateListener(StateListener stateListener) {

    }

    @Override
    public void onLivenessResult(String livenessBestActionImagePath, int verifyStatus) {

    }

    @Override
    public void release() {


    }

    @Override
    public void onStop() {


    }

    @Override
    public void onResume() {

    }

    @Override
    public Bitmap processBitmap(Bitmap bitmap) {
        return null;
    }

    @Override
    public Bitmap convertFrame(byte[] nv21, int width, int height, int imageType) {
        return null;
    }

    @Override
    public void setPreviewCallback(PreviewCallback previewCallback) {

    }

    @Override
    public float getIconProgress(int index, int smallIconResId, float startX, float endX, float startY, float endY) {
        return 0;
    }

    @Override
    public boolean checkIconPosition(int index, int smallIconResId, float startX, float endX, float startY, float endY) {
        return false;
    }

    @Override
    public FrameProcessor getFrameProcessor() {
        return null;
    }

    @Override
    public void setFrameListener(FrameListener listener) {

    }

    /**
     * Returns itself, since this class implements BusinessPresenter directly.
     */
    @Override
    public BusinessPresenter getBusinessPresenter() {
        return this;
    }
}
