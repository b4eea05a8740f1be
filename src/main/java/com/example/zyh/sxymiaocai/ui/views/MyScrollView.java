/*
 * On every scroll, finds the first ListView in the content tree depth-first and computes its top
 * within the scroll content. It shows the title v1 and its line once the scroll position reaches
 * that top minus v1's height, and hides them otherwise. Until setV1 is called, scrolling changes
 * nothing.
 */
package com.example.zyh.sxymiaocai.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * ScrollView that shows a fixed section title (and its line) once the list inside it
 * has scrolled up to the title's height below the top, and hides them again above that point.
 */
public class MyScrollView extends ScrollView {

    private TextView v1;
    private View line;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Hands over the fixed title and line; both start hidden.
     */
    public void setV1(TextView v1, View line) {
        this.v1 = v1;
        this.line = line;
        v1.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (v1 == null || getChildCount() == 0) {
            return;
        }
        View list = findList(getChildAt(0));
        // For example, a list top of 600 within the content and a v1 height of 40 give a threshold
        // of 560. If no ListView is found the threshold is 0, so the title shows whenever the view
        // is scrolled at all.
        int threshold = list == null ? 0 : topInContent(list) - v1.getHeight();
        // Requiring t > 0 keeps the title hidden at the very top even when the threshold is 0 or
        // below.
        int visibility = t > 0 && t >= threshold ? View.VISIBLE : View.GONE;
        v1.setVisibility(visibility);
        line.setVisibility(visibility);
    }

    /**
     * Depth-first search in child order; subclasses of ListView such as MeasureListView also
     * match.
     */
    private View findList(View view) {
        if (view instanceof ListView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Each getTop is relative to the view's own parent, so the tops are summed while climbing
     * until the content child is reached.
     */
    private int topInContent(View view) {
        int top = 0;
        View content = getChildAt(0);
        while (view != null && view != content) {
            top += view.getTop();
            view = (View) view.getParent();
        }
        return top;
    }
}
