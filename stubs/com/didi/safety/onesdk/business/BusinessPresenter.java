// Stand-in for the maker's OneSDK (com.didi.safety.onesdk), which the tree lacks: what a capture page's presenter answers (camera hooks included; no camera here).
package com.didi.safety.onesdk.business;

import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;

import com.didi.safety.onesdk.business.listener.FrameListener;
import com.didi.safety.onesdk.business.listener.PreviewCallback;
import com.didi.safety.onesdk.business.listener.StateListener;
import com.didi.safety.onesdk.business.model.GuideResponseResult;
import com.didi.safety.onesdk.processor.FrameProcessor;
import com.didichuxing.dfbasesdk.utils.DiSafetyLoading;

public interface BusinessPresenter {
    void onBackPressed();

    void onDestroy();

    GuideResponseResult.Card getCard();

    ViewBuilder createViewBuilder();

    DiSafetyLoading createLoading();

    BuryPoint getBuryPoint();

    int getRequestCode();

    void finish();

    void setFragment(Fragment fragment);

    void onPause();

    void onStart();

    boolean isProtocolChecked();

    void switchTorch(boolean isTorchSwitch);

    void setFaceEyesStatus(int faceEyesStatus);

    void setStateListener(StateListener stateListener);

    void onLivenessResult(String livenessBestActionImagePath, int verifyStatus);

    void release();

    void onStop();

    void onResume();

    Bitmap processBitmap(Bitmap bitmap);

    Bitmap convertFrame(byte[] nv21, int width, int height, int imageType);

    void setPreviewCallback(PreviewCallback previewCallback);

    float getIconProgress(int index, int smallIconResId, float startX, float endX, float startY, float endY);

    boolean checkIconPosition(int index, int smallIconResId, float startX, float endX, float startY, float endY);

    FrameProcessor getFrameProcessor();

    void setFrameListener(FrameListener listener);

    BusinessPresenter getBusinessPresenter();
}
