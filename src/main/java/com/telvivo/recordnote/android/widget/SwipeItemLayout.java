/*
 * Lays its children side by side in one row. Child 0 fills the row's width, and the others follow
 * to its right, outside the visible area, until horizontal scrolling reveals them. The nested
 * OnSwipeItemTouchListener, added to a RecyclerView, finds the row being swiped, feeds finger
 * movement to dragBy and calls settle on release. It remembers one open row and closes it when a
 * touch starts elsewhere. The scroll offset, kept between 0 and the total button width, is the
 * only open or closed state.
 */
package com.telvivo.recordnote.android.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * List row whose first child is the content and whose other children are buttons lying to its
 * right; swiping the row left reveals them. The swipe is driven by {@link OnSwipeItemTouchListener}
 * on the RecyclerView.
 */
public class SwipeItemLayout extends ViewGroup {

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Child 0 must exist: it sets the row's width and height.
        View content = getChildAt(0);
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        int width = resolveSize(content.getMeasuredWidth(), widthMeasureSpec);
        int height = content.getMeasuredHeight();
        // Measured again with EXACTLY so that the content fills the resolved width even if it
        // asked for less.
        content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            // Buttons keep their own layout width, capped at the row width, and take exactly the
            // row's height.
            menu.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), 0, menu.getLayoutParams().width),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Scrolling, not layout, brings the buttons into view. Example: content 360 wide and
        // buttons 80 and 100 put the buttons at 360-440 and 440-540.
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    private int menuWidth() {
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            width += getChildAt(i).getMeasuredWidth();
        }
        return width;
    }

    private void dragBy(float dx) {
        // A finger moving right (dx > 0) lowers scrollX and closes the row. Example: menuWidth
        // 180, scrollX 50 and dx -30 give 80.
        scrollTo((int) Math.max(0, Math.min(menuWidth(), getScrollX() - dx)), 0);
    }

    /** Opens when dragged past half the buttons' width, else closes. */
    private void settle() {
        // With menuWidth 180, scrollX 91 opens to 180 and scrollX 90 closes to 0.
        scrollTo(getScrollX() > menuWidth() / 2 ? menuWidth() : 0, 0);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A recycled row comes back closed.
        scrollTo(0, 0);
    }

    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {
        /**
         * How far, in pixels, a finger must move before the gesture counts as a swipe.
         */
        private final int mTouchSlop;
        /**
         * The row under this gesture's down point, or null when that child is not a
         * SwipeItemLayout.
         */
        private SwipeItemLayout mTouched;
        /**
         * The row left open by the last released swipe; only one is tracked.
         */
        private SwipeItemLayout mOpened;
        private float mDownX, mDownY, mLastX;

        public OnSwipeItemTouchListener(Context context) {
            mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                // findChildViewUnder returns the direct child, so a SwipeItemLayout must be the
                // item's root view.
                mTouched = child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
                mDownX = mLastX = e.getX();
                mDownY = e.getY();
                // A touch outside the open row only closes it.
                if (mOpened != null && mOpened != mTouched && mOpened.getScrollX() != 0) {
                    mOpened.scrollTo(0, 0);
                    mOpened = null;
                    mTouched = null;
                    // Taking the whole gesture means this touch neither scrolls the list nor
                    // clicks a row; with mTouched null, onTouchEvent ignores the rest.
                    return true;
                }
            } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && mTouched != null
                    && rv.getScrollState() != RecyclerView.SCROLL_STATE_DRAGGING) {
                // Only when the list is not already being dragged does a mostly horizontal move
                // past the slop become a swipe, e.g. dx 20 and dy 5 with slop 8.
                float dx = Math.abs(e.getX() - mDownX);
                if (dx > mTouchSlop && dx > Math.abs(e.getY() - mDownY)) {
                    // Stops ancestors of the list, such as a pager, from taking the horizontal
                    // gesture.
                    rv.getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            if (mTouched == null) {
                return;
            }
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // dx is measured from the last move, not the down point, so the row follows
                    // the finger step by step.
                    mTouched.dragBy(e.getX() - mLastX);
                    mLastX = e.getX();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mTouched.settle();
                    // The row is remembered only if settle left it open.
                    mOpened = mTouched.getScrollX() != 0 ? mTouched : null;
                    mTouched = null;
                    break;
            }
        }

        /**
         * Intentionally empty; no state here depends on that request.
         */
        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
