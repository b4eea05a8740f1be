package com.flyco.tablayout.listener;

/**
 * Stand-in for com.flyco.tablayout.listener.CustomTabEntity, written for this project from its callers:
 * one tab of a CommonTabLayout.
 */
public interface CustomTabEntity {
    String getTabTitle();
}
