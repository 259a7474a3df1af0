/*
 * Draws a looping three-dot loading indicator. init reads a colour and four pixel sizes from
 * resources. Each onDraw draws three dots centred on the view's width, with one dot smaller than
 * the other two, then advances frame and posts frameRunnable 300 ms later. The runnable only
 * invalidates, and the next draw schedules the one after it, so the cycle keeps running for as
 * long as the view is drawn.
 */
package com.didi.sdk.business.order_serving.tripend.rating.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class RatingProgressView extends View {

    private Paint paint;

    private int dotRadius;
    private int activeDotRadius;
    private int dotSpacing;
    private int dotCenterY;

    /**
     * Always 0, 1 or 2, and it picks which of the three dots is drawn small.
     */
    private int frame = 0;

    /**
     * Each draw posts this runnable again, so the animation continues from draw to draw rather
     * than from a timer.
     */
    private final Runnable frameRunnable = new Runnable() {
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

    public void init(Context context) {
        paint = new Paint();
        paint.setColor(context.getResources().getColor(R.color.orange_BF7143));
        paint.setAntiAlias(true);

        dotRadius = context.getResources().getDimensionPixelSize(R.dimen.kf_px5);
        activeDotRadius = context.getResources().getDimensionPixelSize(R.dimen.kf_px6);
        dotSpacing = context.getResources().getDimensionPixelSize(R.dimen.kf_px4);
        dotCenterY = context.getResources().getDimensionPixelSize(R.dimen.kf_px8);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Despite its name this is the full width, and each call halves it. With width 200,
        // spacing 4 and radius 5, the dots sit at x = 86, 100 and 114.
        int centerX = getMeasuredWidth();
        // three dots; the one drawn with dotRadius moves one step per frame
        if (frame == 0) {
            canvas.drawCircle(centerX / 2 - dotSpacing - dotRadius * 2, dotCenterY, dotRadius, paint);
            canvas.drawCircle(centerX / 2, dotCenterY, activeDotRadius, paint);
            canvas.drawCircle(centerX / 2 + dotSpacing + dotRadius * 2, dotCenterY, activeDotRadius, paint);
        } else if (frame == 1) {
            canvas.drawCircle(centerX / 2 - dotSpacing - dotRadius * 2, dotCenterY, activeDotRadius, paint);
            canvas.drawCircle(centerX / 2, dotCenterY, dotRadius, paint);
            canvas.drawCircle(centerX / 2 + dotSpacing + dotRadius * 2, dotCenterY, activeDotRadius, paint);
        } else if (frame == 2) {
            canvas.drawCircle(centerX / 2 - dotSpacing - dotRadius * 2, dotCenterY, activeDotRadius, paint);
            canvas.drawCircle(centerX / 2, dotCenterY, activeDotRadius, paint);
            canvas.drawCircle(centerX / 2 + dotSpacing + dotRadius * 2, dotCenterY, dotRadius, paint);
        }
        // The increment happens before the modulo, so frame goes 0, 1, 2, 0; for example, 2
        // becomes 3 % 3 = 0.
        frame = ++frame % 3;
        postDelayed(frameRunnable, 300);
    }
}
