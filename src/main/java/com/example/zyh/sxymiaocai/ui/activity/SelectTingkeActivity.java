/*
 * Screen for choosing between online attendance and attendance at a branch, each leading to its
 * own success screen. Each choice calls killSelf and then starts the matching screen, while the
 * back icon only calls killSelf.
 */
package com.example.zyh.sxymiaocai.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;

/**
 * 选择听课方式界面
 */
public class SelectTingkeActivity extends SXYBaseActivity implements View.OnClickListener {


    private ImageView backButton;
    private TextView titleView;
    private TextView onlineButton;
    private TextView fenyuanButton;

    @Override
    public int setRootView() {
        return R.layout.activity_select_tingke;
    }


    @Override
    public void initViews() {
        backButton = (ImageView) findViewById(R.id.imgv_back_title_layout);
        titleView = (TextView) findViewById(R.id.tv_name_title_layout);
        onlineButton = (TextView) findViewById(R.id.tv_online_select_acti);
        fenyuanButton = (TextView) findViewById(R.id.tv_fenyuan_select_acti);
        titleView.setText("选择听课方式");
        backButton.setOnClickListener(this);
        fenyuanButton.setOnClickListener(this);
        onlineButton.setOnClickListener(this);


    }

    @Override
    public void initDatas() {

        super.initDatas();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgv_back_title_layout:
                killSelf();
                break;
            // killSelf runs before startActivity here, and the success screen is still launched
            // with this activity as the context.
            case R.id.tv_online_select_acti:
                killSelf();
                startActivity(new Intent(activity, SuccessOnlineActivity.class));
                break;
            case R.id.tv_fenyuan_select_acti:
                killSelf();
                startActivity(new Intent(activity, SuccessFenyuanActivity.class));
                break;
        }
    }

}
