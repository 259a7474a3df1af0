/*
 * Custom view that draws a ring: a full grey track, a purple progress arc and a white number
 * centred inside. setProgress stores the value and repaints, and onMeasure keeps the arc's
 * rectangle sized to the view. draw reuses one Paint, switching its style and colour for each
 * element.
 */
package com.didi.safety.god.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.didi.safety.god.util.DensityUtil;

public class ProgressBar extends View {
    private Paint paint;
    private int progressColor = 0xFF7F00FF, trackColor = 0xFF868483, textColor = 0xFFFFFFFF;
    private int strokeWidth = DensityUtil.dp2px(4);
    private RectF rect;
    private int progress = 10;
    private int textSize = DensityUtil.dp2px(21);

    public ProgressBar(Context context) {
        super(context);
        initPaint();
    }

    public ProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public ProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public ProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaint();
    }

    private void initPaint(){
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(progressColor);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);
        rect = new RectF();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Inset by half the stroke on each side so the stroke, which is centred on the path, stays
        // inside the view; with a 4dp stroke the circle sits 2dp in.
        rect.set(strokeWidth/2,strokeWidth/2, getMeasuredWidth()-strokeWidth/2,getMeasuredHeight()-strokeWidth/2);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Reset to STROKE because the previous draw left the paint in FILL for the text.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(trackColor);
        canvas.drawArc(rect, 0, 360, false, paint);
        paint.setColor(progressColor);
        float percent = progress*1.0f / 100;
        // Starts at 270 degrees, the top, and the negative sweep runs counter-clockwise: progress
        // 25 gives -90, ending at the left.
        canvas.drawArc(rect, 270, -(int)(360*percent) , false, paint);

        // draw text
        paint.setStrokeJoin(Paint.Join.BEVEL);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Baseline that centres the glyphs vertically, since fm.top is negative and fm.bottom
        // positive relative to the baseline.
        int top = (int) (rect.centerY() - fm.top/2 - fm.bottom/2);
        // Shows a number from 0 to 3: exactly 0 or 100 give 0 or 3, and anything else truncates
        // 3*percent and adds one, so progress 50 gives 1.5, then 1, then 2.
        canvas.drawText(String.valueOf((percent==0||percent == 1)?(int)(3*percent):((int)(3*percent))+1), rect.centerX(), top, paint);
    }
}
