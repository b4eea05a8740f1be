package com.example.zyh.sxymiaocai.ui.huanxin.activity;

import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.fragment.ChatFragment;

/**
 * Chat screen of one consultation: hosts ChatFragment with this screen's extras as its arguments
 * (userId, question, first) and publishes isover / ispingjia as isOver / isEvaluate for it.
 */
public class ZixunActivity extends SXYBaseActivity {

    /** The consultation has ended (no input). */
    public static boolean isOver;
    /** The ended consultation has already been rated. */
    public static boolean isEvaluate;

    private ChatFragment chatFragment;

    @Override
    public int setRootView() {
        return R.layout.activity_zixun;
    }

    @Override
    public void initViews() {
        // Set before the fragment is created: ChatFragment reads them while setting up its views.
        isOver = getIntent().getBooleanExtra("isover", false);
        isEvaluate = getIntent().getBooleanExtra("ispingjia", false);
        chatFragment = new ChatFragment();
        chatFragment.setArguments(getIntent().getExtras());
        fragmentManager.beginTransaction().add(R.id.fl_container_zixun, chatFragment).commit();
    }

    @Override
    public void initDatas() {
        super.initDatas();
    }

    @Override
    public void onBackPressed() {
        chatFragment.onBackPressed();
    }
}
