package com.zenvinia.driver.scannerqr.camera3.cameracontroller;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

/** Where the camera draws its preview: a surface view's holder or a texture view's texture. */
public interface PreviewTarget {
    void setPreviewDisplay(SurfaceHolder holder) throws CameraControllerException;

    void setPreviewTexture(SurfaceTexture texture) throws CameraControllerException;
}
