package com.flyco.tablayout.listener;

/**
 * Stand-in for com.flyco.tablayout.listener.OnTabSelectListener, written for this project from its callers.
 */
public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
