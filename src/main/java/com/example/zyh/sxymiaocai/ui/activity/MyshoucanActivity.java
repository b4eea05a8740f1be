/*
 * Shows two favorites lists, courses and reading, in a ViewPager kept in step with a
 * CommonTabLayout, plus one shared edit label. Picking a tab moves the pager, and selecting a page
 * moves the tab, resets the label and calls hideBianji on both fragments. Tapping the label passes
 * its current text to the visible fragment's bianji, which returns the next label, unless that
 * fragment's isDataNull reports an empty list. The adapter keeps the fragment fields pointed at
 * the instances the FragmentManager really attaches. A static label reference lets setBianjiTitle
 * change the text from other classes.
 */
package com.example.zyh.sxymiaocai.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zyh.sxylibrary.base.BaseFragment;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.ui.entity.TabEntity;
import com.example.zyh.sxymiaocai.ui.fragment.ShoucangCourseFragment;
import com.example.zyh.sxymiaocai.ui.fragment.ShoucangYueduFragment;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

public class MyshoucanActivity extends SXYBaseActivity implements View.OnClickListener{

    /**
     * Static, so setBianjiTitle can reach it without an instance; onDestroy clears it only while
     * it still points at this activity's view, so a newer instance's label survives an older
     * instance's destruction.
     */
    private static TextView bianjiText;
    private ImageView backImage;
    private TextView titleText;
    private ViewPager viewPager;
    private CommonTabLayout tabLayout;

    /**
     * Index order must match the fragments list (0 course, 1 reading), because tab index, page
     * index and currentPage are used interchangeably.
     */
    private String[] tabTitles = {"我的课程收藏","我的阅读收藏"};

    private List<BaseFragment> fragments = new ArrayList<>();
    private ShoucangCourseFragment courseFragment;
    private ShoucangYueduFragment readFragment;
    //当前ViewPager的page
    private int currentPage = 0;

    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();

    @Override
    public void initViews() {
        viewPager = (ViewPager) findViewById(R.id.viewpager_myshoucang_fragment);
        tabLayout = (CommonTabLayout) findViewById(R.id.tab_myshoucang_acti);
        backImage = (ImageView) findViewById(R.id.imgv_back_title_layout);
        titleText = (TextView) findViewById(R.id.tv_name_title_layout);
        bianjiText = (TextView) findViewById(R.id.tv_bianji_shocuang);
        courseFragment = new ShoucangCourseFragment();
        readFragment = new ShoucangYueduFragment();
        fragments.add(courseFragment);
        fragments.add(readFragment);
        titleText.setText(R.string.myshoucang);

        // One TabEntity per title, so the tab count equals the page count only while both arrays
        // hold two entries.
        for (int i = 0; i < tabTitles.length; i++) {
            tabEntities.add(new TabEntity(tabTitles[i]));
        }
        tabLayout.setTabData(tabEntities);

        viewPager.setAdapter(new ShoucangPagerAdapter(getSupportFragmentManager()));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Recorded so onClick knows which fragment the edit label acts on.
                currentPage = position;
                tabLayout.setCurrentTab(position);
                // A page change always leaves edit mode: the label goes back to the edit text and
                // both fragments hide their edit state, so label and fragments never disagree.
                bianjiText.setText(R.string.bianji);
                if (courseFragment != null) {
                    courseFragment.hideBianji();
                }
                if (readFragment != null) {
                    readFragment.hideBianji();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // This triggers onPageSelected, which calls setCurrentTab with the same index;
                // that call repeats the current selection.
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        backImage.setOnClickListener(this);
        bianjiText.setOnClickListener(this);
    }

    @Override
    public void initDatas() {
        super.initDatas();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgv_back_title_layout:
                this.finish();
                break;

            case R.id.tv_bianji_shocuang:
                if (currentPage == 0) {
                    if (courseFragment != null) {
                        // On an empty list a toast is shown and the label is left unchanged.
                        if (courseFragment.isDataNull()) {
                            Toast.makeText(activity,"当前列表为空",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The fragment gets the trimmed current label and returns the text to show
                        // next, so the label toggles between states on each tap.
                        bianjiText.setText(courseFragment.bianji(bianjiText.getText().toString().trim()));
                    }
                } else if (currentPage == 1) {
                    if (readFragment != null) {
                        if (readFragment.isDataNull()) {
                            Toast.makeText(activity,"当前列表为空",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        bianjiText.setText(readFragment.bianji(bianjiText.getText().toString().trim()));
                    }
                }
                break;
        }
    }

    class ShoucangPagerAdapter extends FragmentPagerAdapter {

        public ShoucangPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns the fragment already held by the FragmentManager for this position if
            // there is one, and only otherwise calls getItem. The fields are reassigned so onClick
            // and onPageSelected act on the attached instance. The casts rely on position 0 being
            // the course fragment and 1 the reading fragment.
            Object item = super.instantiateItem(container, position);
            if (position == 0) {
                courseFragment = (ShoucangCourseFragment) item;
            } else if (position == 1) {
                readFragment = (ShoucangYueduFragment) item;
            }
            return item;
        }

        @Override
        public int getCount() {
            // fragments is set at declaration, so this returns 2 after initViews.
            return fragments == null ? 0 : fragments.size();
        }
    }

    public static void setBianjiTitle(String title) {
        // Null before initViews and after onDestroy clears it, so calls at those times do nothing.
        if (bianjiText != null) {
            bianjiText.setText(title);
        }
    }

    @Override
    protected void onDestroy() {
        // Identity comparison: the static field is cleared only if this activity still owns it.
        if (bianjiText != null && bianjiText == findViewById(R.id.tv_bianji_shocuang)) {
            bianjiText = null;
        }
        super.onDestroy();
    }


    @Override
    public int setRootView() {
        return R.layout.activity_myshoucan;
    }
}
