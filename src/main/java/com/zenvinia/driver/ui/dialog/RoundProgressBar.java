/*
 * Draws a circular progress indicator: a background ring, a percentage label in the middle, and
 * either a progress arc or a filled sector, chosen by drawStyle. Colors, sizes, max and style come
 * from CircleProgressBar attributes in the constructor. setProgress clamps the value and schedules
 * a redraw, and onDraw derives every shape from the current width and the fields.
 */
package com.zenvinia.driver.ui.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.zenvinia.driver.R;

public class RoundProgressBar extends View {

    private Paint paint;
    private int cricleColor;


    private int cricleProgressColor;

    private int mTextColor;

    private float textSize;

    private float mRoundWidth;

    private int mMax;


    private int progress;

    private boolean showText;

    private int drawStyle;

    private RectF arcBounds;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();

        // Attributes are read by index: 0 ring color, 1 ring width, 2 progress color, 3 text
        // color, 4 text size, 5 max, 6 draw style, 7 show text; the array is recycled once they
        // are read.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);

        cricleColor = mTypedArray.getColor(0, 0xFFFF0000);
        cricleProgressColor = mTypedArray.getColor(2, 0xFF00FF00);
        mTextColor = mTypedArray.getColor(3, 0xFF00FF00);
        textSize = mTypedArray.getDimension(4, 15);
        mRoundWidth = mTypedArray.getDimension(1, 5);
        mMax = mTypedArray.getInteger(5, 100);
        showText = mTypedArray.getBoolean(7, true);
        drawStyle = mTypedArray.getInt(6, 0);

        mTypedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centre = getWidth() / 2;
        // Only the width is used, for both centre coordinates. The radius is pulled in by half the
        // stroke so the ring stays inside the view, e.g. width 100 and stroke 10 give centre 50
        // and radius 45.
        int radius = (int) (centre - mRoundWidth / 2);

        paint.setColor(cricleColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(mRoundWidth);
        paint.setAntiAlias(true);

        canvas.drawCircle(centre, centre, radius, paint);
        paint.setStrokeWidth(0);
        paint.setColor(mTextColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD);

        // Integer division truncates: progress 33 of max 200 gives 16, shown as 16%.
        int percent = progress * 100 / mMax;
        float textWidth = paint.measureText(percent + "%");

        if (showText && drawStyle == 0) {
            // The baseline is shifted down by a third of the text size plus 2px so the label sits
            // near the vertical centre.
            canvas.drawText(percent + "%", centre - textWidth / 2, centre + textSize / 3 + 2f, paint);
        }

        paint.setStrokeWidth(mRoundWidth);
        paint.setColor(cricleProgressColor);

        // Allocated on the first draw and updated on every draw to follow size and stroke width.
        if (arcBounds == null) {
            arcBounds = new RectF();
        }
        arcBounds.set(centre - radius, centre - radius, centre + radius, centre + radius);
        switch (drawStyle) {
            case 0:
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawArc(arcBounds,
                        -90f, progress * 360 / mMax, false, paint);
                break;
            case 1:
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                // Style 1 fills a pie sector starting at 3 o'clock and draws nothing at zero
                // progress.
                if (progress == 0) break;
                canvas.drawArc(arcBounds,
                        0f, progress * 360 / mMax, true, paint);
                break;
        }
    }

    public synchronized int getmMax() {
        return mMax;
    }


    public synchronized void setmMax(int mMax) {
        // A positive max keeps the divisions in onDraw valid.
        if (mMax <= 0) {
            throw new IllegalArgumentException("mMax must be greater than 0");
        }
        this.mMax = mMax;
    }


    public synchronized int getProgress() {
        return progress;
    }


    public synchronized void setProgress(int progress) {
        // Clamps the value into 0..mMax. postInvalidate lets this be called off the UI thread.
        if (progress < 0) {
            progress = 0;
        }
        if (progress > mMax) {
            progress = mMax;
        }
        if (progress <= mMax) {
            this.progress = progress;
            postInvalidate();
        }

    }

    public int getCricleColor() {
        return cricleColor;
    }

    /**
     * The color and size setters only store the value; it shows on the next redraw.
     */
    public void setCricleColor(int cricleColor) {
        this.cricleColor = cricleColor;
    }

    public int getCricleProgressColor() {
        return cricleProgressColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.cricleProgressColor = cricleProgressColor;
    }

    public int getmTextColor() {
        return mTextColor;
    }

    public void setmTextColor(int mTextColor) {
        this.mTextColor = mTextColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getmRoundWidth() {
        return mRoundWidth;
    }

    public void setmRoundWidth(float mRoundWidth) {
        this.mRoundWidth = mRoundWidth;
    }
}
