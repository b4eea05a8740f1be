/*
 * Result screen with two tabs, courses and teachers, shown in a ViewPager bound to a
 * SlidingTabLayout. initViews builds the fragment list and the pager. initDatas then reads the
 * "topName" query, shows it in the search box and passes it to both fragments through setTopName.
 * Each of the three back views closes the screen after setting the static clearRequested flag,
 * which SearchActivity checks in onResume to decide whether to empty its own input.
 */
package com.example.zyh.sxymiaocai.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.ui.fragment.SearchCourseFragment;
import com.example.zyh.sxymiaocai.ui.fragment.SearchTeacherFragment;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;

/**
 * 搜索结果界面：将传递过来的topName通过setTopName()直接传给
 * SearchCourseFragment（课程）和SearchTeacherFragment（名师）。
 */
public class SearchResultActivity extends SXYBaseActivity implements View.OnClickListener {
    /**
     * Static so SearchActivity can read it after this screen has closed. It becomes true only when
     * the clear-and-back view is tapped.
     */
    public static boolean clearRequested;//是否清除已输入的搜索内容
    private EditText searchEdit;

    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * The fragment instances are created with the activity, so initDatas can call setTopName on
     * them directly.
     */
    private SearchCourseFragment courseFragment = new SearchCourseFragment();
    private SearchTeacherFragment teacherFragment = new SearchTeacherFragment();
    private ResultPagerAdapter pagerAdapter;
    private final String[] pageTitles = {"课程", "名师"};

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private View backUnclearView, backClearView;
    private View backUnclearSearchView;   // 返回且不清空搜索栏

    @Override
    public int setRootView() {
        return R.layout.activity_search_result;
    }


    @Override
    public void initViews() {
        // Both titles are fixed literals, so both checks pass. The list then holds the course
        // fragment at 0 and the teacher fragment at 1, matching pageTitles by index.
        if (pageTitles[0].equals("课程")) {
            fragments.add(courseFragment);
        }
        if (pageTitles[1].equals("名师")) {
            fragments.add(teacherFragment);
        }

        searchEdit = (EditText) findViewById(R.id.edt_search_result_acti);

        tabLayout = (SlidingTabLayout) findViewById(R.id.tab_search_acti);
        viewPager = (ViewPager) findViewById(R.id.view_pager_search);
        backUnclearView = findViewById(R.id.view_back_un_clear_acti);    //不清空搜索栏
        backClearView = findViewById(R.id.view_back_clear_acti);        //清空搜索栏
        backUnclearSearchView = findViewById(R.id.view_back_un_clear_search_acti);

        backClearView.setOnClickListener(this);
        backUnclearView.setOnClickListener(this);
        backUnclearSearchView.setOnClickListener(this);

        pagerAdapter = new ResultPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        // The offscreen limit equals the fragment count (2), so both pages are kept alive while
        // the user switches tabs.
        viewPager.setOffscreenPageLimit(fragments.size());
    }

    @Override
    public void initDatas() {
        super.initDatas();
        String topName = getData().getString("topName");
        searchEdit.setText(topName);
        courseFragment.setTopName(topName);
        teacherFragment.setTopName(topName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_back_clear_acti:
                // Only this view asks SearchActivity to clear its input. The other two set false
                // explicitly, so a true left over from an earlier visit does not carry over.
                clearRequested = true;
                killSelf();
                break;
            case R.id.view_back_un_clear_acti:
                clearRequested = false;
                killSelf();
                break;
            case R.id.view_back_un_clear_search_acti:
                clearRequested = false;
                killSelf();
                break;
        }
    }


    /**
     * Pages come straight from the prebuilt list. getCount and getPageTitle index fragments and
     * pageTitles in parallel, so both must stay the same length.
     */
    private class ResultPagerAdapter extends FragmentStatePagerAdapter {

        public ResultPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            Fragment f = null;
            f = fragments.get(position);
            return f;
        }
    }

}
