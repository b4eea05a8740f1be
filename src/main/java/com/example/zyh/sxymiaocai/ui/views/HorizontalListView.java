/*
 * Horizontal adapter-backed list. Gestures only move a target offset, nextX, and request a layout.
 * onLayout does the real work: it recycles children that have left the viewport, adds new ones
 * from the adapter on either side, and places them all starting at displayOffset. leftViewIndex,
 * rightViewIndex and displayOffset are kept in step with the children as they are added and
 * removed. maxX is learned only once the last adapter item has been laid out, so until then
 * scrolling right has no bound. Taps are mapped from the hit child back to its adapter position
 * through leftViewIndex.
 */
package com.example.zyh.sxymiaocai.ui.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * List that lays its adapter's items out left to right, scrolls and flings horizontally,
 * recycles off-screen items and reports taps through the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /** Adapter index of the item just left of the first child. */
    private int leftViewIndex = -1;
    /** Adapter index of the item just right of the last child. */
    private int rightViewIndex = 0;
    /**
     * Scroll position that the last layout actually applied, in content pixels from the first
     * item's left edge.
     */
    private int currentX;
    /**
     * Target scroll position, set by drags, by the scroller during a fling, or by a data change;
     * onLayout clamps it and moves the children to it.
     */
    private int nextX;
    /**
     * Stays Integer.MAX_VALUE until fillList measures the last adapter item, so until then only
     * the left bound of 0 holds.
     */
    private int maxX = Integer.MAX_VALUE;
    /**
     * Left coordinate of the first child relative to this view; it is negative when the first
     * child is partly scrolled off the left edge.
     */
    private int displayOffset;
    /**
     * Set by the observer and consumed by the next onLayout, which rebuilds the children without
     * losing the scroll position.
     */
    private boolean dataChanged;
    /**
     * Detached children, passed back to the adapter as convertView; onMeasure also borrows one and
     * returns it.
     */
    private final Queue<View> recycledViews = new LinkedList<>();
    private final Scroller scroller;
    private final GestureDetector gestureDetector;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // A content change keeps the scroll position: only the flag is set here, and onLayout
            // later rebuilds at the old currentX.
            dataChanged = true;
            invalidate();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            // Invalidation drops the scroll position and all children straight away.
            reset();
            invalidate();
            requestLayout();
        }
    };

    /**
     * Posted from onLayout to keep asking for layouts while a fling runs, since each layout
     * advances the scroller by one step.
     */
    private final Runnable layoutRunnable = new Runnable() {
        @Override
        public void run() {
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stops any running fling so a touch catches the list; returning true lets the
                // detector go on to report scrolls and flings.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Keeps a scrolling parent from taking over the drag. distanceX is positive when
                // the finger moves left, which advances the content.
                getParent().requestDisallowInterceptTouchEvent(true);
                nextX += (int) distanceX;
                requestLayout();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Velocity is negated because a leftward fling (negative velocityX) must increase
                // x. The fling is bounded to 0..maxX, which has no right bound while maxX is still
                // Integer.MAX_VALUE.
                scroller.fling(nextX, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                Rect rect = new Rect();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(rect);
                    if (rect.contains((int) e.getX(), (int) e.getY())) {
                        // Children hold consecutive adapter items starting at leftViewIndex + 1.
                        // For example, with leftViewIndex 4, the third child (i = 2) is position
                        // 7.
                        int position = leftViewIndex + 1 + i;
                        performItemClick(child, position, adapter.getItemId(position));
                        break;
                    }
                }
                return true;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered so that its later changes no longer reach this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        // Discards the old adapter's children and the scroll position; the next layout fills from
        // item 0.
        reset();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /**
     * Rewinds to item 0 with no children and no scroll limit, stopping any fling. The
     * recycledViews queue is left as it is.
     */
    private void reset() {
        leftViewIndex = -1;
        rightViewIndex = 0;
        displayOffset = 0;
        currentX = 0;
        nextX = 0;
        maxX = Integer.MAX_VALUE;
        scroller.forceFinished(true);
        removeAllViewsInLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Without a fixed height the list is as tall as its first item.
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Without an exact height, the list takes the height of item 0 measured unconstrained,
        // plus padding, capped under AT_MOST. For example, a 48px item with 8px top and bottom
        // padding under AT_MOST 100 gives 64.
        if (heightMode != MeasureSpec.EXACTLY && adapter != null && adapter.getCount() > 0) {
            // Borrows a recycled view for the measurement and puts it back, so the adapter can
            // reuse it later in fillList.
            View child = adapter.getView(0, recycledViews.poll(), this);
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            recycledViews.offer(child);
            int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    /**
     * Runs in a fixed order: apply any data reset, advance the fling, clamp nextX to 0..maxX, then
     * remove, fill and position children by the same dx, and finally record currentX.
     */
    @Override
    protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        // After reset currentX is 0 while nextX is the old position, so dx is its negative. For
        // example, with oldX 300 and width 500, fillList adds items until their right edge passes
        // 800, and the first child is placed at -300.
        if (dataChanged) {
            int oldX = currentX;
            reset();
            nextX = oldX;
            dataChanged = false;
        }
        // Returns true while the fling is still running, and moves the scroller to its current
        // point.
        if (scroller.computeScrollOffset()) {
            nextX = scroller.getCurrX();
        }
        // Hitting either bound ends the fling, so it does not keep pushing against the edge.
        if (nextX <= 0) {
            nextX = 0;
            scroller.forceFinished(true);
        }
        if (nextX >= maxX) {
            nextX = maxX;
            scroller.forceFinished(true);
        }
        // A negative dx moves the content left (scrolling forward). For example, currentX 100 and
        // nextX 140 give dx -40, and every child shifts 40px left. Removal and filling test edges
        // as they will be after the shift, so they must run before positionItems moves anything.
        int dx = currentX - nextX;
        removeNonVisibleItems(dx);
        fillList(dx);
        positionItems(dx);
        currentX = nextX;
        // currentX can exceed maxX here when fillList has just found a smaller maxX after the
        // clamp; the posted layout then clamps it.
        if (!scroller.isFinished() || currentX > maxX) {
            post(layoutRunnable);
        }
    }

    /**
     * Children get wrap-width, match-height params when they have none, and are measured with this
     * view's size as an AT_MOST bound. viewPos -1 appends and 0 prepends, and adding in layout
     * avoids requesting another layout.
     */
    private void addAndMeasureChild(View child, int viewPos) {
        LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }
        addViewInLayout(child, viewPos, params, true);
        child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
    }

    /**
     * Edges are read in pre-shift coordinates, so dx is added before each comparison. maxX is the
     * content's total right edge minus the view width: with currentX 200, the last item's right
     * edge at 900 and width 480, maxX becomes 620. It is floored at 0 when the content is narrower
     * than the view.
     */
    private void fillList(int dx) {
        int rightEdge = 0;
        View child = getChildAt(getChildCount() - 1);
        if (child != null) {
            rightEdge = child.getRight();
        }
        while (rightEdge + dx < getWidth() && rightViewIndex < adapter.getCount()) {
            child = adapter.getView(rightViewIndex, recycledViews.poll(), this);
            addAndMeasureChild(child, -1);
            rightEdge += child.getMeasuredWidth();
            if (rightViewIndex == adapter.getCount() - 1) {
                maxX = Math.max(currentX + rightEdge - getWidth(), 0);
            }
            rightViewIndex++;
        }

        int leftEdge = 0;
        child = getChildAt(0);
        if (child != null) {
            leftEdge = child.getLeft();
        }
        // Adds items on the left while a gap would open after the shift. displayOffset moves left
        // by each new width so that positionItems starts from the new first child.
        while (leftEdge + dx > 0 && leftViewIndex >= 0) {
            child = adapter.getView(leftViewIndex, recycledViews.poll(), this);
            addAndMeasureChild(child, 0);
            leftEdge -= child.getMeasuredWidth();
            leftViewIndex--;
            displayOffset -= child.getMeasuredWidth();
        }
    }

    /**
     * A left child whose right edge would be at or past 0 after the shift is recycled, and
     * displayOffset grows by its width so that the next child keeps its place. Removing children
     * on the right leaves displayOffset alone because the first child is unchanged.
     */
    private void removeNonVisibleItems(int dx) {
        View child = getChildAt(0);
        while (child != null && child.getRight() + dx <= 0) {
            displayOffset += child.getMeasuredWidth();
            recycledViews.offer(child);
            removeViewInLayout(child);
            leftViewIndex++;
            child = getChildAt(0);
        }
        child = getChildAt(getChildCount() - 1);
        while (child != null && child.getLeft() + dx >= getWidth()) {
            recycledViews.offer(child);
            removeViewInLayout(child);
            rightViewIndex--;
            child = getChildAt(getChildCount() - 1);
        }
    }

    /**
     * Applies the shift once to displayOffset, then lays the children edge to edge from there at
     * the top padding, each at its measured size.
     */
    private void positionItems(int dx) {
        if (getChildCount() > 0) {
            displayOffset += dx;
            int left = displayOffset;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int width = child.getMeasuredWidth();
                child.layout(left, getPaddingTop(), left + width, getPaddingTop() + child.getMeasuredHeight());
                left += width;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children receive the event first and the detector sees it too, so taps inside items
        // still work while the list scrolls; either one handling it counts.
        boolean handled = super.dispatchTouchEvent(ev);
        handled |= gestureDetector.onTouchEvent(ev);
        return handled;
    }
}
