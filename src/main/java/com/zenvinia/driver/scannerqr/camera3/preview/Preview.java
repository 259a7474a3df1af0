/*
 * Runs the back camera around a surface view and an overlay CanvasView added to the given
 * container. resume() clears the paused flag and opens the camera: the preview size is read,
 * continuous focus and the saved torch state are set, the surface is attached and the preview
 * starts. pause() and the surface's destroy callbacks close it, and a new surface reopens it.
 * openCamera does nothing while paused. The decoder asks for one frame at a time, and previewMode
 * 0 drops frames while a result is handled.
 */
package com.zenvinia.driver.scannerqr.camera3.preview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.zenvinia.driver.scannerqr.camera3.CameraApplicationInterface;
import com.zenvinia.driver.scannerqr.camera3.cameracontroller.CameraControllerException;
import com.zenvinia.driver.scannerqr.camera3.cameracontroller.PreviewTarget;
import com.zenvinia.driver.scannerqr.camera3.preview.CameraSurface.MySurfaceView;
import com.zenvinia.driver.scannerqr.camera3.preview.CameraSurface.PreviewSurface;

import java.util.List;

/**
 * The camera preview of the QR capture screen, on the device camera (android.hardware.Camera).
 * It opens the back camera while the screen is resumed, shows the preview in a surface view (a
 * texture view hands it the same events), hands single preview frames (NV21) to the decoder on
 * request, and turns the torch on and off.
 */
public class Preview implements SurfaceHolder.Callback, TextureView.SurfaceTextureListener, PreviewTarget {
    private static final String TAG = "QrPreview";
    /** How often the overlay (CanvasView) is redrawn, in ms. */
    private static final long REDRAW_INTERVAL = 100L;

    private final CameraApplicationInterface app;
    private final ViewGroup container;
    private final PreviewSurface cameraSurface;
    private final CanvasView canvasView;

    /** Set by the surfaces' redraw tasks; draw() clears it. */
    public boolean needsRedraw;

    private Camera camera;
    private SurfaceHolder holder;
    private boolean previewing;
    /**
     * Starts true, so no surface callback can open the camera before resume().
     */
    private boolean paused = true;
    /** 0: stopped after a result; 1: scanning. */
    private int previewMode = 1;
    /**
     * Read when the camera opens; they size every frame handed out and every luminance source.
     */
    private int previewWidth;
    private int previewHeight;

