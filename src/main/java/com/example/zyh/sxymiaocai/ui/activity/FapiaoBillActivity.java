/*
 * Lists the bills of one invoice. initDatas reads the invoice id from the launch bundle, and
 * loadBills builds the request without sending it. onResume sends the request, so the list reloads
 * each time the screen returns to the foreground. Each successful reply replaces the list in a
 * single adapter and toggles an empty-state message.
 */
package com.example.zyh.sxymiaocai.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.ui.adapter.InvoiceAdapter;
import com.example.zyh.sxymiaocai.ui.entity.InvoiceListResponse;

import java.util.List;

public class FapiaoBillActivity extends SXYBaseActivity {

    private ImageView imgv_back_title_layout;
    private TextView tv_name_title_layout;
    private ListView swipe_target;
    private TextView wu_fapiao;
    /**
     * Holds the most recent reply's list, which may be null when the server sends no data.
     */
    private List<InvoiceListResponse.InvoiceItem> data;
    private InvoiceAdapter invoiceAdapter;
    /**
     * Built once in loadBills and reused by every onResume call.
     */
    private HttpRequest httpRequest;


    @Override
    public void initViews() {
        imgv_back_title_layout = (ImageView) findViewById(R.id.imgv_back_title_layout);
        tv_name_title_layout = (TextView) findViewById(R.id.tv_name_title_layout);
        swipe_target = (ListView) findViewById(R.id.swipe_target);
        wu_fapiao = (TextView) findViewById(R.id.wu_fapiao);
        tv_name_title_layout.setText("发票清单");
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

        Bundle data = getData();
        String id = data.getString("id");
        loadBills(id);
    }

    private void loadBills(String id) {
        RequestParams2 requestParams2 = new RequestParams2();
        // The bundle's "id" value is sent as the invoiceId parameter.
        requestParams2.addParam("invoiceId", id);
        httpRequest = new HttpRequest(true, ApiUrls.INVOICE_BILL_LIST, requestParams2, new ResponseCallback<InvoiceListResponse>() {
            @Override
            public void onSuccess(InvoiceListResponse response) {
                if ("true".equals(response.getResult())) {
                    data = response.getData();
                    // A null or empty list shows the empty-state text; any non-empty list hides
                    // it.
                    if (data == null || data.size() == 0) {
                        wu_fapiao.setVisibility(View.VISIBLE);
                        wu_fapiao.setText("亲，暂无相关数据~");
                    } else {
                        wu_fapiao.setVisibility(View.GONE);
                    }
                    // The adapter is created on the first reply and given new data on later ones,
                    // so the ListView keeps one adapter across reloads.
                    if (invoiceAdapter == null) {
                        invoiceAdapter = new InvoiceAdapter(activity, data);
                        swipe_target.setAdapter(invoiceAdapter);
                    } else {
                        invoiceAdapter.setDatas(data);
                    }
                }
            }

            @Override
            public void onError() {
                // A failure only shows a toast; whatever list was shown before stays on screen.
                Toast.makeText(activity, "数据加载失败！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sending here rather than in initDatas is what refreshes the bills on every resume.
        // httpRequest must already have been built by loadBills at this point.
        httpRequest.doNet();
    }

    @Override
    public int setRootView() {
        return R.layout.activity_fapiao_bill;
    }
}
