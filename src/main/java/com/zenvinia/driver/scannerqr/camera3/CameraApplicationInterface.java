package com.zenvinia.driver.scannerqr.camera3;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * What the capture screen tells its camera preview: the context, which camera to use (the back
 * one), and the state kept across a recreation (the torch).
 */
public class CameraApplicationInterface {
    private static final String KEY_TORCH = "camera_torch_on";
    private final Activity activity;
    private boolean torchOn;
    private boolean destroyed;

    public CameraApplicationInterface(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        if (savedInstanceState != null) {
            torchOn = savedInstanceState.getBoolean(KEY_TORCH, false);
        }
    }

    public Context getContext() {
        return activity;
    }

    /** The camera facing the scene (android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK). */
    public int getCameraFacing() {
        return android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    public boolean isTorchOn() {
        return torchOn;
    }

    public void setTorchOn(boolean on) {
        torchOn = on;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void onSaveInstanceState(Bundle state) {
        state.putBoolean(KEY_TORCH, torchOn);
    }

    public void onDestroy() {
        destroyed = true;
    }
}
