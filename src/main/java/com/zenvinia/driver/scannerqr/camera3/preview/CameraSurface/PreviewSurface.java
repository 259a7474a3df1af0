package com.zenvinia.driver.scannerqr.camera3.preview.CameraSurface;

import android.graphics.Matrix;
import android.view.View;

import com.zenvinia.driver.scannerqr.camera3.cameracontroller.PreviewTarget;

/** The view the camera preview is shown in (MySurfaceView or MyTextureView). */
public interface PreviewSurface {
    void setPreviewDisplay(PreviewTarget target);

    void setTransform(Matrix matrix);

    void stopRedraw();

    void startRedraw();

    View getView();
}
