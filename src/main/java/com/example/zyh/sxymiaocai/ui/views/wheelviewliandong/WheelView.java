/*
 * Vertical picker wheel. It draws up to visibleItems/2 + 1 items on each side of currentItem,
 * itemHeight apart around the view centre and shifted by scrollingOffset, with two lines marking
 * the centre band. Dragging adds to scrollingOffset; each time the offset passes half an item, the
 * current item steps by one and the offset is reduced by itemHeight, so the text stays under the
 * finger. Lifting sets the offset to 0, which snaps the current item into the band. Listeners run
 * from setCurrentItem, once per step during a drag.
 */
package com.example.zyh.sxymiaocai.ui.views.wheelviewliandong;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.example.zyh.sxymiaocai.ui.views.wheelviewliandong.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel: shows visibleItems texts with the current one in the middle band;
 * dragging moves the current item, which snaps into the band when the finger lifts.
 */
public class WheelView extends View {

    /**
     * Supplies the item count and texts; while it is null nothing is drawn and touches are
     * ignored.
     */
    private ArrayWheelAdapter<?> adapter;
    private int visibleItems = 5;
    private int currentItem = 0;
    /**
     * Called in the order added; a listener added twice is called twice.
     */
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    /**
     * Row height is 2.5 times the 16sp text size in pixels; for example, a 32px text size gives
     * 80px rows.
     */
    private final int itemHeight;
    /** How far the items are dragged up (positive) or down (negative) from their resting place. */
    private float scrollingOffset;
    private float lastTouchY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.parseColor("#DDDDDD"));
        linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        itemHeight = (int) (textSize * 2.5f);
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        // The count sets the measured height and the drawn range; an odd count gives the same
        // number of items above and below the current one.
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Moves to index (kept inside the adapter's range) and tells the changing listeners if it changed.
     */
    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        // The index is clamped to the adapter's range: with 10 items, 12 becomes 9 and -3 becomes
        // 0. Listeners are called only when the clamped index differs from the current one.
        index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // The natural height is itemHeight times visibleItems plus padding, for example 80 × 5 =
        // 400. An exact spec replaces it and AT_MOST caps it.
        int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The band is one itemHeight tall, centred on the view whatever the padding.
        float centerY = getHeight() / 2f;
        float bandTop = centerY - itemHeight / 2f;
        float bandBottom = centerY + itemHeight / 2f;
        canvas.drawLine(0, bandTop, getWidth(), bandTop, linePaint);
        canvas.drawLine(0, bandBottom, getWidth(), bandBottom, linePaint);
        if (adapter == null) {
            return;
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Shifts the baseline so that the glyph box is centred vertically on each item's y.
        float baseline = -(fm.ascent + fm.descent) / 2;
        // One more than the visible half, so that an item sliding in at an edge is drawn too. For
        // example, 5 visible items give i from -3 to 3.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= adapter.getItemsCount()) {
                continue;
            }
            // A positive offset moves every item up.
            float y = centerY + i * itemHeight - scrollingOffset;
            textPaint.setColor(i == 0 ? Color.parseColor("#333333") : Color.parseColor("#999999"));
            canvas.drawText(adapter.getItemText(index).toString(), getWidth() / 2f, y + baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false with no items leaves touches to the parent.
        if (adapter == null || adapter.getItemsCount() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking the drag for the rest of the gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up (y decreasing) gives a positive delta, which moves toward
                // later items.
                scrollingOffset += lastTouchY - event.getY();
                lastTouchY = event.getY();
                // For example, with itemHeight 80 and offset 130: 130 > 40 steps forward to 50, 50
                // > 40 steps again to -30, and the loops stop. Steps stop at the ends of the list.
                while (scrollingOffset > itemHeight / 2f && currentItem < adapter.getItemsCount() - 1) {
                    scrollingOffset -= itemHeight;
                    setCurrentItem(currentItem + 1);
                }
                while (scrollingOffset < -itemHeight / 2f && currentItem > 0) {
                    scrollingOffset += itemHeight;
                    setCurrentItem(currentItem - 1);
                }
                // At the first or last item the offset cannot go past the end, so the list cannot
                // be dragged beyond it.
                if ((currentItem == 0 && scrollingOffset < 0)
                        || (currentItem == adapter.getItemsCount() - 1 && scrollingOffset > 0)) {
                    scrollingOffset = 0;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The leftover offset is dropped at once, with no animation.
                scrollingOffset = 0;
                invalidate();
                break;
        }
        // Consumes every event, so the gesture stays with the wheel.
        return true;
    }
}
