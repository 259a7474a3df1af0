/*
 * Hosts the camera preview on a SurfaceView and relays surface lifecycle, touch, measurement and
 * drawing to the shared Preview object, which computes the size and paints on the view's canvas. A
 * self-reposting task on the main looper marks the preview as needing a redraw and invalidates the
 * view at the interval the Preview gives, from startRedraw until stopRedraw.
 */
package com.zenvinia.driver.scannerqr.camera3.preview.CameraSurface;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.zenvinia.driver.scannerqr.camera3.cameracontroller.CameraControllerException;
import com.zenvinia.driver.scannerqr.camera3.cameracontroller.PreviewTarget;
import com.zenvinia.driver.scannerqr.camera3.preview.Preview;

public class MySurfaceView extends SurfaceView implements PreviewSurface {
	private final Preview preview;
	/**
	 * Reused output buffer: computeMeasureSpec writes the width and height specs into slots 0 and
	 * 1, so no array is allocated per measure pass.
	 */
	private final int[] measureSize = new int[2];
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable redrawTask;

	public MySurfaceView(Context context, final Preview preview) {
		super(context);
		this.preview = preview;
		getHolder().addCallback(preview);
		// Push-buffer type lets the camera deliver frames straight to the surface.
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		redrawTask = new Runnable() {
			@Override
			public void run() {
				preview.needsRedraw = true;
				invalidate();
				// Posts itself again, so the loop keeps running until stopRedraw removes the
				// pending callback.
				handler.postDelayed(this, preview.getRedrawInterval());
			}
		};
	}

	@Override
	public void setPreviewDisplay(PreviewTarget target) {
		try {
			target.setPreviewDisplay(getHolder());
		} catch (CameraControllerException e) {
			// A failure is only printed; the method returns normally.
			e.printStackTrace();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return preview.onTouchEvent(event);
	}

	@Override
	public void onDraw(Canvas canvas) {
		preview.draw(canvas);
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		preview.computeMeasureSpec(measureSize, widthSpec, heightSpec);
		super.onMeasure(measureSize[0], measureSize[1]);
	}

	@Override
	public void setTransform(Matrix matrix) {
		throw new RuntimeException();
	}

	@Override
	public void stopRedraw() {
		handler.removeCallbacks(redrawTask);
	}

	@Override
	public void startRedraw() {
		redrawTask.run();
	}

	@Override
	public View getView() {
		return this;
	}
}
