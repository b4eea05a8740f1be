/*
 * Notice bar built on ViewFlipper. startWithList rebuilds the bar with one single-line, ellipsized
 * TextView per notice, and flipping runs only when there are at least two. On each flip the old
 * text slides up out of view and the new text slides up in from below. The flip interval and the
 * animations are fixed once in the constructor.
 */
package com.example.zyh.sxymiaocai.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * One-line notice bar that flips upward through a list of HTML-formatted texts.
 */
public class MyMarqueeView extends ViewFlipper {

    /**
     * Interval between flips, in milliseconds.
     */
    private static final int INTERVAL = 3000;
    private static final int ANIM_DURATION = 500;

    public MyMarqueeView(Context context) {
        this(context, null);
    }

    public MyMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(INTERVAL);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    /**
     * Y values are fractions of the view's own height: 1 to 0 enters from below, 0 to -1 leaves
     * upward, and x stays fixed.
     */
    private Animation slide(float fromY, float toY) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(ANIM_DURATION);
        return animation;
    }

    /**
     * Replaces the shown texts with notices (HTML allowed) and starts flipping when there is more than one.
     */
    public void startWithList(List<String> notices) {
        // Flipping is stopped before the children are cleared; an empty list leaves the bar blank
        // and still.
        stopFlipping();
        removeAllViews();
        for (String notice : notices) {
            TextView textView = new TextView(getContext());
            textView.setText(Html.fromHtml(notice));
            textView.setTextSize(14);
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        start();
    }

    /**
     * Resumes flipping if there is more than one notice.
     */
    public void start() {
        // With one notice or none there is nothing to flip to, so the timer is not started.
        if (getChildCount() > 1) {
            startFlipping();
        }
    }
}
