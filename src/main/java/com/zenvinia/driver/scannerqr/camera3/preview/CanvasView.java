/*
 * Draws the Preview's overlay on a plain View and lets the Preview choose its size. startRedraw
 * runs a task that sets needsRedraw, invalidates, and reposts itself at the Preview's redraw
 * interval; stopRedraw removes the pending post.
 */
package com.zenvinia.driver.scannerqr.camera3.preview;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.View;

public class CanvasView extends View {
    private final Preview preview;
    private final int[] size = new int[2];
    /**
     * Bound to the looper of the thread that constructs the view, which is where redraws are
     * posted.
     */
    private final Handler handler = new Handler();

    CanvasView(Context context, final Preview preview) {
        super(context);
        this.preview = preview;
        redrawTask = new Runnable() {
            @Override
            public void run() {
                preview.needsRedraw = true;
                invalidate();
                handler.postDelayed(this, preview.getRedrawInterval());
            }
        };
    }

    @Override
    public void onDraw(Canvas canvas) {
        preview.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        preview.computeMeasureSpec(size, widthSpec, heightSpec);
        super.onMeasure(size[0], size[1]);
    }
    /**
     * Assigned in the constructor, so it is set before startRedraw or stopRedraw can be called.
     */
    private final Runnable redrawTask;

    void stopRedraw() {
        handler.removeCallbacks(redrawTask);
    }

    void startRedraw() {
        redrawTask.run();
    }
}
