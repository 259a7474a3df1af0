// Stand-in for the maker's OneSDK (com.didi.safety.onesdk), which the tree lacks: the base of a detect page's view.
package com.didi.safety.onesdk.business.detect;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.didi.safety.onesdk.business.model.GuideResponseResult;

/** Shows the view's layout as the page's content; taps go to the config. */
public abstract class DetectBaseView {
    protected FragmentActivity activity;
    protected DetectViewConfig config;

    public void initView(FragmentActivity activity, DetectViewConfig config) {
        this.activity = activity;
        this.config = config;
        activity.setContentView(getLayoutId());
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        return (T) activity.findViewById(id);
    }

    public abstract void setTipText(String content);

    public abstract void setDescText(String content);

    public abstract void setBottomText(String content);

    public abstract void setWarningText(String content);

    public abstract void setHintText(String content);

    public abstract void setTitleText(String content);

    public abstract void setToastText(String content);

    public abstract void clearView();

    public abstract boolean isCustomLayout();

    public abstract boolean isCameraEnabled();

    public abstract void setRetakeEnabled(boolean enable);

    public abstract void setTorchOpen(boolean isOpen);

    public abstract void setScanEnabled(boolean enable);

    public abstract void showScanFrame(boolean show);

    public abstract void showTorchButton(boolean show);

    public abstract void showTakePhotoButton(boolean show);

    public abstract void setAlbumEnabled(boolean b);

    public abstract void setImagePath(String path);

    public abstract void showCountdown(boolean show);

    public abstract int getLayoutId();

    public abstract void setFlashEnabled(boolean b);

    public abstract GLSurfaceView getSurfaceView();

    public abstract String getCaptureTip();

    public abstract int getFrameHeight();

    public abstract int getPreviewHeight();

    public abstract int getPreviewWidth();

    public abstract int getFrameWidth();

    public abstract void showResultBitmap(Bitmap bitmap);

    public abstract void setGuideText(String content);

    public abstract void showPreviewBitmap(Bitmap bitmap);

    public abstract void setViewColor(GuideResponseResult.ViewColor viewColor);

    public abstract void showFingerIcon(boolean show);

    public abstract void showCardPoints(int[] points);

    public abstract void showFramePoints(int[] points);

    public abstract void setOperation(int operation);

    public abstract View getCameraView();

    public abstract int getFingerIconId();
}
