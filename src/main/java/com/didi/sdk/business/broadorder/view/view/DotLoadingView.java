/*
 * Draws three dots in a row and animates a larger, differently colored dot that steps from left to
 * right. start posts frameTicker on a Handler; the ticker sets the frame, invalidates the view and
 * reposts itself every 200 ms, and onDraw uses the frame to choose which dot is large. Frame 0
 * draws all dots small and is the idle frame set by start and stop. Positions and sizes come from
 * dimension resources in initDimens. Colors come from applyDefaultColors or applyAltColors, and
 * until one of them runs, both paints keep Paint's default black.
 */
package com.didi.sdk.business.broadorder.view.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.didi.sdk.util.ColorUtil;
import com.zenvinia.driver.R;

public class DotLoadingView extends View {

    /**
     * These field defaults are replaced by resource values in initDimens.
     */
    private int dotSpacing = 130;
    private int dotSize = 40;

    private float smallRadius = 8f;
    private float largeRadius = 12f;
    private int dotX1;
    private int dotX2;
    private int dotX3;

    private int dotCenterY;
    private Paint activePaint;
    private Paint dotPaint;

    /**
     * 0 draws all dots small; 1 to 3 mark which dot is drawn large.
     */
    private int frame = 0;
    private boolean running = false;

    /**
     * Handler() binds to the looper of the thread that builds the view, so frameTicker runs on
     * that thread.
     */
    private final Handler handler = new Handler();
    Runnable frameTicker = new Runnable() {
        public void run() {
            // After start, the frames go 0, 1, 2, 3, 1, 2, 3 and so on; 0 appears only on the
            // first run because the counter wraps to 1.
            setFrame(frame);
            frame++;
            if (frame >= 4) {
                frame = 1;
            }
            handler.postDelayed(frameTicker, 200);
        }
    };

    public DotLoadingView(Context context) {
        this(context, null);
    }

    public DotLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDuplicateParentStateEnabled(true);
        initDimens();
    }

    public DotLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDimens();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the pending ticker so it stops reposting itself once the view leaves the window.
        stop();
        super.onDetachedFromWindow();
    }

    private void initDimens() {
        dotSpacing = getResources().getDimensionPixelSize(R.dimen.orp_dot_spacing);
        dotSize = getResources().getDimensionPixelSize(R.dimen.orp_dot_size);
        // Radii are pixel sizes halved with integer division, so 9 px gives 4. The large radius is
        // half the full dot size, so the active dot spans the view's dot height.
        smallRadius = getResources().getDimensionPixelSize(R.dimen.orp_dot_radius_small) / 2;
        largeRadius = getResources().getDimensionPixelSize(R.dimen.orp_dot_size) / 2;

        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        activePaint = new Paint();
        activePaint.setAntiAlias(true);
        activePaint.setStyle(Paint.Style.FILL);

        // The outer dots sit 3/28 of the width in from each edge, rounded. For dotSpacing 130,
        // 130*3/28 = 13.9, adding 0.5 and truncating gives 14, so the dots sit at 14, 65 and 116.
        float quarter = (dotSpacing * 3.0f / 28.0f + 0.5f);
        dotX1 = (int) quarter;
        dotX2 = dotSpacing / 2;
        dotX3 = dotSpacing - dotX1;
        dotCenterY = dotSize / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(ColorUtil.getColor(getContext(), R.color.orp_transparent));
        switch (frame) {
            case 1:
                canvas.drawCircle(dotX1, dotCenterY, largeRadius, activePaint);
                canvas.drawCircle(dotX2, dotCenterY, smallRadius, dotPaint);
                canvas.drawCircle(dotX3, dotCenterY, smallRadius, dotPaint);
                break;
            case 2:
                canvas.drawCircle(dotX1, dotCenterY, smallRadius, dotPaint);
                canvas.drawCircle(dotX2, dotCenterY, largeRadius, activePaint);
                canvas.drawCircle(dotX3, dotCenterY, smallRadius, dotPaint);
                break;
            case 3:
                canvas.drawCircle(dotX1, dotCenterY, smallRadius, dotPaint);
                canvas.drawCircle(dotX2, dotCenterY, smallRadius, dotPaint);
                canvas.drawCircle(dotX3, dotCenterY, largeRadius, activePaint);
                break;
            case 0:
                canvas.drawCircle(dotX1, dotCenterY, smallRadius, dotPaint);
                canvas.drawCircle(dotX2, dotCenterY, smallRadius, dotPaint);
                canvas.drawCircle(dotX3, dotCenterY, smallRadius, dotPaint);
                break;
        }

    }

    private void setFrame(int frame) {
        this.frame = frame;
        invalidate();
    }

    public void start() {
        running = true;
        frame = 0;
        // Removing the ticker first keeps repeated start calls from running two tickers at double
        // speed.
        handler.removeCallbacks(frameTicker);
        handler.post(frameTicker);
    }

    public void stop() {
        running = false;
        // Resets to the idle frame, in which all dots are small.
        frame = 0;
        handler.removeCallbacks(frameTicker);
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * BroadOrderButton calls this or applyAltColors on each setState, so the dot colors follow the
     * button style.
     */
    public void applyDefaultColors() {
        dotPaint.setColor(getResources().getColor(R.color.orp_gray_96));
        activePaint.setColor(getResources().getColor(R.color.orp_white));
    }

    public void applyAltColors() {
        dotPaint.setColor(getResources().getColor(R.color.orp_gray));
        activePaint.setColor(getResources().getColor(R.color.orp_gray_33));
    }

}
