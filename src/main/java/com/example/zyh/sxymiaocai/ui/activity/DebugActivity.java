/*
 * Shows a screen titled 修改测试地址 with two input fields and a submit text. initViews binds the views
 * and routes clicks from the back image and the submit text to onClick, which acts only on the
 * back image by finishing the activity; a submit click reaches the default branch and changes
 * nothing.
 */
package com.example.zyh.sxymiaocai.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;

public class DebugActivity extends SXYBaseActivity implements View.OnClickListener {
    private TextView titleText;
    private ImageView backImage;
    private EditText shareIpEdit;
    private EditText consultIpEdit;
    private TextView submitText;
    @Override
    public void initViews() {
        backImage = (ImageView) findViewById(R.id.imgv_back_title_layout);
        titleText = (TextView) findViewById(R.id.tv_name_title_layout);
        shareIpEdit = (EditText) findViewById(R.id.shareIP);
        consultIpEdit = (EditText) findViewById(R.id.zixunIP);
        submitText = (TextView) findViewById(R.id.submit);
        titleText.setText("修改测试地址");
        submitText.setOnClickListener(this);
        backImage.setOnClickListener(this);
    }

    @Override
    public void initDatas() {
        super.initDatas();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgv_back_title_layout:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public int setRootView() {
        return R.layout.activity_debug;
    }
}