    public Preview(CameraApplicationInterface app, ViewGroup container) {
        this.app = app;
        this.container = container;
        MySurfaceView surfaceView = new MySurfaceView(app.getContext(), this);
        cameraSurface = surfaceView;
        canvasView = new CanvasView(app.getContext(), this);
        if (container != null) {
            // The canvas view is added second, so it is drawn above the preview.
            container.addView(surfaceView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(canvasView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public long getRedrawInterval() {
        return REDRAW_INTERVAL;
    }

    public View getView() {
        return cameraSurface.getView();
    }

    /** The preview itself is drawn by the camera; the canvas only needs clearing. */
    public void draw(Canvas canvas) {
        // Only clears the flag that the redraw tasks set; nothing is painted.
        needsRedraw = false;
    }

    /** The surfaces fill what their parent gives them. */
    public void computeMeasureSpec(int[] spec, int widthSpec, int heightSpec) {
        spec[0] = widthSpec;
        spec[1] = heightSpec;
    }

    /** A tap refocuses the camera. */
    public boolean onTouchEvent(MotionEvent event) {
        // Acts only on release and while previewing; any RuntimeException from autoFocus is logged
        // and ignored.
        if (event.getAction() == MotionEvent.ACTION_UP && camera != null && previewing) {
            try {
                camera.autoFocus(null);
            } catch (RuntimeException e) {
                Log.w(TAG, "autoFocus failed", e);
            }
        }
        return true;
    }

    // ---- lifecycle

    public void resume() {
        // Cleared before openCamera, which returns at once while paused.
        paused = false;
        openCamera();
        cameraSurface.startRedraw();
        canvasView.startRedraw();
    }

    public void pause() {
        paused = true;
        cameraSurface.stopRedraw();
        canvasView.stopRedraw();
        closeCamera();
    }

    public void destroy() {
        pause();
        if (container != null) {
            container.removeView(cameraSurface.getView());
            container.removeView(canvasView);
        }
    }

    public void onConfigurationChanged() {
        if (camera != null) {
            // The display is always turned 90 degrees, here and when the camera opens.
            camera.setDisplayOrientation(90);
        }
    }

    private void openCamera() {
        if (camera != null || paused) return;
        try {
            // Camera.open throws a RuntimeException when the camera cannot be opened; camera stays
            // null, and a later surface callback or restartPreview tries again.
            camera = Camera.open(findCamera(app.getCameraFacing()));
        } catch (RuntimeException e) {
            Log.w(TAG, "cannot open camera", e);
            camera = null;
            return;
        }
        if (camera == null) return;
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = parameters.getPreviewSize();
        if (size != null) {
            previewWidth = size.width;
            previewHeight = size.height;
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        // The torch state is held in CameraApplicationInterface, so it is applied again after a
        // recreation or a reopen; a mode the camera does not list is skipped.
        String flashMode = app.isTorchOn() ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        List<String> flashModes = parameters.getSupportedFlashModes();
        if (flashModes != null && flashModes.contains(flashMode)) {
            parameters.setFlashMode(flashMode);
        }
        camera.setParameters(parameters);
        camera.setDisplayOrientation(90);
        // Hands this target to the surface so it can attach its holder or texture;
        // setPreviewDisplay below returns quietly while there is no holder.
        cameraSurface.setPreviewDisplay(this);
        startPreview();
    }

    private static int findCamera(int facing) {
        int n = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < n; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) return i;
        }
        // With no camera of the wanted facing, camera 0 is used.
        return 0;
    }

    private void startPreview() {
        // Keeps startPreview from being called again while a preview is running.
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    private void closeCamera() {
        if (camera == null) return;
        // The pending one-shot callback is removed first, so no frame reaches the decoder from a
        // released camera.
        camera.setOneShotPreviewCallback(null);
        if (previewing) {
            camera.stopPreview();
            previewing = false;
        }
        camera.release();
        camera = null;
    }

    public void restartPreview() {
        if (camera == null) {
            openCamera();
        } else {
            // Cleared before stopping, so the guard in startPreview lets the restart through.
            previewing = false;
            camera.stopPreview();
            startPreview();
        }
        // Scanning mode is set in both branches, even if openCamera could not open the camera.
        previewMode = 1;
    }

    /** 0 stops handing frames out (a result is being handled), 1 scans again. */
    public void setPreviewMode(int mode) {
        previewMode = mode;
    }

    /**
     * The next preview frame goes to {@code handler} as message {@code what}, with the NV21 bytes
     * as obj and the frame's width and height as arg1 and arg2.
     */
    public void requestPreviewFrame(final Handler handler, final int what) {
        if (camera == null || !previewing || handler == null) return;
        // Arming sets scanning mode; a setPreviewMode(0) before the frame arrives makes the
        // callback drop it.
        previewMode = 1;
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera cam) {
                if (previewMode == 0) return;
                // The size sent is the one read at open time, not taken from the frame.
                handler.obtainMessage(what, previewWidth, previewHeight, data).sendToTarget();
            }
        });
    }

    /** The frame's luminance (its Y plane), or null when it is not a whole frame of the preview size. */
    public LuminanceSource buildLuminanceSource(byte[] data) {
        // An NV21 frame is width*height luminance bytes followed by half as many chroma bytes, and
        // only the first part is required: 1280x720 needs at least 921600 of its 1382400 bytes.
        if (data == null || previewWidth <= 0 || previewHeight <= 0 || data.length < previewWidth * previewHeight) {
            return null;
        }
        Rect rect = getFramingRectInPreview();
        return new PlanarYUVLuminanceSource(data, previewWidth, previewHeight, rect.left, rect.top,
                rect.width(), rect.height(), false);
    }

    /** The part of the preview frame that is decoded: the whole frame. */
    public Rect getFramingRectInPreview() {
        return new Rect(0, 0, previewWidth, previewHeight);
    }

    /** The scan window on screen: the whole preview container. */
    public Rect getFramingRectInContainer() {
        if (container == null) return null;
        return new Rect(0, 0, container.getWidth(), container.getHeight());
    }

    // ---- torch

    public boolean isTorchOn() {
        return app.isTorchOn();
    }

    public void toggleTorch() {
        setFlashMode(isTorchOn() ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH);
    }

    /** "torch" or "off". */
    public void setFlashMode(String mode) {
        // The state is stored even with no open camera, so openCamera applies it later.
        app.setTorchOn(Camera.Parameters.FLASH_MODE_TORCH.equals(mode));
        if (camera != null) {
            try {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(mode);
                camera.setParameters(parameters);
            } catch (RuntimeException e) {
                Log.w(TAG, "setFlashMode failed", e);
            }
        }
    }

    // ---- PreviewTarget and the surface's callbacks

    @Override
    public void setPreviewDisplay(SurfaceHolder holder) throws CameraControllerException {
        // With no camera or holder, nothing is attached and no exception is thrown.
        if (camera == null || holder == null) return;
        try {
            camera.setPreviewDisplay(holder);
        } catch (Exception e) {
            throw new CameraControllerException();
        }
    }

    @Override
    public void setPreviewTexture(SurfaceTexture texture) throws CameraControllerException {
        if (camera == null || texture == null) return;
        try {
            camera.setPreviewTexture(texture);
        } catch (Exception e) {
            throw new CameraControllerException();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        surfaceReady();
    }

    private void surfaceReady() {
        // If the camera is already open, only the new surface is attached and the preview started;
        // otherwise openCamera does both, unless paused.
        if (camera != null) {
            cameraSurface.setPreviewDisplay(this);
            startPreview();
        } else {
            openCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        this.holder = holder;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.holder = null;
        // Losing the surface releases the camera; the next surfaceCreated reopens it.
        closeCamera();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // The texture path shares surfaceReady with surfaceCreated; no holder is stored for it.
        surfaceReady();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        closeCamera();
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
