/*
 * A ViewGroup that places visible children in rows. onMeasure and onLayout walk the children in
 * the same order with the same wrap test, so rows found while measuring match where children are
 * placed. Both spacing values start at 0 and change only through the setters, which request a new
 * measure and layout.
 */
package com.app.ffcs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and wraps onto a new line when the next child does not
 * fit, with a horizontal space between children and a vertical space between lines.
 */
public class WarpLinearLayout extends ViewGroup {
    /**
     * Pixels. They are added only between neighbours, never before the first child of a row or
     * after the last.
     */
    private int mHorizontalSpace;
    private int mVerticalSpace;

    public WarpLinearLayout(Context context) {
        super(context);
    }

    public WarpLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WarpLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHorizontal_Space(int space) {
        mHorizontalSpace = space;
        requestLayout();
    }

    public void setVertical_Space(int space) {
        mVerticalSpace = space;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an UNSPECIFIED width nothing ever wraps, and all children sit on one row.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int widest = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // GONE children take no space. INVISIBLE ones still do, because they are measured and
            // placed.
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // A row's first child never wraps, so a child wider than maxWidth gets a row to
            // itself. Example: with maxWidth 300, space 10 and children 100 wide, the rows run
            // 100, 210, then 320 > 300, so the third child starts a new row.
            if (lineWidth > 0 && lineWidth + mHorizontalSpace + w > maxWidth) {
                height += lineHeight + mVerticalSpace;
                lineWidth = w;
                lineHeight = h;
            } else {
                lineWidth += (lineWidth > 0 ? mHorizontalSpace : 0) + w;
                lineHeight = Math.max(lineHeight, h);
            }
            widest = Math.max(widest, lineWidth);
        }
        // Adds the last row, which the loop never closes. With no visible children the height is 0
        // plus padding.
        height += lineHeight;
        // resolveSize keeps an EXACTLY size and caps the content size at an AT_MOST limit.
        setMeasuredDimension(
                resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int right = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // x already holds the trailing space, so this test equals onMeasure's lineWidth +
            // space + w > maxWidth as long as the laid-out width equals the measured width.
            if (x > getPaddingLeft() && x + w > right) {
                x = getPaddingLeft();
                y += lineHeight + mVerticalSpace;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + mHorizontalSpace;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
