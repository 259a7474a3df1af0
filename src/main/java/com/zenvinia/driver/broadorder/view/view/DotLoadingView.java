/*
 * Draws three dots in a row and animates them by enlarging one at a time, left to right, on a
 * Handler loop with 200 ms steps. start and stop control the loop and the running flag that
 * callers read through isRunning, and detaching from the window also stops it. Positions and radii
 * come from dimension resources in initDimensions, and the two paints get their colors only
 * through setLightColors or setDarkColors.
 */
package com.zenvinia.driver.broadorder.view.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.didi.sdk.util.ResourcesHelper;

public class DotLoadingView extends View {
    private Paint activePaint;
    private int centerX;
    private int centerY;
    private Paint dotPaint;
    private Handler handler;
    private int frame = 0;
    private float largeRadius = 12.0f;
    private int leftX;
    private float smallRadius = 8.0f;
    /**
     * Draws the current frame and then advances it; because the counter wraps from 4 to 1, the
     * sequence after start is 0, 1, 2, 3, 1, 2, 3, and the all-small frame 0 shows only once. Each
     * run posts itself again, so the loop lasts until its callbacks are removed.
     */
    Runnable frameTicker = new Runnable() {
        public void run() {
            DotLoadingView.this.setFrame(DotLoadingView.this.frame);
            DotLoadingView.this.frame = DotLoadingView.this.frame + 1;
            if (DotLoadingView.this.frame >= 4) {
                DotLoadingView.this.frame = 1;
            }
            DotLoadingView.this.handler.postDelayed(DotLoadingView.this.frameTicker, 200);
        }
    };
    private int rightX;
    private boolean running = false;
    /**
     * These starting values are replaced from resources in initDimensions.
     */
    private int rowHeight = 40;
    private int size = 130;

    public DotLoadingView(Context context) {
        this(context, null);
    }

    public DotLoadingView(Context context, AttributeSet bs, int defStyle) {
        super(context, bs, defStyle);
        // The Handler constructor without a looper binds to the calling thread's looper, so the
        // view must be built on a thread that has one, normally the main thread.
        this.handler = new Handler();
        initDimensions();
    }

    public DotLoadingView(Context context, AttributeSet bs) {
        super(context, bs);
        this.handler = new Handler();
        // Only this constructor, and the one-argument constructor that delegates here, mirror the
        // parent's drawable state such as pressed or enabled.
        setDuplicateParentStateEnabled(true);
        initDimensions();
    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void onDetachedFromWindow() {
        // Removing the pending ticker on detach keeps the Handler from redrawing a view that is no
        // longer in a window.
        stop();
        super.onDetachedFromWindow();
    }

    private void initDimensions() {
        this.size = getResources().getDimensionPixelSize(2131165628);
        this.rowHeight = getResources().getDimensionPixelSize(2131165780);
        // The pixel size is halved in integer math before the cast, so an odd size of 25 gives a
        // radius of 12.0.
        this.smallRadius = (float) (getResources().getDimensionPixelSize(2131165722) / 2);
        // The large radius uses the row-height dimension, so the enlarged dot's diameter equals
        // the row height, rounded down to an even number.
        this.largeRadius = (float) (getResources().getDimensionPixelSize(2131165780) / 2);
        this.dotPaint = new Paint();
        this.dotPaint.setAntiAlias(true);
        this.dotPaint.setStyle(Paint.Style.FILL);
        this.activePaint = new Paint();
        this.activePaint.setAntiAlias(true);
        this.activePaint.setStyle(Paint.Style.FILL);
        // Places the outer dots 3/28 of the width from each edge, rounded: with a width of 130,
        // leftX is 14, centerX 65 and rightX 116, which keeps the row symmetric.
        this.leftX = (int) ((((float) this.size) * 3.0f) / 28.0f + 0.5f);
        this.centerX = this.size / 2;
        this.rightX = this.size - this.leftX;
        this.centerY = this.rowHeight / 2;
    }

    public void onDraw(Canvas canvas) {
        // The background color is filled on every frame, so a frame outside 0 to 3 shows only the
        // background.
        canvas.drawColor(ResourcesHelper.getColor(getContext(), 2131100722));
        switch (this.frame) {
            case 0:
                canvas.drawCircle((float) this.leftX, (float) this.centerY, this.smallRadius, this.dotPaint);
                canvas.drawCircle((float) this.centerX, (float) this.centerY, this.smallRadius, this.dotPaint);
                canvas.drawCircle((float) this.rightX, (float) this.centerY, this.smallRadius, this.dotPaint);
                return;
            case 1:
                canvas.drawCircle((float) this.leftX, (float) this.centerY, this.largeRadius, this.activePaint);
                canvas.drawCircle((float) this.centerX, (float) this.centerY, this.smallRadius, this.dotPaint);
                canvas.drawCircle((float) this.rightX, (float) this.centerY, this.smallRadius, this.dotPaint);
                return;
            case 2:
                canvas.drawCircle((float) this.leftX, (float) this.centerY, this.smallRadius, this.dotPaint);
                canvas.drawCircle((float) this.centerX, (float) this.centerY, this.largeRadius, this.activePaint);
                canvas.drawCircle((float) this.rightX, (float) this.centerY, this.smallRadius, this.dotPaint);
                return;
            case 3:
                canvas.drawCircle((float) this.leftX, (float) this.centerY, this.smallRadius, this.dotPaint);
                canvas.drawCircle((float) this.centerX, (float) this.centerY, this.smallRadius, this.dotPaint);
                canvas.drawCircle((float) this.rightX, (float) this.centerY, this.largeRadius, this.activePaint);
                return;
            default:
                return;
        }
    }

    private void setFrame(int frame2) {
        this.frame = frame2;
        invalidate();
    }

    public void start() {
        this.running = true;
        this.frame = 0;
        // Removing the ticker before posting keeps a second start from running two tickers at
        // once, which would double the animation speed.
        this.handler.removeCallbacks(this.frameTicker);
        this.handler.post(this.frameTicker);
    }

    public void stop() {
        this.running = false;
        this.frame = 0;
        this.handler.removeCallbacks(this.frameTicker);
    }

    public boolean isRunning() {
        return this.running;
    }

    public void setLightColors() {
        // The new colors take effect on the next draw, since neither method invalidates the view.
        this.dotPaint.setColor(getResources().getColor(2131099969));
        this.activePaint.setColor(getResources().getColor(2131099966));
    }

    public void setDarkColors() {
        this.dotPaint.setColor(getResources().getColor(2131099939));
        this.activePaint.setColor(getResources().getColor(2131099938));
    }
}
