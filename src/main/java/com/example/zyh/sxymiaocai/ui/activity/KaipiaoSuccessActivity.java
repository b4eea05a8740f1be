/*
 * Confirms that an invoice request was submitted and offers three exits from one click handler:
 * the back arrow closes the page, the home link opens MainActivity with the extra tuichu=yes, and
 * the history link opens KaiPiaoHisActivity.
 */
package com.example.zyh.sxymiaocai.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;

/**
 * 开票成功页面
 *
 */
public class KaipiaoSuccessActivity extends SXYBaseActivity implements View.OnClickListener {
    private ImageView backImage;
    private TextView  titleText;
    private TextView goHomeView;
    private TextView kaipiaoHisView;
    @Override
    public void initViews() {
        backImage = (ImageView) findViewById(R.id.imgv_back_title_layout);
        titleText = (TextView) findViewById(R.id.tv_name_title_layout);
        goHomeView= (TextView) findViewById(R.id.go_back_home);
        kaipiaoHisView= (TextView) findViewById(R.id.kaipiao_his);
        titleText.setText("提交成功");
        backImage.setOnClickListener(this);
        goHomeView.setOnClickListener(this);
        kaipiaoHisView.setOnClickListener(this);
    }
    @Override
    public void initDatas() {
        super.initDatas();
    }
    @Override
    public int setRootView() {
        return R.layout.activity_kaipiao_success;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.imgv_back_title_layout://返回
                killSelf();
                break;
            case R.id.go_back_home:
                // The home path starts MainActivity without closing this page.
                Intent intent = new Intent(activity,MainActivity.class);
                intent.putExtra("tuichu","yes");
                startActivity(intent);
                break;
            // This page is closed after the history page starts, so pressing back from the history
            // list does not return here.
            case R.id.kaipiao_his:
                startActvity(KaiPiaoHisActivity.class,null);
                killSelf();
                break;
        }
    }
}
