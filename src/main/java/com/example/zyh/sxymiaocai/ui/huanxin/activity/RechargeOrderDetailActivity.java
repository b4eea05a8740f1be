/*
 * Shows the details of one consumption record. initDatas reads "hisId" from the bundle returned by
 * getData and passes it to confirmExit, which sends the id to the consume-detail endpoint and
 * fills the views from the returned record. Row visibility depends on the record: consume type 0
 * can show the question-title and expert rows, other types hide both, and the goods row appears
 * only when a goods name is present. An expiry message opens the login dialog, code 0 shows a
 * failure toast, and a network error shows a connection toast.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.ui.dialog.LoginDialog;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.ConsumeResultEntity;

public class RechargeOrderDetailActivity extends SXYBaseActivity implements View.OnClickListener {
    private TextView balanceView;
    private TextView expertView;
    private TextView timeView;
    private TextView typeView;
    private TextView questionTitleView;
    private ImageView backImage;
    private TextView titleView;
    private TextView remarksView;
    private TextView moneyView;

    /**
     * Set in initDatas from the launching bundle before the request is sent, and read only by
     * confirmExit.
     */
    private String hisId;
    private LinearLayout typeLayout;
    private LinearLayout expertLayout;
    private LinearLayout goodsLayout;
    private TextView goodsView;

    @Override
    public void initViews() {
        backImage = (ImageView) findViewById(R.id.imgv_back_title_layout);
        titleView = (TextView) findViewById(R.id.tv_name_title_layout);
        typeView = (TextView) findViewById(R.id.tv_qtype_name);
        questionTitleView = (TextView) findViewById(R.id.tv_qtitle_name);
        timeView = (TextView) findViewById(R.id.tv_qtime);
        expertView = (TextView) findViewById(R.id.tv_qexpert_name);
        balanceView = (TextView) findViewById(R.id.tv_qbalance);
        remarksView = (TextView) findViewById(R.id.tv_remarks);
        moneyView = (TextView) findViewById(R.id.money);
        typeLayout = (LinearLayout) findViewById(R.id.type_layout);
        expertLayout = (LinearLayout) findViewById(R.id.expert_layout);
        goodsLayout = (LinearLayout) findViewById(R.id.goods_name_layout);
        goodsView = (TextView) findViewById(R.id.tv_goods_name);

        titleView.setText("详情");
        backImage.setOnClickListener(this);

    }

    @Override
    public void initDatas() {
        super.initDatas();
        Bundle data = getData();
        hisId = data.getString("hisId");
        // Sends the detail request. Every view is filled inside its callback.
        confirmExit();
    }

    private void confirmExit() {
        RequestParams2 params = new RequestParams2();
        params.addParam("hisId", hisId);
        new HttpRequest(true, ApiUrls.CONSUME_DETAIL, params, new ResponseCallback<ConsumeResultEntity>() {
            @Override
            public void onSuccess(ConsumeResultEntity response) {
                // The expiry check comes before the code check. When it matches, a login dialog
                // opens and no field is filled.
                if ("token无效或已过期".equals(response.getMessage())){
                    LoginDialog.popDialog(activity);
                    return;
                }
                if (response.getCode() == 1) {
                    ConsumeResultEntity.ConsumeRecord data = response.getData();
                    // For type 0, both rows are first made visible, then each is hidden if its
                    // text is null or empty. For example, title "X" with an empty spName keeps the
                    // title row and hides the expert row. The text is still set on a hidden row.
                    if (data.getConsumeType() == 0) {
                        typeLayout.setVisibility(View.VISIBLE);
                        expertLayout.setVisibility(View.VISIBLE);

                        String qesTitle = data.getQesTitle();
                        if (qesTitle == null || "".equals(qesTitle)) {
                            typeLayout.setVisibility(View.GONE);
                        }
                        questionTitleView.setText(qesTitle);

                        String spName = data.getSpName();
                        if (spName == null || "".equals(spName)) {
                            expertLayout.setVisibility(View.GONE);
                        }
                        expertView.setText(spName);
                    } else {
                        // Any consume type other than 0 hides both rows without setting their
                        // text.
                        typeLayout.setVisibility(View.GONE);
                        expertLayout.setVisibility(View.GONE);
                    }
                    // The goods row is decided separately from the consume type, so it can show
                    // for any record.
                    String goodsName = data.getGoodsName();
                    if (goodsName == null || "".equals(goodsName)) {
                        goodsLayout.setVisibility(View.GONE);
                    } else {
                        goodsLayout.setVisibility(View.VISIBLE);
                        goodsView.setText(goodsName);
                    }
                    // These fields are set for every code-1 response, whatever its type.
                    moneyView.setText(data.getConsumePrice());
                    typeView.setText(data.getTypeStr());
                    timeView.setText(data.getDateStr());
                    balanceView.setText(data.getBalanceStr());
                    remarksView.setText(data.getNoteStr());
                } else if (response.getCode() == 0) {
                    Toast.makeText(activity, "请求数据失败!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError() {
                // On a network error only the toast appears, and every view keeps its layout
                // default.
                Toast.makeText(activity, "请检查您的网络连接",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {

            }
        }).doNet();

    }

    @Override
    public int setRootView() {
        return R.layout.activity_order_detail_recharge;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgv_back_title_layout:
                killSelf();
                break;
        }
    }
}
