/*
 * A View that draws a ring from two arcs with one stroke Paint. A full dark-grey circle is drawn
 * first, then a white arc over it whose sweep comes from the stored progress. setProgress stores
 * the value and invalidates the view so onDraw runs again.
 */
package oblatix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A loading ring: a faint circle, and over it an arc from the top, clockwise, for the progress.
 */
public class CircleProgressBar extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mProgress;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * progress runs from 0 to 100.
     */
    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a twelfth of the smaller side. Example: a 120 px view gives a 10 px stroke
        // and an oval from 5 to 115.
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        mPaint.setStrokeWidth(stroke);
        // Insets by half the stroke so the stroke's outer edge stays inside the view.
        mOval.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        mPaint.setColor(Color.DKGRAY);
        canvas.drawArc(mOval, 0, 360, false, mPaint);
        mPaint.setColor(Color.WHITE);
        // −90° is the top, since canvas angles run clockwise from three o'clock. Progress 25
        // sweeps 90°, from the top to the right side.
        canvas.drawArc(mOval, -90, 360f * mProgress / 100, false, mPaint);
    }
}
