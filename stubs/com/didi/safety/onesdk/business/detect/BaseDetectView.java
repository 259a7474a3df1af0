// Stand-in for the maker's OneSDK (com.didi.safety.onesdk), which the tree lacks: the base of a capture page's view.
package com.didi.safety.onesdk.business.detect;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.didi.safety.onesdk.business.model.GuideResponseResult;

/**
 * A capture page's view: attach puts its layout on the activity and keeps the config, which
 * takes the view's taps.
 */
public abstract class BaseDetectView {
    protected FragmentActivity activity;
    protected DetectViewConfig presenter;

    public void attach(FragmentActivity activity, DetectViewConfig config) {
        this.activity = activity;
        this.presenter = config;
        activity.setContentView(getLayoutId());
    }

    protected View findView(int id) {
        return activity.findViewById(id);
    }

    public abstract int getLayoutId();

    public abstract GLSurfaceView getSurfaceView();

    public abstract View getTargetView();

    public abstract void applyViewColor(GuideResponseResult.ViewColor viewColor);

    public abstract void setTips(String text);

    public abstract void showTorchButton(boolean show);

    public abstract void setTorchOn(boolean on);

    public abstract void setRequestImage(String text);

    public abstract void showFlashButton(boolean show);

    public abstract void setFlashOn(boolean on);

    public abstract void loadThumbnail(String image);

    public abstract void showThumbnail(boolean show);

    public abstract void showGuide(boolean show);

    public abstract void showMask(boolean show);

    public abstract String getExtraData();

    public abstract boolean isShowingCamera();

    public abstract void setUrl(String url);

    public abstract void setImage(String image);

    public abstract void setHint(String hint);

    public abstract void setRequestTitle(String title);

    public abstract void setRequestContent(String contents);

    public abstract void setCaptureImage(Bitmap image);

    public abstract void showCapture(boolean capturing);

    public abstract boolean isShowingCapture();

    public abstract void setResultImage(Bitmap image);

    public abstract void showResultPanel(boolean show);

    public abstract void startScanAnimation(int duration);

    public abstract void stopScanAnimation();

    public abstract void showFaceImage(boolean show);

    public abstract void setMessage(String message);

    public abstract void getPreviewLocation(int[] location);

    public abstract int getPreviewWidth();

    public abstract int getPreviewHeight();

    public abstract void getTargetLocation(int[] location);

    public abstract int getTargetWidth();

    public abstract int getTargetHeight();

    public abstract int getTakePhotoViewId();
}
