/*
 * Shows the user's withdrawal records in a pull-to-refresh list with paging. loadRecords builds
 * one request at start and sends page 1. onRefresh resets pageNum to 1 and onLoadMore raises it,
 * and both resend that same request with updated userId and pageNum. A page 1 reply replaces the
 * list, later pages append to it, and onFinish stops both the refresh and the load-more spinners.
 */
package com.example.zyh.sxymiaocai.share;

import android.view.View;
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
import com.example.zyh.sxymiaocai.ui.dialog.LoginDialog;

import java.util.List;

public class WithDrawRecordActivity extends SXYBaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    private ImageView backButton;
    private TextView titleView,emptyView;
    private SwipeToLoadLayout refreshLayout;
    private ListView recordListView;
    private WithdrawRecordAdapter adapter;
    private HttpRequest recordRequest;
    private int pageNum=1;  //在刷新的时候恢复，在下拉的时候加1
    /**
     * Grows as later pages are appended; a page 1 reply replaces it wholesale and may leave it
     * null.
     */
    private List<WithdrawRecordResponse.WithdrawRecord> records;

    @Override
    public void initViews() {
        backButton = (ImageView) findViewById(R.id.imgv_back_title_layout);
        titleView = (TextView) findViewById(R.id.tv_name_title_layout);
        refreshLayout = (SwipeToLoadLayout) findViewById(R.id.swipe_layout);
        recordListView=(ListView)findViewById(R.id.swipe_target);
        emptyView=(TextView)findViewById(R.id.no_record);

        titleView.setText("提现记录");

        backButton.setOnClickListener(this);
        refreshLayout.useDefaultHeaderAndFooter();
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

    }

    @Override
    public void initDatas() {
        super.initDatas();
        loadRecords();
    }

    //刷新记录明细
    private void loadRecords(){
        RequestParams2 params=new RequestParams2();
        params.addParam("userId",prefs.getData("uid"));
        params.addParam("pageNum",pageNum);
       recordRequest=new HttpRequest(true, ApiUrls.withdrawRecordUrl, params, new ResponseCallback<WithdrawRecordResponse>() {
            @Override
            public void onSuccess(WithdrawRecordResponse result) {
                // A failed later page undoes the increment from onLoadMore, so the next pull asks
                // for the same page; if page 3 fails, pageNum drops back to 2 and the next load
                // requests 3 again.
                if(!"true".equals(result.getResult()) && pageNum>1){
                    pageNum--;
                }
                // An expired-token message opens the login dialog and skips the list update; the
                // page step-back above has already happened.
                if("token无效或已过期".equals(result.getMessage())){
                    LoginDialog.popDialog(activity);
                    return;
                }
                if("true".equals(result.getResult())){
                    // Page 1 replaces the whole list, which is how onRefresh drops rows that are
                    // no longer current.
                    if(pageNum==1){
                        records=result.getData();
                    }else{
                        List<WithdrawRecordResponse.WithdrawRecord> temp=result.getData();
                        if(null!=temp){
                            if(null==records){
                                records=temp;
                            }else{
                                // Extends the current list in place; a null later page leaves it
                                // unchanged.
                                records.addAll(temp);
                            }
                        }
                    }
                    // A null or empty list shows the empty text instead of the list view.
                    if(null!=records && records.size()!=0){
                        emptyView.setVisibility(View.INVISIBLE);
                        recordListView.setVisibility(View.VISIBLE);
                    }else{
                        emptyView.setVisibility(View.VISIBLE);
                        recordListView.setVisibility(View.INVISIBLE);
                    }
                    if(null==adapter){
                        adapter=new WithdrawRecordAdapter(activity,records);
                        recordListView.setAdapter(adapter);
                    }else{
                        adapter.setDatas(records);
                    }
                }
            }

            @Override
            public void onError() {
                // A network error on a later page steps back too, so paging resumes from the same
                // page, while page 1 stays 1.
                if(pageNum>1){
                    pageNum--;
                }
                Toast.makeText(activity,"数据加载失败!",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                // The same request serves both refresh and load more, so both spinners are stopped
                // whichever one started it.
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoadingMore(false);
            }
        });
       recordRequest.doNet();
    }

    @Override
    public int setRootView() {
        return R.layout.activity_with_draw_record;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.imgv_back_title_layout:
                killSelf();
                break;
        }
    }

    @Override
    public void onRefresh() {
        pageNum=1;
        // Reuses the request object built in loadRecords, so only these two parameters change
        // between calls.
        recordRequest.replaceParam("userId", prefs.getData("uid"));
        recordRequest.replaceParam("pageNum",pageNum);
        recordRequest.doNet();
    }

    @Override
    public void onLoadMore() {
        // pageNum is advanced before the request is sent and stepped back if the request fails.
        pageNum++;
        recordRequest.replaceParam("userId", prefs.getData("uid"));
        recordRequest.replaceParam("pageNum",pageNum);
        recordRequest.doNet();
    }
}
