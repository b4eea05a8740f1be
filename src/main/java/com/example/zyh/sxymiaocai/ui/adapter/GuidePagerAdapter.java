/*
 * Pages a fixed list of guide-screen views that the caller builds: the count is the list size, and
 * each page is the list's view at that position, added to or removed from the container.
 */
package com.example.zyh.sxymiaocai.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 引导界面ViewPager适配器
 */
public class GuidePagerAdapter extends PagerAdapter {
    private List<View> views;

    public GuidePagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the list's view for this position; it is the same view that instantiateItem
        // returned as the page object.
        View view = views.get(position);
        container.removeView(view);
    }
}
