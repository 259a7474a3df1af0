/*
 * Draws the scanner overlay: a tinted mask around a centred square finder, a scan-line bitmap that
 * slides down inside the finder, and four corner brackets. onDraw first paints the mask bands,
 * then draws the line into a layer bounded to the finder and trims it with a DST_IN rectangle,
 * then draws corners on top. It reschedules itself every 10 ms for the finder area, so
 * drawScanLine advances scanLineOffset each frame. maskPaint is shared by every step, so each step
 * sets its colour before use.
 */
package com.zenvinia.driver.scannerqr.camera3.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zenvinia.driver.R;
import com.zenvinia.driver.util.DimenUtils;

public final class QrCodeFinderView extends RelativeLayout{

    /**
     * Colours are read once from resources at construction and reused on every frame.
     */
    private final int maskColor;
    private final int cornerColor;
    private final int lineColor;

    public QrCodeFinderView(Context context) {
        this(context, null);
    }

    public QrCodeFinderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QrCodeFinderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        framePaint.setAntiAlias(true);
        framePaint.setStrokeWidth(DimenUtils.dpToPx(2.0F));
        Resources resources = getResources();
        maskColor = resources.getColor(R.color.title_bar_bg);
        cornerColor = resources.getColor(R.color.dark_font_screen);
        lineColor = resources.getColor(R.color.qrcode_line_green);
        initFinderRect();
    }

    private Rect finderRect;
    private Bitmap scanBitmap;
    /**
     * In the layout editor nothing is set up and finderRect stays null, so onDraw draws nothing
     * there.
     */
    private void initFinderRect(){
        if (isInEditMode()){
            return;
        }
        // A RelativeLayout skips onDraw by default; this turns drawing on.
        setWillNotDraw(false);
        int finderWidth = getResources().getDimensionPixelSize(R.dimen.qrcode_finder_width_height);
        int finderTopMargin = getResources().getDimensionPixelOffset(R.dimen.qrcode_finder_top_margin);
        finderRect = new Rect();
        // Centres the square horizontally on the screen: screen width 1080 and finder 600 give
        // left 240, right 840, and bottom = top margin + 600.
        finderRect.left = (DimenUtils.getScreenWidth() - finderWidth)/2;
        finderRect.top = finderTopMargin;
        finderRect.right = finderRect.left + finderWidth;
        finderRect.bottom = finderRect.top + finderWidth;

        Drawable res = getResources().getDrawable(R.drawable.qr_line);

        // Only a BitmapDrawable yields a bitmap; otherwise scanBitmap stays null and no scan line
        // is drawn.
        if (res instanceof BitmapDrawable) {
            scanBitmap = ((BitmapDrawable) res).getBitmap();
        }
    }



    private final RectF unusedRect = new RectF();

    /**
     * DST_IN keeps the layer's pixels only where the drawn source is opaque, so an opaque
     * rectangle over the finder keeps everything inside it.
     */
    PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint();

    @Override
    public void onDraw(Canvas canvas) {
        if (isInEditMode()){
            return;
        }
        Rect frame = finderRect;
        if (frame == null) {
            return;
        }
        final int width = getWidth();
        final int height = getHeight();
        // Draw the exterior (i.e. outside the framing rect) darkened

        maskPaint.setColor(maskColor);
        // Four bands cover the view around the finder: full-width top, left strip, right strip
        // starting at frame.right + 1, and full-width bottom starting at frame.bottom + 1, which
        // the side bands reach.
        canvas.drawRect(0, 0, width, frame.top, maskPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, maskPaint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, maskPaint);
        canvas.drawRect(0, frame.bottom + 1, width, height, maskPaint);

        maskPaint.setColor(Color.WHITE);
        // The layer is bounded to the finder, so scan-line pixels outside it (the bitmap starts
        // above the finder and is centred on the screen) are dropped when the layer is restored.
        int saveCount = canvas.saveLayer(frame.left, frame.top, frame.right, frame.bottom, maskPaint, Canvas.MATRIX_SAVE_FLAG
                | Canvas.CLIP_SAVE_FLAG
                | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

        drawScanLine(canvas, frame);

        maskPaint.setXfermode(xfermode);
        canvas.drawRect(frame, maskPaint);
        // Clearing the transfer mode is needed before restore, or the corners would also be drawn
        // with DST_IN.
        maskPaint.setXfermode(null);
        canvas.restoreToCount(saveCount);

        // Drawn after the layer is restored, so the corners are not clipped to the layer.
        drawCorners(canvas, frame);

        //刷新界面
        postInvalidateDelayed(10, frame.left, frame.top, frame.right, frame.bottom);
    }

    private static final int CORNER_OUTER_OFFSET = 0;
    /**
     * Used as outerOffset, pulling each bracket 10 px inside the finder edges; the outer offset of
     * 0 leaves edges unchanged.
     */
    private static final int CORNER_INNER_OFFSET = 10;
    private int cornerStroke;
    private int cornerLength;
    private int scanLineOffset = 0;

    private void drawCorners(Canvas canvas, Rect frame) {
        // Only the last assignments take effect on each draw: 6 px stroke and 30 px arms.
        cornerStroke = 8;
        cornerLength = 40;
        cornerStroke = 6;
        cornerLength = 30;

        maskPaint.setColor(cornerColor);
        maskPaint.setAlpha(0xff);
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setStrokeWidth(cornerStroke);

        int left = frame.left;
        int top = frame.top;
        int right = frame.right;
        int bottom = frame.bottom;
        int outerOffset = CORNER_INNER_OFFSET;

        // top left corner
        canvas.drawRect(
                left - CORNER_OUTER_OFFSET + outerOffset,
                top - CORNER_OUTER_OFFSET + outerOffset,
                left - CORNER_OUTER_OFFSET + cornerLength + outerOffset,
                top - CORNER_OUTER_OFFSET + cornerStroke + outerOffset,
                maskPaint);
        // Each corner is two filled bars: with left 240 and top 200, the horizontal bar is
        // (250,210)-(280,216) and this vertical one is (250,210)-(256,240).
        canvas.drawRect(
                left - CORNER_OUTER_OFFSET + outerOffset,
                top - CORNER_OUTER_OFFSET + outerOffset,
                left - CORNER_OUTER_OFFSET + cornerStroke + outerOffset,
                top - CORNER_OUTER_OFFSET + cornerLength + outerOffset,
                maskPaint);

        //top right corner
        canvas.drawRect(
                right + CORNER_OUTER_OFFSET - cornerLength - outerOffset,
                top - CORNER_OUTER_OFFSET + outerOffset,
                right + CORNER_OUTER_OFFSET - outerOffset,
                top - CORNER_OUTER_OFFSET + cornerStroke + outerOffset,
                maskPaint);
        canvas.drawRect(
                right + CORNER_OUTER_OFFSET - cornerStroke - outerOffset,
                top - CORNER_OUTER_OFFSET + outerOffset,
                right + CORNER_OUTER_OFFSET - outerOffset,
                top - CORNER_OUTER_OFFSET + cornerLength + outerOffset,
                maskPaint);

        // bottom left corner
        canvas.drawRect(
                left - CORNER_OUTER_OFFSET + outerOffset,
                bottom + CORNER_OUTER_OFFSET - cornerLength - outerOffset,
                left - CORNER_OUTER_OFFSET + cornerStroke + outerOffset,
                bottom + CORNER_OUTER_OFFSET - outerOffset,
                maskPaint);
        canvas.drawRect(
                left - CORNER_OUTER_OFFSET + outerOffset,
                bottom + CORNER_OUTER_OFFSET - cornerStroke - outerOffset,
                left - CORNER_OUTER_OFFSET + cornerLength + outerOffset,
                bottom + CORNER_OUTER_OFFSET - outerOffset,
                maskPaint);

        // bottom right corner
        canvas.drawRect(
                right + CORNER_OUTER_OFFSET - cornerLength - outerOffset,
                bottom + CORNER_OUTER_OFFSET - cornerStroke - outerOffset,
                right + CORNER_OUTER_OFFSET - outerOffset,
                bottom + CORNER_OUTER_OFFSET - outerOffset,
                maskPaint);
        canvas.drawRect(
                right + CORNER_OUTER_OFFSET - cornerStroke - outerOffset,
                bottom + CORNER_OUTER_OFFSET - cornerLength - outerOffset,
                right + CORNER_OUTER_OFFSET - outerOffset,
                bottom + CORNER_OUTER_OFFSET - outerOffset,
                maskPaint);
    }

    private void drawScanLine(Canvas canvas, Rect frame) {
        // The step is density times 4/3 in integer math: density 3.0 gives 6 and then a 4 px step,
        // density 1.5 gives 3 and a 2 px step.
        int density = (int)(getResources().getDisplayMetrics().density * 2);
        int step = density * 2/3;
        // Once the line passes the finder bottom it restarts one bitmap height above the top, so
        // it slides back into view from above.
        if (scanLineOffset > frame.bottom){
            scanLineOffset = frame.top - (scanBitmap != null ? scanBitmap.getHeight() : 0);
        }
        //每次绘制移动的步数
        scanLineOffset += step;
        int top = scanLineOffset;
        //在扫描框中的图像
        if (scanBitmap != null){
            // Centred on the screen width like finderRect, so the bitmap lines up with the finder.
            int left = (DimenUtils.getScreenWidth() - scanBitmap.getWidth())/2;
            canvas.drawBitmap(scanBitmap,left , top, maskPaint);
        }
    }
}
