/*
 * Builds a two-tab screen of live courses, with an upcoming fragment and an already-started
 * fragment. The CommonTabLayout and the ViewPager are kept in step by two listeners: a swipe
 * selects the tab, and a tab tap moves the pager. tabTitles, fragments and tabEntities are
 * parallel lists indexed by the same position. The inner PageAdapter reads fragments for its count
 * and pages, and reads tabTitles for the page titles.
 */
package com.example.zyh.sxymiaocai.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.ui.entity.TabEntity;
import com.example.zyh.sxymiaocai.ui.fragment.WeikaiboFragment;
import com.example.zyh.sxymiaocai.ui.fragment.YikaiboFragment;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * 我的直播课界面
 */
public class MyLiveCourseActivity extends SXYBaseActivity {


    private ImageView imgBack;
    private TextView titleText;

    private CommonTabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Index i here matches fragments.get(i) and tabEntities.get(i). getPageTitle depends on that
     * alignment.
     */
    private String[] tabTitles={"即将开播", "已开播"};
    private ArrayList<Fragment> fragments=new ArrayList<>();

    /**
     * Both fragments are created when the activity object is constructed, before initViews runs.
     */
    private WeikaiboFragment upcomingFragment = new WeikaiboFragment();
    private YikaiboFragment finishedFragment = new YikaiboFragment();

    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();


    @Override
    public void initViews() {
        imgBack = (ImageView) findViewById(R.id.imgv_back_title_layout);
        titleText = (TextView) findViewById(R.id.tv_name_title_layout);
        tabLayout = (CommonTabLayout) findViewById(R.id.tab_mycoourse_acti);
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        titleText.setText("我的直播课");

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                killSelf();
            }
        });

        // The titles are fixed literals, so both checks pass. The fragments end up in title order,
        // with upcoming at 0 and finished at 1.
        if(tabTitles[0].equals("即将开播")) {
            fragments.add(upcomingFragment);
        }

        if (tabTitles[1].equals("已开播")) {
            fragments.add(finishedFragment);
        }

        // One tab entity is built per title, giving two tabs that line up with the two pages.
        for (int i = 0; i < tabTitles.length; i++) {
            tabEntities.add(new TabEntity(tabTitles[i]));
        }

        // getCount reads fragments.size(), so the adapter is set only after the list is filled.
        viewPager.setAdapter(new PageAdapter(getSupportFragmentManager()));
        tabLayout.setTabData(tabEntities);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // A swipe or a programmatic page change moves the tab highlight to the same index.
                tabLayout.setCurrentTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // A tab tap moves the pager. Re-tapping the current tab does nothing, because
                // onTabReselect is empty.
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    @Override
    public void initDatas() {
        super.initDatas();
    }

    @Override
    public int setRootView() {
        return R.layout.activity_mylivecourse;
    }

    /**
     * An inner class, so it reads the activity's fragments and tabTitles directly rather than
     * holding copies.
     */
    private class PageAdapter extends FragmentPagerAdapter {
        public PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
