/*
 * Shows the invoice details of one order, passed in by the caller. It reads an invoice object and
 * an order number from the launch bundle and maps their coded fields to fixed display labels.
 * Nothing is loaded from the network and nothing is editable; the back arrow finishes the
 * activity.
 */
package com.example.zyh.sxymiaocai.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.ui.entity.OrderDetailEntity;

public class FaPiaoDetailActivity extends SXYBaseActivity {

    private ImageView imgv_back_title_layout;
    private TextView tv_name_title_layout;
    private TextView tv_code;
    private TextView tv_type;
    private TextView tv_content;
    private TextView tv_email;
    private TextView tv_head;

    @Override
    public void initViews() {
        imgv_back_title_layout = (ImageView) findViewById(R.id.imgv_back_title_layout);
        tv_name_title_layout = (TextView) findViewById(R.id.tv_name_title_layout);
        tv_code = (TextView) findViewById(R.id.tv_code);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_head = (TextView) findViewById(R.id.tv_head);
        tv_email = (TextView) findViewById(R.id.tv_email);
        tv_name_title_layout.setText("发票详情");
        imgv_back_title_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                killSelf();
            }
        });
    }

    @Override
    public void initDatas() {
        super.initDatas();
        // Expects the bundle to hold a serializable invoice under "invoice" and a string under
        // "orderNo".
        Bundle data = getData();
        OrderDetailEntity.DataBean.InvoiceApplyBean invoice = (OrderDetailEntity.DataBean.InvoiceApplyBean) data.getSerializable("invoice");
        String orderNo = data.getString("orderNo");
        tv_code.setText("发票信息 订单号: " + orderNo);
        // Type 19 shows the electronic-invoice label; every other value shows the paper label.
        if (invoice.getType() == 19) {
            tv_type.setText("电子发票");
        } else {
            tv_type.setText("纸质发票");
        }
        tv_content.setText(invoice.getTypeName());
        String email = invoice.getEmail();
        // A null or empty email displays the "none" placeholder instead of a blank.
        if (email == null || "".equals(email)) {
            tv_email.setText("无");
        } else {
            tv_email.setText(email);
        }
        int titleType = invoice.getTitleType();
        // Title type 0 shows the company header label; any other value shows the personal label.
        if (titleType == 0) {
            tv_head.setText("公司");
        } else {
            tv_head.setText("个人");
        }
    }

    @Override
    public int setRootView() {
        return R.layout.activity_fa_piao_detail;
    }
}
