/*
 * Draws three dots centered across the width at a fixed y and animates them by redrawing every 300
 * ms. Each onDraw draws one dot at dotRadius and the other two at activeRadius, choosing by phase
 * which position gets the dotRadius one. It then moves phase on modulo 3 and posts a task that
 * calls invalidate, which brings the next onDraw.
 */
package com.zenvinia.driver.rating.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 进度条
 */
public class RatingProgressView extends View {

    private Paint paint;
    /**
     * 圆点半径
     */
    private int dotRadius;

    private int activeRadius;

    /**
     * Gap between neighbouring dots, added to one dotRadius diameter to place the side dots.
     */
    private int dotSpacing;
    private int centerY;
    /**
     * 记录当前的阶段
     */
    private int phase = 0;
    private Runnable animationTask = new Runnable() {
        @Override
        public void run() {
            invalidate();
        }
    };

    public RatingProgressView(Context context) {
        super(context);
        init(context);
    }

    public RatingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RatingProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Reads the color and every size from resources once; onDraw uses only these fields.
     */
    public void init(Context context) {
        paint = new Paint();
        paint.setColor(context.getResources().getColor(2131100577));
        paint.setAntiAlias(true);
        dotRadius = context.getResources().getDimensionPixelSize(2131167495);
        activeRadius = context.getResources().getDimensionPixelSize(2131167496);
        dotSpacing = context.getResources().getDimensionPixelSize(2131167493);
        centerY = context.getResources().getDimensionPixelSize(2131167494);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getMeasuredWidth();
        if (phase == 0) {
            int widthHalf = width / 2;
            // Side dots sit dotSpacing plus one small-dot diameter from the center: width 300,
            // spacing 10 and radius 4 put them at x 132, 150 and 168.
            canvas.drawCircle(widthHalf - dotSpacing - dotRadius * 2, centerY, dotRadius, paint);
            canvas.drawCircle(widthHalf, centerY, activeRadius, paint);
            canvas.drawCircle(widthHalf + dotSpacing + dotRadius * 2, centerY, activeRadius, paint);
        } else if (phase == 1) {
            int widthHalf = width / 2;
            canvas.drawCircle(widthHalf - dotSpacing - dotRadius * 2, centerY, activeRadius, paint);
            canvas.drawCircle(widthHalf, centerY, dotRadius, paint);
            canvas.drawCircle(widthHalf + dotSpacing + dotRadius * 2, centerY, activeRadius, paint);
        } else if (phase == 2) {
            int widthHalf = width / 2;
            canvas.drawCircle(widthHalf - dotSpacing - dotRadius * 2, centerY, activeRadius, paint);
            canvas.drawCircle(widthHalf, centerY, activeRadius, paint);
            canvas.drawCircle(widthHalf + dotSpacing + dotRadius * 2, centerY, dotRadius, paint);
        }
        canvas.drawCircle(width, getMeasuredHeight(), dotRadius, paint);
        // Phase runs 0, 1, 2, 0 and so on, so the dotRadius dot moves left, then middle, then
        // right.
        phase = (phase + 1) % 3;
        // Posting from onDraw keeps the loop going: each draw queues the next invalidate.
        postDelayed(animationTask, 300);

    }

}
