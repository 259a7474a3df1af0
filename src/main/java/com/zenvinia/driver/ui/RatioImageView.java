/*
 * ImageView whose measured height is its measured width times a ratio from the RatioImageStyle
 * attributes, 1.0 by default. E.g. a width of 300 with a ratio of 0.5 measures 300 by 150.
 */
package com.zenvinia.driver.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.zenvinia.driver.R;

/**
 * 高宽比例固定的ImageView
 * height = (int) (width * ratio);
 */
public class RatioImageView extends AppCompatImageView {

    private float aspectRatio = 1.0f;

    public RatioImageView(Context context) {
        this(context, null);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readStyleAttributes(context, attrs, defStyleAttr);
    }

    private void readStyleAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        if (null == attrs) {
            return;
        }

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioImageStyle, defStyleAttr, 0);
        if (null != a) {
            // Reads index 0 of the styleable as a float, falling back to 1.0 when it is unset.
            float ratio = a.getFloat(0, 1.0f);

            aspectRatio = ratio;

            a.recycle();
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        float ratio = aspectRatio;
        // A zero or negative ratio, or a measured width of 0, keeps the size the superclass
        // measured.
        if (ratio <= 0) {
            return;
        }
        
        int width = getMeasuredWidth();
        if (width > 0) {
            // The cast truncates, e.g. 333 × 0.75 = 249.75 gives 249; heightMeasureSpec is not
            // consulted.
            int height = (int) (width * ratio);
            setMeasuredDimension(width, height);
        }
    }

}
