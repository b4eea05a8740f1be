/*
 * Lays out equal-width, single-line title tabs, recolours them on select, and underlines the
 * current tab after the children draw.
 */
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Part of the stand-in for com.flyco.tablayout, written for this project from its callers: the row of
 * equal-width title tabs, current one underlined, that CommonTabLayout and SlidingTabLayout show.
 */
class TabStrip extends LinearLayout {

    /**
     * The colours, the 14sp title size and the 2dp underline are fixed in this stub, while the
     * library's tab layouts take them from layout attributes and setters.
     */
    static final int SELECTED_COLOR = Color.rgb(0xff, 0x82, 0x56);
    static final int NORMAL_COLOR = Color.rgb(0x66, 0x66, 0x66);

    interface OnTabClick {
        void onTabClick(int position);
    }

    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    private int current;

    TabStrip(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        indicatorPaint.setColor(SELECTED_COLOR);
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
    }

    void setTitles(List<? extends CharSequence> titles, final OnTabClick onTabClick) {
        removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    onTabClick.onTabClick(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        if (current >= titles.size()) {
            current = 0;
        }
        select(current);
    }

    int getCurrent() {
        return current;
    }

    void select(int position) {
        current = position;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? SELECTED_COLOR : NORMAL_COLOR);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (current < getChildCount()) {
            android.view.View tab = getChildAt(current);
            canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), indicatorPaint);
        }
    }
}
