/*
 * Draws the scanner overlay on top of the camera preview, using the scan frame rectangle read from
 * ScanFrameManager on every draw. Each onDraw darkens the four strips around the frame. If
 * resultBitmap is set, it paints that bitmap into the frame. Otherwise it draws white corner
 * brackets, a scan line that moves down and wraps, and a centred prompt above the frame, then
 * schedules a redraw of the frame area 10 ms later, which drives the animation. scanLineY carries
 * the line position from one draw to the next, and setScanMsg may replace the prompt at any time.
 */
package com.zenvinia.driver.scannerqr.zxing.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.zenvinia.driver.R;
import com.zenvinia.driver.scannerqr.zxing.frame.ScanFrameManager;

import java.util.Collection;
import java.util.HashSet;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle and partial
 * transparency outside it, as well as the scan line animation.
 */
public final class ViewfinderView extends View {

    Bitmap scanLineBitmap;
    /**
     * Static, so every constructor overwrites it with its own display density; it converts dp
     * values to pixels in the constructor and in onDraw.
     */
    private static float density;    //屏幕密度
    private final Paint paint;
    //扫描线的移动位置y
    private int scanLineY;
    //扫描线的实际区域
    Rect scanLineRect = new Rect();
    //是否已经初始化扫描线的移动位置
    private boolean initialized = false;
    private int frameBottom;
    /**
     * 相机旁边冒出来的提示语
     */
    private String scanMsg;

    private final int maskColor;    //框外的颜色
    private final int resultMaskColor;    //框外的颜色
    /**
     * When non-null, onDraw paints this bitmap instead of the corners, scan line and prompt, and
     * schedules no further redraw.
     */
    private Bitmap resultBitmap;
    private final Collection<ResultPoint> resultPoints;
    //扫描框4个角的长度与内缩距离
    private final int cornerLength;
    private final int cornerInset;
    private final Context context;

    // This constructor is used when the class is built from an XML resource.
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        density = context.getResources().getDisplayMetrics().density;
        //将dp转换成像素
        cornerLength = (int) (12 * density);
        // At density 3, the corners are 36 px long and sit 24 px inside the frame edges.
        cornerInset = (int) (8 * density);
        // Initialize these once for performance rather than calling them every time in onDraw().
        paint = new Paint();
        Resources resources = getResources();
        maskColor = resources.getColor(R.color.result_image_transparent);
        resultMaskColor = resources.getColor(R.color.result_image_transparent);
        resultPoints = new HashSet<ResultPoint>(5);
        // The cast needs this drawable to be a BitmapDrawable, or a ClassCastException is thrown.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.ic_scan_golden_line_bar_horizontal);
        scanLineBitmap = bitmapDrawable.getBitmap();
    }

    public void setScanMsg(String scanMsg) {
        this.scanMsg = scanMsg;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // With no frame, nothing is drawn and no redraw is scheduled.
        Rect frame = ScanFrameManager.getInstance().getFrameRect();
        if (frame == null) {
            return;
        }
        // The first draw that has a frame starts the scan line at the frame's top edge.
        if (!initialized) {
            initialized = true;
            scanLineY = frame.top;
            frameBottom = frame.bottom;
        }

        int width = getWidth();
        int height = getHeight();

        // Draw the exterior (i.e. outside the framing rect) darkened
        // result mask color ： 扫描成功的颜色
        paint.setColor(resultBitmap != null ? resultMaskColor : maskColor);
        // The four strips leave columns frame.left to frame.right and rows frame.top to
        // frame.bottom unpainted.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

        if (resultBitmap != null) {
            // Draw the opaque result bitmap over the scanning rectangle
            paint.setAlpha(0xFF);
            // The bitmap is placed at the frame's top-left corner at its own size, not scaled to
            // the frame.
            canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
        } else {
            paint.setColor(context.getResources().getColor(android.R.color.white));

            // The frame Rect is shrunk in place to draw the corners, so its bounds are saved here
            // and restored below. The scan line, prompt and invalidate region then use the full
            // frame, and any other holder of this Rect object sees it unchanged.
            int tempLeft = frame.left;
            int tempTop = frame.top;
            int tempRight = frame.right;
            int tempBottom = frame.bottom;

            // For example, with a frame from 100 to 400 and an inset of 24 px, the corners are
            // drawn inside 124 to 376. Each corner is two bars 4 px thick and cornerLength long,
            // forming an L.
            frame.left += cornerInset;//左上角x坐标
            frame.top += cornerInset; //左上角y坐标
            frame.right -= cornerInset;   //右下角x坐标
            frame.bottom -= cornerInset;    //右下角y坐标

            // 左上角
            canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + 4, paint);
            canvas.drawRect(frame.left, frame.top, frame.left + 4, frame.top + cornerLength, paint);

            // 右上角
            canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + 4, paint);
            canvas.drawRect(frame.right - 4, frame.top, frame.right, frame.top + cornerLength, paint);

            // 左下角
            canvas.drawRect(frame.left, frame.bottom - 4, frame.left + cornerLength, frame.bottom, paint);
            canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + 4, frame.bottom, paint);

            // 右下角
            canvas.drawRect(frame.right - cornerLength, frame.bottom - 4, frame.right, frame.bottom, paint);
            canvas.drawRect(frame.right - 4, frame.bottom - cornerLength, frame.right, frame.bottom, paint);

            frame.left = tempLeft;
            frame.top = tempTop;
            frame.right = tempRight;
            frame.bottom = tempBottom;
            // The line moves down 3 dp per draw (9 px at density 3) and returns to the top once it
            // reaches or passes the frame bottom.
            scanLineY += (int) (3 * density);
            if (scanLineY >= frame.bottom) {
                scanLineY = frame.top;
            }

            scanLineRect.left = frame.left;
            scanLineRect.right = frame.right;
            scanLineRect.top = scanLineY;
            // The line is 1 dp tall, and the whole bitmap is stretched across the frame width.
            scanLineRect.bottom = scanLineRect.top + (int) (1 * density);
            canvas.drawBitmap(scanLineBitmap, null, scanLineRect, paint);
            //画提示语
            paint.setColor(getResources().getColor(android.R.color.white));
            paint.setTextSize(14 * density);
            // setColor also sets alpha, so alpha is set afterwards; the prompt is drawn at about
            // half opacity.
            paint.setAlpha(0x80);
            paint.setAntiAlias(true);
            paint.setTypeface(Typeface.create("System", Typeface.BOLD));
            if (TextUtils.isEmpty(scanMsg)) {
                // The fallback is stored in scanMsg, so a later setScanMsg call still replaces it.
                scanMsg = getResources().getString(R.string.scan_prompt);
            }
            float textWidth = paint.measureText(scanMsg);
            // The text is centred horizontally, with its baseline 15 dp above the frame top.
            canvas.drawText(scanMsg, (width - textWidth) / 2, frame.top - 15 * density, paint);
            paint.setAlpha(0x40);
            // Only the frame area is invalidated, so each draw schedules the next one for as long
            // as no result bitmap is set.
            postInvalidateDelayed(10, frame.left, frame.top, frame.right, frame.bottom);
        }
    }

}
