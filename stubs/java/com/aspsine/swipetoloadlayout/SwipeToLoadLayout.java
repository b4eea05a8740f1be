/*
 * Content, header and footer jump straight to each new offset with no scrolling animation, unlike
 * the library, which animates the swipe back to rest and into the refresh or load position.
 */
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for com.aspsine.swipetoloadlayout.SwipeToLoadLayout, written for this project from its callers:
 * pull the swipe_target child down to refresh, up to load more.
 */
public class SwipeToLoadLayout extends ViewGroup {

    private static final int STATUS_DEFAULT = 0;
    private static final int STATUS_REFRESHING = 1;
    private static final int STATUS_LOADING_MORE = 2;

    private View headerView;
    private View targetView;
    private View footerView;
    private TextView defaultHeader;
    private TextView defaultFooter;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled = true;
    private int status = STATUS_DEFAULT;
    private int offset;
    private boolean dragging;
    private float downY;
    private final int touchSlop;
    private final int defaultTrigger;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        defaultTrigger = dp(64);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    /** Adds a text header and footer where the layout gives none. */
    public void useDefaultHeaderAndFooter() {
        findChildren();
        if (headerView == null) {
            defaultHeader = makeIndicator();
            headerView = defaultHeader;
            addView(defaultHeader);
        }
        if (footerView == null) {
            defaultFooter = makeIndicator();
            footerView = defaultFooter;
            addView(defaultFooter);
        }
        updateIndicators();
    }

