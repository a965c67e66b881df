/*
 * Draws a camera scanning overlay: onDraw reads the framing rectangle from the CameraManager given
 * through setCameraManager, darkens everything outside it, draws four corner bitmaps inside its
 * corners and a line bitmap that slides down through it. Nothing is drawn until a CameraManager is
 * set and it returns a non-null rectangle. Each draw schedules the next one after ANIMATION_DELAY
 * milliseconds, so the line position kept in slideTop moves on once per draw.
 */
package com.app.ffcs.scan.zbar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.app.ffcs.scan.R;
import com.app.ffcs.scan.camera.CameraManager;
import com.app.ffcs.utils.BPMUtils;

/**
 * 扫描控件
 */
public final class ScanView extends View {

    private static final int MAX_RESULT_POINTS = 20;
    /**
     * Pixels the scan line moves down on each draw, so its speed depends on how often onDraw
     * actually runs.
     */
    private static final int SPEEN_DISTANCE = 10;

    private int CORNER_PADDING;
    /**
     * Static, so each constructor call overwrites the values shared by all instances with its own
     * context's density.
     */
    private static int MIDDLE_LINE_PADDING;
    private static int MIDDLE_LINE_WIDTH;

    private static final long ANIMATION_DELAY = 10L;
    private static final int OPAQUE = 0xFF;

    private Paint paint;

    private int slideTop;
    private int slideBottom;

    private final int maskColor;
    private final int resultColor;

    private CameraManager cameraManager;

    /**
     * True until the first scan line is drawn; that draw copies the frame's top and bottom into
     * slideTop and slideBottom.
     */
    boolean isFirst = true;

    public ScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        CORNER_PADDING = dip2px(context, 0);
        MIDDLE_LINE_PADDING = dip2px(context, 20);
        MIDDLE_LINE_WIDTH = dip2px(context, 3);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Resources resources = getResources();
        maskColor = resources.getColor(R.color.viewfinder_mask);
        resultColor = resources.getColor(R.color.result_view);
    }

    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest for non-negative input; at density 3, 20 dp
        // gives 60.5 and casts to 60.
        return (int) (dpValue * scale + 0.5f);
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (cameraManager == null) {
            return; // not ready yet, early draw before done configuring
        }

        Rect frame = cameraManager.getFramingRect();
        if (frame == null) {
            return;
        }
        // Order matters: the mask goes first, then the corners and the line on top of it, all with
        // the shared paint whose color each step sets.
        drawCover(canvas, frame);
        drawRectEdges(canvas, frame);
        drawScanningLine(canvas, frame);
        // Request another update at the animation interval, but don't repaint
        // the entire viewfinder mask.

        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }


    /**
     * 绘制遮罩
     *
     * @param canvas
     * @param frame
     */
    private void drawCover(Canvas canvas, Rect frame) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Draw the exterior (i.e. outside the framing rect) darkened
        paint.setColor(maskColor);
        canvas.drawRect(0, 0, width, frame.top, paint);
        // The +1 on bottom and right treats those frame edges as part of the clear area, so the
        // side strips and the bottom band start one pixel past them.
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);
    }

    /**
     * 绘制四个角边
     *
     * @param canvas
     * @param frame
     */
    private void drawRectEdges(Canvas canvas, Rect frame) {

        paint.setColor(getResources().getColor(R.color.ff_orange_theme));
        // Alpha is set after the color so the corner bitmaps are drawn fully opaque with this
        // paint.
        paint.setAlpha(OPAQUE);
        //draw four corners
        Resources resources = getResources();

        BPMUtils.setTintDrawable(resources.getDrawable(R.drawable.scan_corner_top_left), resources.getColorStateList(R.color.ff_orange_theme));
        BPMUtils.setTintDrawable(resources.getDrawable(R.drawable.scan_corner_top_right), resources.getColorStateList(R.color.ff_orange_theme));
        BPMUtils.setTintDrawable(resources.getDrawable(R.drawable.scan_corner_bottom_left), resources.getColorStateList(R.color.ff_orange_theme));
        BPMUtils.setTintDrawable(resources.getDrawable(R.drawable.scan_corner_bottom_right), resources.getColorStateList(R.color.ff_orange_theme));

        // Bitmaps are decoded on every draw and recycled at the end of this method, so none of
        // them may be kept after it returns.
        Bitmap bmpTopLeft = BitmapFactory.decodeResource(resources, R.drawable.scan_corner_top_left);
        Bitmap bmpTopRight = BitmapFactory.decodeResource(resources, R.drawable.scan_corner_top_right);
        Bitmap bmpBottomLeft = BitmapFactory.decodeResource(resources, R.drawable.scan_corner_bottom_left);
        Bitmap bmpBottomRight = BitmapFactory.decodeResource(resources, R.drawable.scan_corner_bottom_right);

        canvas.drawBitmap(bmpTopLeft, frame.left + CORNER_PADDING, frame.top + CORNER_PADDING, paint);
        canvas.drawBitmap(bmpTopRight, frame.right - CORNER_PADDING - bmpTopRight.getWidth(), frame.top + CORNER_PADDING, paint);
        // Bottom corners are aligned to the frame's bottom edge and then moved 2 pixels lower.
        canvas.drawBitmap(bmpBottomLeft, frame.left + CORNER_PADDING, frame.bottom - CORNER_PADDING - bmpBottomLeft.getHeight() + 2, paint);
        canvas.drawBitmap(bmpBottomRight, frame.right - CORNER_PADDING - bmpBottomRight.getWidth(), frame.bottom - CORNER_PADDING - bmpBottomRight.getHeight() + 2, paint);

        bmpTopLeft.recycle();
        bmpTopRight.recycle();
        bmpBottomLeft.recycle();
        bmpBottomRight.recycle();
    }

    /**
     * 绘制移动扫描线
     *
     * @param canvas
     * @param frame
     */
    private void drawScanningLine(Canvas canvas, Rect frame) {
        if (isFirst) {
            isFirst = false;
            // slideBottom is taken only once, from the first frame seen; later frames change the
            // reset point through frame.top but not the bottom limit.
            slideTop = frame.top;
            slideBottom = frame.bottom;
        }

        //slide top to bottom
        slideTop += SPEEN_DISTANCE;
        // With top 100 and bottom 400 the line is drawn at 110, 120, up to 390; the next step
        // reaches 400 and resets to 100, which is drawn before the next pass.
        if (slideTop >= slideBottom) {
            slideTop = frame.top;
        }

        // The line spans the frame width minus MIDDLE_LINE_PADDING on each side and is
        // MIDDLE_LINE_WIDTH pixels tall; the bitmap is scaled to fill this rectangle.
        Rect lineRect = new Rect();
        lineRect.left = frame.left + MIDDLE_LINE_PADDING;
        lineRect.right = frame.right - MIDDLE_LINE_PADDING;
        lineRect.top = slideTop;
        lineRect.bottom = slideTop + MIDDLE_LINE_WIDTH;
        canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.scan_icon_scanline), null, lineRect, paint);
    }
}
