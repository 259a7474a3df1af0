/*
 * Keeps the user's pinch and drag in one matrix and shows the picture through it, on top of a
 * fit-to-view placement. Touches go to the scale detector first, then drive dragging and tap
 * detection. Pinch zoom works only after init() has created the detector; before that a tap still
 * clicks. At 1x the view falls back to FIT_CENTER.
 */
package com.zenvinia.driver.pages.other.picture.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;

/**
 * A picture that fits the screen and can be pinched to zoom (1x to 4x) and dragged while zoomed;
 * a tap is a click.
 */
public class PhotoView extends AppCompatImageView {

    private static final float MAX_SCALE = 4f;

    /**
     * The user's zoom and pan only, in view pixels; applyZoom adds the fit placement in front of
     * it.
     */
    private final Matrix zoom = new Matrix();
    private ScaleGestureDetector scaleDetector;
    private float scale = 1f;
    private float lastX;
    private float lastY;
    /**
     * True once this gesture has dragged or used a second finger, so its ACTION_UP is not taken as
     * a click.
     */
    private boolean moved;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Fits the picture and turns on pinch zoom. */
    public void init() {
        setScaleType(ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // Clamps the new total, then scales the matrix by only the step actually taken: at
                // scale 3 a pinch factor of 2 gives next = 4 and f = 4/3, so the total lands on 4
                // rather than 6.
                float next = Math.max(1f, Math.min(MAX_SCALE, scale * d.getScaleFactor()));
                float f = next / scale;
                scale = next;
                zoom.postScale(f, f, d.getFocusX(), d.getFocusY());
                // Back at 1x the matrix is cleared, which also drops any pan left from dragging.
                if (scale == 1f) {
                    zoom.reset();
                }
                applyZoom();
                return true;
            }
        });
    }

    public void loadImage(String url) {
        Glide.with(getContext()).load(url).into(this);
    }

    private void applyZoom() {
        if (scale == 1f) {
            setScaleType(ScaleType.FIT_CENTER);
        } else {
            setScaleType(ScaleType.MATRIX);
            Matrix m = new Matrix();
            if (getDrawable() != null) {
                // Rebuilds the FIT_CENTER placement by hand: a 2000x1000 picture in a 1080x1920
                // view gives fit = min(0.54, 1.92) = 0.54, a size of 1080x540, shifted down by
                // (1920 - 540) / 2 = 690.
                float fit = Math.min((float) getWidth() / getDrawable().getIntrinsicWidth(),
                        (float) getHeight() / getDrawable().getIntrinsicHeight());
                m.setScale(fit, fit);
                m.postTranslate((getWidth() - getDrawable().getIntrinsicWidth() * fit) / 2f,
                        (getHeight() - getDrawable().getIntrinsicHeight() * fit) / 2f);
            }
            // Zoom comes after the fit, so pinch focus points and drags are in view coordinates.
            m.postConcat(zoom);
            setImageMatrix(m);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (scaleDetector != null) {
            scaleDetector.onTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = e.getX();
                lastY = e.getY();
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Pans only while zoomed and with one finger; lastX and lastY are updated either
                // way, so the next step does not jump.
                if (scale > 1f && e.getPointerCount() == 1) {
                    zoom.postTranslate(e.getX() - lastX, e.getY() - lastY);
                    applyZoom();
                    moved = true;
                }
                lastX = e.getX();
                lastY = e.getY();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                moved = true;
                return true;
            case MotionEvent.ACTION_UP:
                if (!moved && (scaleDetector == null || !scaleDetector.isInProgress())) {
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
