package com.aspsine.swipetoloadlayout;

/**
 * Stand-in for SwipeToLoadLayout's refresh listener, written for this project from its callers.
 */
public interface OnRefreshListener {
    void onRefresh();
}
