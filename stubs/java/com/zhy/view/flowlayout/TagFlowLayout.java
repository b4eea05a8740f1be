/*
 * setAdapter hooks the adapter's change callback, so notifyDataChanged refills the layout; each
 * tag view is wrapped in a FrameLayout holder that takes the tag's margins and receives its taps.
 */
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for com.zhy.view.flowlayout.TagFlowLayout, written for this project from its callers:
 * a FlowLayout filled from a TagAdapter, reporting taps on a tag through OnTagClickListener.
 */
public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter<?> adapter;
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public void setAdapter(TagAdapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.setOnDataChangedListener(null);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.setOnDataChangedListener(new TagAdapter.OnDataChangedListener() {
                @Override
                public void onChanged() {
                    fillTags();
                }
            });
        }
        fillTags();
    }

    private void fillTags() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            addTag(adapter, i);
        }
    }

    private <T> void addTag(TagAdapter<T> tagAdapter, final int position) {
        final View tagView = tagAdapter.getView(this, position, tagAdapter.getItem(position));
        MarginLayoutParams lp;
        ViewGroup.LayoutParams given = tagView.getLayoutParams();
        if (given instanceof MarginLayoutParams) {
            lp = new MarginLayoutParams((MarginLayoutParams) given);
        } else if (given != null) {
            lp = new MarginLayoutParams(given);
        } else {
            int gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
            lp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(gap, gap, gap, gap);
        }
        FrameLayout holder = new FrameLayout(getContext());
        holder.addView(tagView, new FrameLayout.LayoutParams(
                lp.width == LayoutParams.WRAP_CONTENT ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT,
                lp.height == LayoutParams.WRAP_CONTENT ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT));
        holder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener's boolean result is ignored and a tap selects nothing, whereas the
                // library's TagFlowLayout also toggles the tapped tag's checked state.
                if (onTagClickListener != null) {
                    onTagClickListener.onTagClick(tagView, position, TagFlowLayout.this);
                }
            }
        });
        addView(holder, lp);
    }
}
