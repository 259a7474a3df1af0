/*
 * TextureView counterpart of the SurfaceView host: the Preview, as texture listener, receives
 * availability events, handles touches and decides the measured size, while the camera target
 * renders into this view's SurfaceTexture. Transforms pass straight to TextureView, and the redraw
 * hooks do nothing because this view has no onDraw of its own.
 */
package com.zenvinia.driver.scannerqr.camera3.preview.CameraSurface;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;

import com.zenvinia.driver.scannerqr.camera3.cameracontroller.CameraControllerException;
import com.zenvinia.driver.scannerqr.camera3.cameracontroller.PreviewTarget;
import com.zenvinia.driver.scannerqr.camera3.preview.Preview;

public class MyTextureView extends TextureView implements PreviewSurface {
	private final Preview preview;
	private final int[] measureSize = new int[2];

	public MyTextureView(Context context, Preview preview) {
		super(context);
		this.preview = preview;
		setSurfaceTextureListener(preview);
	}

	@Override
	public void setPreviewDisplay(PreviewTarget target) {
		try {
			// Hands the current SurfaceTexture to the camera target; a CameraControllerException
			// is only printed.
			target.setPreviewTexture(getSurfaceTexture());
		} catch (CameraControllerException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return preview.onTouchEvent(event);
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		// measureSize is reused across passes; slots 0 and 1 receive the width and height specs.
		preview.computeMeasureSpec(measureSize, widthSpec, heightSpec);
		super.onMeasure(measureSize[0], measureSize[1]);
	}

	@Override
	public void setTransform(Matrix matrix) {
		super.setTransform(matrix);
	}

	@Override
	public void stopRedraw() {
	}

	@Override
	public void startRedraw() {
	}

	@Override
	public View getView() {
		return this;
	}
}
