// Stand-in for Fragmentation-SwipeBack's SwipeBackLayout: a horizontal swipe from an enabled edge finishes the activity or pops the fragment.
package me.yokeyword.fragmentation;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import me.yokeyword.fragmentation_swipeback.SwipeBackActivity;

/**
 * Wraps an activity's content or a fragment's view. A drag that starts within the edge level of an
 * enabled edge moves the content; released beyond a third of the width, it swipes back.
 */
public class SwipeBackLayout extends FrameLayout {
    private static final int EDGE_LEFT = 1;
    private static final int EDGE_RIGHT = 2;

    private int mEdgeFlag = EDGE_LEFT;
    private int mEdgeSize;
    private final int mTouchSlop;
    private SwipeBackActivity mActivity;
    private SupportFragment mFragment;
    private float mDownX;
    private int mDragEdge;

    public SwipeBackLayout(Context context) {
        super(context);
        mEdgeSize = (int) (20 * getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * @param orientation 1 left edge, 2 right edge, 3 both
     */
    public void setEdgeOrientation(int orientation) {
        mEdgeFlag = orientation;
    }

    public void setEdgeLevel(int widthPx) {
        mEdgeSize = widthPx;
    }

    /**
     * Moves the window's content into this layout; a swipe back finishes the activity.
     */
    public void attachToActivity(SwipeBackActivity activity) {
        mActivity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content);
        decor.addView(this);
    }

    /**
     * Wraps the fragment's view; a swipe back pops the back stack.
     */
    public void attachToFragment(SupportFragment fragment, View view) {
        mFragment = fragment;
        addView(view);
    }

    private boolean canSwipeBack() {
        if (mActivity != null) {
            return mActivity.swipeBackPriority();
        }
        return mFragment.getFragmentManager() != null && mFragment.getFragmentManager().getBackStackEntryCount() > 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDragEdge = 0;
            if ((mEdgeFlag & EDGE_LEFT) != 0 && mDownX <= mEdgeSize) {
                mDragEdge = EDGE_LEFT;
            } else if ((mEdgeFlag & EDGE_RIGHT) != 0 && mDownX >= getWidth() - mEdgeSize) {
                mDragEdge = EDGE_RIGHT;
            }
            if (mDragEdge != 0 && !canSwipeBack()) {
                mDragEdge = 0;
            }
            return false;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && mDragEdge != 0 && dragDistance(ev) > mTouchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragEdge == 0 || getChildCount() == 0) {
            return super.onTouchEvent(ev);
        }
        View content = getChildAt(0);
        float distance = Math.max(0, dragDistance(ev));
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                content.setTranslationX(mDragEdge == EDGE_LEFT ? distance : -distance);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                content.setTranslationX(0);
                mDragEdge = 0;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && distance > getWidth() / 3f) {
                    swipeBack();
                }
                break;
        }
        return true;
    }

    /**
     * How far the drag has gone away from its edge.
     */
    private float dragDistance(MotionEvent ev) {
        return mDragEdge == EDGE_LEFT ? ev.getX() - mDownX : mDownX - ev.getX();
    }

    private void swipeBack() {
        if (mActivity != null) {
            mActivity.finish();
        } else {
            mFragment.getFragmentManager().popBackStack();
        }
    }
}
