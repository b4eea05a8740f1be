/*
 * Shows the stored details of a single invoice. initDatas reads the invoice id from the launching
 * bundle and builds one detail request, and onResume sends it each time the screen comes to the
 * front, so returning from the bill screen reloads the data. A successful response fills the text
 * views and hides the title and tax rows when those values are null or empty. The bill button
 * opens FapiaoBillActivity with the same id.
 */
package com.example.zyh.sxymiaocai.ui.activity;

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
import com.example.zyh.sxymiaocai.ui.entity.InvoiceResponse2;
import com.example.zyh.sxymiaocai.ui.entity.InvoiceResponse2.InvoiceDetail;

/**
 * 开票详情页面
 */
public class KaiPiaoDetailActivity extends SXYBaseActivity implements View.OnClickListener {
    private ImageView backImage;
    private TextView titleText;
    private TextView statusText;
    private TextView emailText;
    private LinearLayout taxCodeLayout;
    private LinearLayout titleLayout;
    private TextView titleValueText;
    private TextView taxCodeText;
    private TextView contentText;
    private TextView moneyText;
    private TextView timeText;
    private TextView billButton;
    private LinearLayout titleTypeLayout;
    private TextView invoiceTypeText;
    private TextView titleTypeText;


    private HttpRequest detailRequest;
    /**
     * Read from the launching bundle's "id"; sent with the detail request and passed on to the
     * bill screen.
     */
    private String invoiceId;

    @Override
    public void initViews() {
        backImage= (ImageView) findViewById(R.id.imgv_back_title_layout);
        titleText= (TextView) findViewById(R.id.tv_name_title_layout);
        statusText= (TextView) findViewById(R.id.tv_piao_status);
        emailText= (TextView) findViewById(R.id.tv_email);
        titleValueText= (TextView) findViewById(R.id.tv_title);
        taxCodeText= (TextView) findViewById(R.id.tv_code);
        contentText= (TextView) findViewById(R.id.tv_content);
        moneyText= (TextView) findViewById(R.id.tv_money);
        timeText= (TextView) findViewById(R.id.tv_time);
        billButton= (TextView) findViewById(R.id.tv_fapiao_bill);
        titleLayout= (LinearLayout) findViewById(R.id.fapiao_taitou_layout);
        taxCodeLayout= (LinearLayout) findViewById(R.id.fapiao_shibiehao_layout);
        titleTypeLayout= (LinearLayout) findViewById(R.id.fapiao_taitou_type_layout);
        titleTypeText= (TextView) findViewById(R.id.tv_title_type);
        invoiceTypeText= (TextView) findViewById(R.id.tv_fapiao_type);

        titleText.setText("开票详情");
        backImage.setOnClickListener(this);
        billButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, which needs initDatas to have created detailRequest before the
        // first resume.
        detailRequest.doNet();
    }

    @Override
    public void initDatas() {
        super.initDatas();

        invoiceId=getData().getString("id");

        RequestParams2 data=new RequestParams2();
        data.addParam("invoiceId",invoiceId);
        detailRequest=new HttpRequest(true, ApiUrls.INVOICE_DETAIL, data, new ResponseCallback<InvoiceResponse2>() {
            @Override
            public void onSuccess(InvoiceResponse2 result) {
                // A result other than "true" leaves the views as they were, with no message.
                if("true".equals(result.getResult())){
                    InvoiceDetail detail=result.getData();
                    // Prefixing "" turns each value into a String before it reaches setText.
                    statusText.setText(""+detail.getStatusStr());
                    timeText.setText(""+detail.getCreateTime());
                    titleTypeText.setText(""+detail.getTitleType());
                    // Null and empty both become "", so either hides the title row; e.g. a null
                    // title hides it, while "ABC" fills the text and shows the row.
                    String title=detail.getTitle()==null?"":""+detail.getTitle();
                    if("".equals(title)){
                        titleLayout.setVisibility(View.GONE);
                    }else{
                        titleValueText.setText(title);
                        titleLayout.setVisibility(View.VISIBLE);
                    }

                    contentText.setText(""+detail.getTypeName());
                    emailText.setText(""+detail.getEmail());
                    // Shows the price followed by the yuan sign 元.
                    moneyText.setText(detail.getPrice()+"元");

                    // Same null-or-empty rule as the title, applied to the tax code row.
                    String tax=detail.getTax()==null?"":""+detail.getTax();
                    if("".equals(tax)){
                        taxCodeLayout.setVisibility(View.GONE);
                    }else{
                        taxCodeText.setText(tax);
                        taxCodeLayout.setVisibility(View.VISIBLE);
                    }

                    invoiceTypeText.setText(""+detail.getInvoiceType());
                }
            }

            @Override
            public void onError() {
                Toast.makeText(activity, "数据加载失败！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {

            }
        });
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.imgv_back_title_layout:
                killSelf();
                break;
            case R.id.tv_fapiao_bill://查看发票
                // Hands the same invoice id to the bill screen under the key "id".
                Bundle bundle=new Bundle();
                bundle.putString("id",invoiceId);
                startActvity(FapiaoBillActivity.class,bundle);
                break;
        }
    }

    @Override
    public int setRootView() {
        return R.layout.activity_kai_piao_detail;
    }
}
