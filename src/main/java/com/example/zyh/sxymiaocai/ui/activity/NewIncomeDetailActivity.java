/*
 * Shows the income breakdown for one income record. initDatas reads the record id from the launch
 * bundle and hands it to loadIncomeDetail. That method posts the id to the income detail URL
 * behind a loading dialog. On a successful response it fills the total reward and the entry list;
 * the dialog is dismissed in onFinish.
 */
package com.example.zyh.sxymiaocai.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.ui.adapter.IncomeDetailAdapter;
import com.example.zyh.sxymiaocai.ui.dialog.LoadingDialog;
import com.example.zyh.sxymiaocai.ui.entity.ReportResponse;

import java.util.List;

public class NewIncomeDetailActivity extends SXYBaseActivity {

    private ImageView backButton;
    private TextView  titleText;

    private TextView  totalMoneyText;
    private ListView  incomeListView;

    @Override
    public void initViews() {
        backButton = (ImageView) findViewById(R.id.imgv_back_title_layout);
        titleText = (TextView) findViewById(R.id.tv_name_title_layout);
        totalMoneyText = (TextView) findViewById(R.id.tv_income_money_total);
        incomeListView = (ListView) findViewById(R.id.lv_income_details);
        titleText.setText("收益明细");
        backButton.setOnClickListener(view -> onBackClick(view));
    }

    private void onBackClick(View view)
    {
        killSelf();
    }

    @Override
    public void initDatas() {
        super.initDatas();
        // Bundle.getInt returns 0 when "incomeId" is missing, so a launch without it still sends a
        // request, with id 0.
        int incomeID = getData().getInt("incomeId");
        loadIncomeDetail(incomeID);
    }

    @Override
    public int setRootView() {
        return R.layout.activity_new_income_detail;
    }

    private void loadIncomeDetail(int incomeID)
    {
        // The dialog is shown before the request starts, and onFinish is the only place that
        // dismisses it.
        final LoadingDialog loadingDialog  = new LoadingDialog(activity,"");
        loadingDialog.show();
        RequestParams2 requestParams2 = new RequestParams2();
        requestParams2.addParam("id",incomeID);
        HttpRequest detailRequest = new HttpRequest(true, ApiUrls.incomeDetailUrl, requestParams2, new ResponseCallback<ReportResponse>(){
            @Override
            public void onError() {

            }
            @Override
            public void onSuccess(ReportResponse object) {
                // The literal comes first in the comparison, so a null result counts as failure
                // instead of throwing.
                if("true".equals(object.getResult())){
                    ReportResponse.ReportData reportData = object.getData();
                    if(reportData!=null){
                        // Formats the reward to two decimals in the default locale, e.g. 12.5
                        // becomes "12.50".
                        totalMoneyText.setText(String.format("%.2f",reportData.getReward()));

                        List<ReportResponse.ReportData.ReportEntry> dataList = reportData.getTableList();
                        // Each successful response installs a new adapter over the returned entry
                        // list rather than updating an existing one.
                        incomeListView.setAdapter(new IncomeDetailAdapter(activity,dataList));
                    }
                }
            }

            @Override
            public void onFinish() {
                loadingDialog.dismiss();
            }
        });
        detailRequest.doNet();
    }
}
