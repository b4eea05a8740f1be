/*
 * Shows one income record. initViews binds the views, and initDatas reads "incomeId" and "type"
 * from the bundle, hides the sections that don't apply to that type, then calls loadDetail.
 * loadDetail requests the record and fills the texts in its success callback. The type field is
 * read in both places: initDatas uses it to choose which sections are visible, and the callback
 * uses it to choose which visible text receives the summed price. The two branch chains must stay
 * in step when a type is added. initDatas relies on the views bound in initViews.
 */
package com.example.zyh.sxymiaocai.share;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;

/**
 * 类描述:收益明细详情页
 */

public class IncomeDetailActivity extends SXYBaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView titleText;
    private TextView rewardText;
    private TextView typeText;
    private TextView timeText;
    private TextView vipIncomeText;
    private TextView courseIncomeText;
    private LinearLayout vipIncomeLayout;
    private LinearLayout courseIncomeLayout;
    private TextView courseNameText;
    private TextView percentText;
    private TextView remarkText;

    @Override
    public void initViews() {
        backButton = (ImageView) findViewById(R.id.imgv_back_title_layout);
        titleText = (TextView) findViewById(R.id.tv_name_title_layout);
        rewardText = (TextView) findViewById(R.id.tv_income_money_total);
        typeText = (TextView) findViewById(R.id.tv_income_name);
        timeText = (TextView) findViewById(R.id.tv_income_time);
        vipIncomeLayout = (LinearLayout) findViewById(R.id.vip_income_layout);
        vipIncomeText = (TextView) findViewById(R.id.tv_vip_income);
        courseIncomeLayout = (LinearLayout) findViewById(R.id.course_income_layout);
        courseNameText = (TextView) findViewById(R.id.tv_course_name);
        courseIncomeText = (TextView) findViewById(R.id.tv_course_income);
        percentText = (TextView) findViewById(R.id.tv_income_percent);
        remarkText = (TextView) findViewById(R.id.tv_beizhu);
        // These fields are declared further down the class, which Java allows for instance fields.
        nameLabel = (TextView) findViewById(R.id.tv_name_name);
        priceLabel = (TextView) findViewById(R.id.tv_price_name);
        consultIncomeLayout = (LinearLayout) findViewById(R.id.consult_income_layout);
        consultIncomeText = (TextView) findViewById(R.id.tv_consult_income);
        courseNameLayout = (LinearLayout) findViewById(R.id.layout_course_name);
        coursePriceLayout = (LinearLayout) findViewById(R.id.layout_course_price);
        percentLayout = (LinearLayout) findViewById(R.id.layout_precent);
        titleText.setText("收益明细");
        backButton.setOnClickListener(this);
    }

    private TextView nameLabel;
    private TextView priceLabel;
    private LinearLayout consultIncomeLayout;
    private TextView consultIncomeText;
    private LinearLayout courseNameLayout;
    private LinearLayout coursePriceLayout;
    private LinearLayout percentLayout;

    @Override
    public void initDatas() {
        super.initDatas();
        Bundle bundle = getData();
        // Bundle.getInt returns 0 for a missing key, so a missing id is sent as 0, and a missing
        // type falls into the final else branch.
        int id = bundle.getInt("incomeId");
        type = bundle.getInt("type");
        // Section choice by type: 1 keeps only the shared fields; 3 keeps the VIP amount and the
        // percent; 5 keeps the consult amount and the percent; any other value, such as 6, keeps
        // the course name, price and percent.
        if (type == 1) {
            vipIncomeLayout.setVisibility(View.GONE);
            courseNameLayout.setVisibility(View.GONE);
            coursePriceLayout.setVisibility(View.GONE);
            percentLayout.setVisibility(View.GONE);
            consultIncomeLayout.setVisibility(View.GONE);
        } else if (type == 3) {
            courseNameLayout.setVisibility(View.GONE);
            coursePriceLayout.setVisibility(View.GONE);
            consultIncomeLayout.setVisibility(View.GONE);
        } else if (type == 5) {
            vipIncomeLayout.setVisibility(View.GONE);
            courseNameLayout.setVisibility(View.GONE);
            coursePriceLayout.setVisibility(View.GONE);
        } else {
            vipIncomeLayout.setVisibility(View.GONE);
            consultIncomeLayout.setVisibility(View.GONE);
        }
        loadDetail(id);
    }

    private void loadDetail(int id) {
        RequestParams2 params = new RequestParams2();
        params.addParam("id", id);
        // onError and onFinish are empty, so a failed request leaves the layout's default texts in
        // place with no message to the user.
        new HttpRequest(true, ApiUrls.INCOME_DETAIL, params, new ResponseCallback<RewardRecordResponse>() {
            @Override
            public void onSuccess(RewardRecordResponse response) {
                // With the constant on the left, a null result compares as false instead of
                // throwing.
                if ("true".equals(response.getResult())) {
                    RewardRecordResponse.RewardRecord record = response.getData();
                    if (record != null) {
                        // The labels are reset on every response so that only type 6 shows the
                        // service wording set below.
                        nameLabel.setText("课程名称");
                        priceLabel.setText("课程价格");
                        // Formats to two decimals, for example 12.5 becomes "12.50". String.format
                        // uses the default locale, so some locales print a comma as the decimal
                        // separator.
                        rewardText.setText(String.format("%.2f", record.getReward()));
                        typeText.setText(record.getTypeStr());
                        remarkText.setText(record.getDescription());
                        timeText.setText(record.getDate());
                        percentText.setText(record.getPercent());
                        if (type == 3) {
                            vipIncomeText.setText("¥" + String.format("%.2f", record.getSumPrice()));
                        } else if (type == 5) {
                            consultIncomeText.setText("¥" + String.format("%.2f", record.getSumPrice()));
                        } else if (type == 6) {
                            nameLabel.setText("服务名称");
                            priceLabel.setText("服务价格");
                            courseIncomeText.setText("¥" + String.format("%.2f", record.getSumPrice()));
                            courseNameText.setText(record.getCourseName());
                        } else {
                            courseIncomeText.setText("¥" + String.format("%.2f", record.getSumPrice()));
                            courseNameText.setText(record.getCourseName());
                        }
                    }
                }
            }

            @Override
            public void onError() {

            }

            @Override
            public void onFinish() {

            }
        }).doNet();
    }

    /**
     * Set in initDatas before the request starts and read later inside the response callback.
     */
    private int type;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgv_back_title_layout:
                this.killSelf();
                break;
        }
    }

    @Override
    public int setRootView() {
        return R.layout.activity_income_detail;
    }
}
