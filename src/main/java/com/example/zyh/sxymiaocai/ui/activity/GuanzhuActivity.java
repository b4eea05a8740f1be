/*
 * Shows the user's followed teachers and experts as two tabs over one container. initDatas adds
 * both fragments once, hides the expert one and shows the teacher one. Tab clicks then only flip
 * each tab's underline and show or hide the fragments already added, so neither is recreated when
 * switching.
 */
package com.example.zyh.sxymiaocai.ui.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.ui.fragment.GuanzhuExpertFragment;
import com.example.zyh.sxymiaocai.ui.fragment.GuanzhuTeacherFragment;

public class GuanzhuActivity extends SXYBaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView titleView;
    private LinearLayout teacherTab;
    private View teacherLine;
    private LinearLayout expertTab;
    private View expertLine;
    /**
     * Its visibility follows the ApiUrls.showTopLayout flag, checked once in initViews.
     */
    private LinearLayout topLayout;
    /**
     * Both fragments are created with the activity and kept for its life, so switching tabs reuses
     * the same instances.
     */
    private GuanzhuTeacherFragment teacherFragment = new GuanzhuTeacherFragment();
    private GuanzhuExpertFragment expertFragment = new GuanzhuExpertFragment();

    @Override
    public int setRootView() {
        return R.layout.activity_guanzhu;
    }

    @Override
    public void initViews() {
        backButton = (ImageView) findViewById(R.id.imgv_back_title_layout);
        titleView = (TextView) findViewById(R.id.tv_name_title_layout);
        teacherTab = (LinearLayout) findViewById(R.id.frag_teacher);
        teacherLine = findViewById(R.id.teacher_line);
        expertTab = (LinearLayout) findViewById(R.id.frag_expert);
        expertLine = findViewById(R.id.expert_line);
        topLayout = (LinearLayout) findViewById(R.id.top_layout);
        titleView.setText(R.string.myguanzhu);
        if (ApiUrls.showTopLayout) {
            topLayout.setVisibility(View.VISIBLE);
        } else {
            topLayout.setVisibility(View.GONE);
        }

        backButton.setOnClickListener(this);
        teacherTab.setOnClickListener(this);
        expertTab.setOnClickListener(this);
    }

    @Override
    public void initDatas() {
        super.initDatas();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        // Both go into the same container; hiding the expert fragment in this same transaction
        // makes the teacher tab the one shown first.
        ft.add(R.id.frame_guanzhu, teacherFragment);
        ft.add(R.id.frame_guanzhu, expertFragment);
        ft.hide(expertFragment);
        ft.show(teacherFragment);
        ft.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imgv_back_title_layout:
                killSelf();
                break;
            case R.id.frag_teacher:
                // Underlines use INVISIBLE rather than GONE, so the hidden one keeps its space and
                // the tabs do not shift when switching.
                teacherLine.setVisibility(View.VISIBLE);
                expertLine.setVisibility(View.INVISIBLE);
                hideFragment(expertFragment);
                showFragment(teacherFragment);
                break;
            case R.id.frag_expert:
                teacherLine.setVisibility(View.INVISIBLE);
                expertLine.setVisibility(View.VISIBLE);
                showFragment(expertFragment);
                hideFragment(teacherFragment);
                break;
        }
    }
    
}
