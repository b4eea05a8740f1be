/*
 * Guide screen that pages through four full-screen images and then opens MainActivity. initViews
 * builds one ImageView per drawable id and hands them to GuidePagerAdapter. initDatas watches
 * scrolling so the experience button shows only on the last page, and either button closes this
 * screen and starts MainActivity.
 */
package com.example.zyh.sxymiaocai.ui.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zyh.sxylibrary.base.BaseActivity;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.adapter.GuidePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements View.OnClickListener{
    private ViewPager viewPager;
    private List<View> pageViews;
    private int[] guideImageIds;
    private TextView skipButton;
    private TextView experienceButton;

    @Override
    public int setRootView() {
        return R.layout.activity_guide;
    }

    @Override
    public void initViews() {
        viewPager = (ViewPager) findViewById(R.id.viewpager_guide);
        skipButton = (TextView) findViewById(R.id.tv_tiaoguo_guide_acti);
        experienceButton = (TextView) findViewById(R.id.tv_tiyan_guide_acti);
        // The page count comes from this array, and both the loop below and the last-page test in
        // onPageScrolled use its length.
        guideImageIds = new int[]{R.drawable.guide_one, R.drawable.guide_two,R.drawable.guide_three,R.drawable.guide_four};
        pageViews = new ArrayList<>();
        for (int i = 0; i < guideImageIds.length; i++) {
            ImageView imageView = new ImageView(activity);
            imageView.setImageResource(guideImageIds[i]);
            // CENTER_CROP fills each page and trims whatever overflows instead of leaving empty
            // bars.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            pageViews.add(imageView);
        }
        GuidePagerAdapter pagerAdapter = new GuidePagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        skipButton.setOnClickListener(this);
        experienceButton.setOnClickListener(this);
    }

    @Override
    public void initDatas() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Checked on every scroll callback rather than in onPageSelected, so the button
                // updates while swiping; with four images it shows only when the current item is
                // index 3.
                if (viewPager.getCurrentItem() == guideImageIds.length - 1) {
                    experienceButton.setVisibility(View.VISIBLE);
                } else {
                    experienceButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Skip and experience do the same thing: this screen is closed and MainActivity
            // started.
            case R.id.tv_tiaoguo_guide_acti:
                killSelf();
                startActivity(new Intent(activity, MainActivity.class));
                break;
            case R.id.tv_tiyan_guide_acti:
                killSelf();
                startActivity(new Intent(activity, MainActivity.class));
                break;
        }
    }
}
