/*
 * Shows the user's invoice history as a paged list with pull-to-refresh and load-more, and opens a
 * detail page for a tapped item. confirmExit builds one HttpRequest with type=1 and keeps it in
 * request. onRefresh and onLoadMore later set pageNum and userId on that same request and send it,
 * so initDatas must run before either callback. pageNum is shared state: it is raised before a
 * load and rolled back when the load fails, and page 1 replaces invoices while later pages append
 * to it. onResume puts the swipe layout into its refreshing state, which fetches the first page
 * each time the page comes back.
 */
package com.example.zyh.sxymiaocai.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.ui.adapter.InvoiceHistoryAdapter;
import com.example.zyh.sxymiaocai.ui.dialog.LoginDialog;
import com.example.zyh.sxymiaocai.ui.entity.InvoiceHistoryResponse;
import com.example.zyh.sxymiaocai.ui.entity.InvoiceListResponse2;

import java.util.List;

public class KaiPiaoHisActivity extends SXYBaseActivity implements OnRefreshListener,OnLoadMoreListener {
    private ImageView backImage;
    private TextView titleText;
    private ListView listView;
    private InvoiceHistoryAdapter adapter;
    private List<InvoiceHistoryResponse.InvoiceItem> invoices;
    private HttpRequest request;
    private SwipeToLoadLayout swipeLayout;
    private TextView emptyText;
    /**
     * Page index for the next request, starting at 1. onLoadMore raises it before sending, and
     * onSuccess or onError lower it again on failure, so after a failed load from page 3 it is
     * back at 3 for the next try.
     */
    private int pageNum=1;
    @Override
    public void initViews() {
        backImage = (ImageView) findViewById(R.id.imgv_back_title_layout);
        titleText = (TextView) findViewById(R.id.tv_name_title_layout);
        listView= (ListView) findViewById(R.id.swipe_target);
        swipeLayout= (SwipeToLoadLayout) findViewById(R.id.swipe_layout);
        emptyText= (TextView) findViewById(R.id.wu_fapiao);
        titleText.setText("开票历史");
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                killSelf();
            }
        });
        swipeLayout.useDefaultHeaderAndFooter();
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
    }
    @Override
    public void initDatas() {
        super.initDatas();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Bundle data = new Bundle();
                // The id is sent as a String built by concatenation. position indexes invoices,
                // which is the same list the adapter was given.
                data.putString("id","" + invoices.get(position).getId());
                startActvity(KaiPiaoDetailActivity.class,data);
            }
        });
        confirmExit();
    }
    private void confirmExit() {
        RequestParams2 params = new RequestParams2();
        params.addParam("type", "1");
        request = new HttpRequest(true, ApiUrls.KAIPIAO_HIS_URL, params, new ResponseCallback<InvoiceListResponse2>() {
            @Override
            public void onSuccess(InvoiceListResponse2 entity) {
                // A non-true result on a later page undoes the increment from onLoadMore; page 1
                // is never lowered, so a refresh stays at 1.
                if(!"true".equals(entity.getResult())&&pageNum>1){
                    pageNum=pageNum-1;
                }
                // The server's token-expired message opens the login dialog and leaves the list
                // untouched.
                if("token无效或已过期".equals(entity.getMessage())){
                    LoginDialog.popDialog(activity);
                }else if("true".equals(entity.getResult())){
                    List<InvoiceHistoryResponse.InvoiceItem> newData=entity.getData();
                    // Page 1 replaces the list even with null, which then shows the empty text; on
                    // later pages a null batch leaves the current list as it is.
                    if(pageNum==1){
                        invoices=newData;
                    }else{
                        if(newData!=null){
                            if(invoices==null){
                                invoices=newData;
                            }else{
                                invoices.addAll(newData);
                            }
                        }
                    }
                    if(invoices==null||invoices.size()==0){
                        emptyText.setVisibility(View.VISIBLE);
                        emptyText.setText("亲，暂无相关数据~");
                    }else{
                        emptyText.setVisibility(View.GONE);
                    }
                    // The adapter is created on the first successful load and is only handed the
                    // updated list afterwards.
                    if(adapter==null){
                        adapter=new InvoiceHistoryAdapter(activity,invoices);
                        listView.setAdapter(adapter);
                    }else{
                        adapter.setDatas(invoices);
                    }
                }
            }

            @Override
            public void onError() {
                if(pageNum>1){
                    pageNum=pageNum-1;
                }
                Toast.makeText(activity,"数据加载失败！",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                // Both indicators are cleared after every request, success or failure, because
                // either a refresh or a load-more may have started it.
                swipeLayout.setRefreshing(false);
                swipeLayout.setLoadingMore(false);
            }
        });
    }
    @Override
    public int setRootView() {
        return R.layout.activity_kai_piao_his;
    }

    @Override
    public void onRefresh() {
        pageNum=1;
        request.replaceParam("pageNum",pageNum);
        request.replaceParam("userId", prefs.getData("uid"));
        request.doNet();
    }

    @Override
    public void onLoadMore() {
        pageNum=pageNum+1;
        request.replaceParam("pageNum",pageNum);
        request.replaceParam("userId", prefs.getData("uid"));
        request.doNet();
    }

    @Override
    protected void onResume() {
        super.onResume();
        swipeLayout.setRefreshing(true);
    }
}