    /**
     * Here the offset is set at once and onRefresh runs before this call returns. The library's
     * setRefreshing(true) first animates the header into place.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            if (status != STATUS_DEFAULT) {
                return;
            }
            status = STATUS_REFRESHING;
            findChildren();
            setOffset(restingHeight(headerView));
            updateIndicators();
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
        } else if (status == STATUS_REFRESHING) {
            status = STATUS_DEFAULT;
            setOffset(0);
            updateIndicators();
        }
    }

    /**
     * As with refreshing, onLoadMore runs synchronously here and the footer appears without the
     * library's scroll animation.
     */
    public void setLoadingMore(boolean loadingMore) {
        if (loadingMore) {
            if (status != STATUS_DEFAULT || !loadMoreEnabled) {
                return;
            }
            status = STATUS_LOADING_MORE;
            findChildren();
            setOffset(-restingHeight(footerView));
            updateIndicators();
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore();
            }
        } else if (status == STATUS_LOADING_MORE) {
            status = STATUS_DEFAULT;
            setOffset(0);
            updateIndicators();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        findChildren();
        int padH = getPaddingLeft() + getPaddingRight();
        int padV = getPaddingTop() + getPaddingBottom();
        int width;
        int height;
        if (targetView != null) {
            measureChild(targetView, widthMeasureSpec, heightMeasureSpec);
            width = resolveSize(targetView.getMeasuredWidth() + padH, widthMeasureSpec);
            height = resolveSize(targetView.getMeasuredHeight() + padV, heightMeasureSpec);
            targetView.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - padH), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, height - padV), MeasureSpec.EXACTLY));
        } else {
            width = resolveSize(padH, widthMeasureSpec);
            height = resolveSize(padV, heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
        measureEdge(headerView, width - padH);
        measureEdge(footerView, width - padH);
    }

    private void measureEdge(View view, int width) {
        if (view == null) {
            return;
        }
        int h = view.getLayoutParams() != null ? view.getLayoutParams().height : LayoutParams.WRAP_CONTENT;
        int heightSpec = h >= 0 ? MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width), MeasureSpec.EXACTLY), heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (!dragging) {
            if (status == STATUS_REFRESHING) {
                offset = restingHeight(headerView);
            } else if (status == STATUS_LOADING_MORE) {
                offset = -restingHeight(footerView);
            }
        }
        int left = getPaddingLeft();
        int top = getPaddingTop() + offset;
        int contentHeight = targetView != null ? targetView.getMeasuredHeight() : getHeight() - getPaddingTop() - getPaddingBottom();
        if (targetView != null) {
            targetView.layout(left, top, left + targetView.getMeasuredWidth(), top + contentHeight);
        }
        if (headerView != null) {
            headerView.layout(left, top - headerView.getMeasuredHeight(), left + headerView.getMeasuredWidth(), top);
        }
        if (footerView != null) {
            int footerTop = top + contentHeight;
            footerView.layout(left, footerTop, left + footerView.getMeasuredWidth(), footerTop + footerView.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    dragging = canStartDrag(ev.getY() - downY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (!dragging) {
                    dragging = canStartDrag(dy);
                }
                if (dragging) {
                    int pulled = (int) (dy / 2);
                    if (pulled > 0 && refreshListener == null) {
                        pulled = 0;
                    } else if (pulled < 0 && (loadMoreListener == null || !loadMoreEnabled)) {
                        pulled = 0;
                    }
                    setOffset(pulled);
                    updateIndicators();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private boolean canStartDrag(float dy) {
        if (status != STATUS_DEFAULT || targetView == null) {
            return false;
        }
        if (dy > touchSlop) {
            return refreshListener != null && !targetView.canScrollVertically(-1);
        }
        if (dy < -touchSlop) {
            return loadMoreEnabled && loadMoreListener != null && !targetView.canScrollVertically(1);
        }
        return false;
    }

    private void release() {
        if (offset > 0 && offset >= triggerHeight(headerView)) {
            setRefreshing(true);
        } else if (offset < 0 && -offset >= triggerHeight(footerView)) {
            setLoadingMore(true);
        } else {
            setOffset(0);
            updateIndicators();
        }
    }

    private void setOffset(int newOffset) {
        int delta = newOffset - offset;
        offset = newOffset;
        if (delta == 0) {
            return;
        }
        if (targetView != null) {
            targetView.offsetTopAndBottom(delta);
        }
        if (headerView != null) {
            headerView.offsetTopAndBottom(delta);
        }
        if (footerView != null) {
            footerView.offsetTopAndBottom(delta);
        }
        invalidate();
    }

    private int restingHeight(View view) {
        return view == null ? 0 : view.getMeasuredHeight();
    }

    private int triggerHeight(View view) {
        int h = restingHeight(view);
        return h > 0 ? h : defaultTrigger;
    }

    private void updateIndicators() {
        if (defaultHeader != null) {
            if (status == STATUS_REFRESHING) {
                defaultHeader.setText("正在刷新...");
            } else if (offset >= triggerHeight(headerView)) {
                defaultHeader.setText("松开刷新");
            } else {
                defaultHeader.setText("下拉刷新");
            }
        }
        if (defaultFooter != null) {
            if (status == STATUS_LOADING_MORE) {
                defaultFooter.setText("正在加载...");
            } else if (-offset >= triggerHeight(footerView)) {
                defaultFooter.setText("松开加载更多");
            } else {
                defaultFooter.setText("上拉加载更多");
            }
        }
    }

    private void findChildren() {
        if (targetView != null && targetView.getParent() == this) {
            return;
        }
        int targetId = idByName("swipe_target");
        int headerId = idByName("swipe_refresh_header");
        int footerId = idByName("swipe_load_more_footer");
        targetView = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int id = child.getId();
            if (headerId != 0 && id == headerId) {
                headerView = child;
            } else if (footerId != 0 && id == footerId) {
                footerView = child;
            } else if (targetId != 0 && id == targetId) {
                targetView = child;
            }
        }
        if (targetView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != headerView && child != footerView) {
                    targetView = child;
                    break;
                }
            }
        }
    }

    private int idByName(String name) {
        return getResources().getIdentifier(name, "id", getContext().getPackageName());
    }

    private TextView makeIndicator() {
        TextView view = new TextView(getContext());
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, dp(50)));
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setTextColor(Color.GRAY);
        return view;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
