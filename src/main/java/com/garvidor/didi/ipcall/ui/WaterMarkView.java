/*
 * Draws a repeated, rotated line of text as a watermark over a background colour. The text, size,
 * colours and angle come from XML attributes, and setText replaces the text and redraws. Touches
 * are never consumed, so they pass to the views below.
 */
package com.garvidor.didi.ipcall.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenvinia.driver.R;
import com.garvidor.didi.ipcall.helper.DisplayUtils;

/**
 * rotate text loop
 */
public class WaterMarkView extends View {
    private Paint paint = new Paint();

    private String text;
    private float textSize;
    private int textColor;
    private int backgroundColor;
    private int rotation;

    public WaterMarkView(Context context) {
        this(context, null);
    }

    public WaterMarkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaterMarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by index from the WaterMarkView styleable. The defaults are 16dp
        // text, black text, a transparent background and a -30 degree angle.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.WaterMarkView);
        text = typedArray.getString(4);
        textSize = typedArray.getDimension(3, DisplayUtils.dpToPx(getContext(), 16.0F));
        textColor = typedArray.getColor(2, Color.BLACK);
        backgroundColor = typedArray.getColor(0, Color.TRANSPARENT);
        rotation = typedArray.getInt(1, -30);
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no text, nothing is drawn at all, not even the background colour.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        canvas.drawColor(backgroundColor);
        paint.setColor(textColor);
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);

        canvas.save();
        // The rotation is around the top-left origin. To keep the visible area covered after
        // rotating, the grid runs from -2 to +2 times the view's size. For example, with a width
        // of 1080 px, posX goes from -2160 to 2160 in steps of the text width plus 45dp.
        canvas.rotate(rotation);
        float textWidth = paint.measureText(text);
        float offsetHeight = DisplayUtils.dpToPx(getContext(), 50.0F);
        float offsetWidth = DisplayUtils.dpToPx(getContext(), 45.0F) + textWidth;
        for (float posY = -2*height; posY<=2*height; posY+=offsetHeight) {
            for (float posX=-2*width; posX<=2*width; posX+=offsetWidth) {
                canvas.drawText(text, posX, posY, paint);
            }
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }
}
