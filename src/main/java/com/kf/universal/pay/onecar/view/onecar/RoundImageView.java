/*
 * Draws the view into an off-screen ARGB bitmap, cuts chosen corners out of that bitmap, then
 * copies the result onto the real canvas, so the cut corners end up transparent. Each corner
 * helper builds a closed path covering the sliver between the square corner and a quarter ellipse.
 * That path is painted with a DST_OUT paint, which erases the pixels underneath. Radii and the
 * four corner flags come from XML attributes. When the view is built in code, the 12 default is
 * scaled by screen density instead, and the flags keep their false defaults.
 */
package com.kf.universal.pay.onecar.view.onecar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.zenvinia.driver.R;

/**
 * ImageView圆角-任意圆角，但圆角角度相同
 * 代码加载默认使用12dp的默认圆角
 */
public class RoundImageView extends AppCompatImageView {

    /**
     * Horizontal and vertical radii in pixels once initAttributes has run. The quarter ellipse in
     * each corner is 2*X wide and 2*Y tall.
     */
    private int cornerRadiusX = 12;
    private int cornerRadiusY = 12;

    private Paint cornerPaint;
    private Paint bitmapPaint;

    /**
     * Only corners whose flag is true are cut in draw. All four start false.
     */
    private boolean topLeftRound = false;
    private boolean bottomLeftRound = false;
    private boolean topRightRound = false;
    private boolean bottomRightRound = false;

    public RoundImageView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
            // 按 R.styleable.RoundImageView 中的属性下标读取
            cornerRadiusX = array.getDimensionPixelSize(1, cornerRadiusX);
            // Index 0 is read as the Y radius and index 1 as the X radius. XML dimensions arrive
            // already in pixels, so no density scaling is applied on this path.
            cornerRadiusY = array.getDimensionPixelSize(0, cornerRadiusY);
            bottomLeftRound = array.getBoolean(2, bottomLeftRound);
            topLeftRound = array.getBoolean(3, topLeftRound);
            topRightRound = array.getBoolean(5, topRightRound);
            bottomRightRound = array.getBoolean(4, bottomRightRound);
            // Returns the TypedArray to the framework's pool, so it must come after every read
            // above.
            array.recycle();
        } else {
            // Code-built instances treat 12 as dp. For example, density 3.0 gives 36 px, and
            // density 2.625 gives 31.5, truncated to 31.
            float density = context.getResources().getDisplayMetrics().density;
            cornerRadiusX = (int) (cornerRadiusX * density);
            cornerRadiusY = (int) (cornerRadiusY * density);
        }

        cornerPaint = new Paint();
        cornerPaint.setColor(0xFFFFFFFF);
        cornerPaint.setAntiAlias(true);
        // DST_OUT clears destination pixels in proportion to the source alpha. The opaque white
        // colour therefore fully erases whatever the path covers, and the hue itself plays no
        // part.
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        bitmapPaint = new Paint();
        // A null xfermode means ordinary source-over drawing when the finished bitmap is copied
        // onto the screen canvas.
        bitmapPaint.setXfermode(null);
    }

    @Override
    public void draw(Canvas canvas) {
        // Bitmap.createBitmap throws IllegalArgumentException for a zero width or height, so a
        // view not yet laid out draws normally, without rounding.
        if (getWidth() > 0 && getHeight() > 0) {
            // A full-size bitmap is allocated on every draw call. The view's normal content is
            // rendered into it first, so the corner cuts act on that content.
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas bitmapCanvas = new Canvas(bitmap);
            super.draw(bitmapCanvas);

            if (topLeftRound) {
                drawTopLeftCorner(bitmapCanvas);
            }
            if (bottomLeftRound) {
                drawBottomLeftCorner(bitmapCanvas);
            }
            if (bottomRightRound) {
                drawBottomRightCorner(bitmapCanvas);
            }
            if (topRightRound) {
                drawTopRightCorner(bitmapCanvas);
            }

            // The erased corner pixels are transparent in the bitmap, so whatever lies under the
            // view shows through there.
            canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
            // The bitmap is created anew each frame, so its pixel memory is released here rather
            // than held until garbage collection.
            bitmap.recycle();
        } else {
            super.draw(canvas);
        }
    }

    /**
     * The path runs from (0, Y) up to (0, 0) and across to (X, 0). It then follows the oval's arc
     * from its top point (-90 degrees) backwards 90 degrees to its left point, and closes. With X
     * = Y = 36, the region is bounded by the two 36 px edges and the curve.
     */
    private void drawTopLeftCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0, cornerRadiusY);
        path.lineTo(0, 0);
        path.lineTo(cornerRadiusX, 0);
        RectF oval = new RectF(0, 0, cornerRadiusX * 2, cornerRadiusY * 2);
        path.arcTo(oval, -90, -90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    /**
     * Mirror of the top-left path. The arc starts at the oval's bottom point (90 degrees) and
     * sweeps clockwise to its left point (180 degrees), which is where the path began.
     */
    private void drawBottomLeftCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0, getHeight() - cornerRadiusY);
        path.lineTo(0, getHeight());
        path.lineTo(cornerRadiusX, getHeight());
        RectF oval = new RectF(0, getHeight() - cornerRadiusY * 2, cornerRadiusX * 2, getHeight());
        path.arcTo(oval, 90, 90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    /**
     * The path starts at (width - X, height) and runs to the bottom-right corner, then up to
     * (width, height - Y). The arc then goes from the oval's right point (0 degrees) clockwise to
     * its bottom point, meeting the start.
     */
    private void drawBottomRightCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(getWidth() - cornerRadiusX, getHeight());
        path.lineTo(getWidth(), getHeight());
        path.lineTo(getWidth(), getHeight() - cornerRadiusY);
        RectF oval = new RectF(getWidth() - (cornerRadiusX * 2), getHeight() - cornerRadiusY * 2, getWidth(), getHeight());
        path.arcTo(oval, 0, 90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    /**
     * The path starts at (width, Y) and runs to the top-right corner, then left to (width - X, 0).
     * The arc then goes from the oval's top point (-90 degrees) clockwise to its right point (0
     * degrees).
     */
    private void drawTopRightCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(getWidth(), cornerRadiusY);
        path.lineTo(getWidth(), 0);
        path.lineTo(getWidth() - cornerRadiusX, 0);
        RectF oval = new RectF(getWidth() - (cornerRadiusX * 2), 0, getWidth(), cornerRadiusY * 2 + 0);
        path.arcTo(oval, -90, 90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }
}
