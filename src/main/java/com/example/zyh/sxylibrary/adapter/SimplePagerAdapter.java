/*
 * Adapts plain views as ViewPager pages: a subclass builds each page in initView, and that view is
 * also the key the pager hands back for matching and removal.
 */
package com.example.zyh.sxylibrary.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class SimplePagerAdapter extends PagerAdapter {

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity match works because instantiateItem returns the page view itself as its key.
        return view == object;
    }

    /**
     * 初始化view的方法
     *
     * @param parent
     * @param position
     * @return
     */
    public abstract View initView(ViewGroup parent, int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = initView(container, position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
