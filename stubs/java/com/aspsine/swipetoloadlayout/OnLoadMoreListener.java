package com.aspsine.swipetoloadlayout;

/**
 * Stand-in for SwipeToLoadLayout's load-more listener, written for this project from its callers.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
