/*
 * Shows the user's billing history of type 1 as a paged list with pull-to-refresh and load-more;
 * its empty-state text refers to recharge records, and items have no click handling.
 * loadIncomeRecords builds the single HttpRequest and its callback. onRefresh and onLoadMore reuse
 * that object, swapping only pageNum and userId before doNet, so it must exist before either
 * listener runs. The callback merges each page into records, switches the empty-state text, and
 * hands records to a single BillAdapter built with its flag set to true.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.example.zyh.sxylibrary.base.BaseFragment;
import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxylibrary.util.PreferenceUtil;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.huanxin.adapter.BillAdapter;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.ConsumeHistoryResponse;

import java.util.List;

public class IncomeFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {

    private SwipeToLoadLayout swipeLayout;
    private ListView listView;
    private TextView emptyView;
    private PreferenceUtil userPrefs;
    private List<ConsumeHistoryResponse.ConsumeRecord> records;
    private BillAdapter adapter;
    private HttpRequest request;
    /**
     * The 1-based page that was last requested. It is reset to 1 on refresh, raised on load-more,
     * and lowered again by onError for pages above 1.
     */
    private int pageNum = 1;

    @Override
    public void initViews() {
        swipeLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.swipe_layout_income);
        listView = (ListView) rootView.findViewById(R.id.swipe_target);
        emptyView = (TextView) rootView.findViewById(R.id.tv_no_bill);
        swipeLayout.useDefaultHeaderAndFooter();
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
    }

    @Override
    public void initDatas() {
        userPrefs = new PreferenceUtil(activity);
        loadIncomeRecords();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Enters the refreshing state on every resume; onFinish leaves that state once a request
        // is done.
        swipeLayout.setRefreshing(true);
    }

    /**
     * 加载充值记录
     */
    private void loadIncomeRecords() {
        RequestParams2 requestParams2 = new RequestParams2();
        requestParams2.addParam("userId", userPrefs.getData("uid"));
        requestParams2.addParam("type", 1);
        requestParams2.addParam("pageNum", pageNum);

        request = new HttpRequest(true, ApiUrls.BILL_HISTORY, requestParams2, new ResponseCallback<ConsumeHistoryResponse>() {
            @Override
            public void onSuccess(ConsumeHistoryResponse response) {
                if ("true".equals(response.getResult())) {
                    List<ConsumeHistoryResponse.ConsumeRecord> temps = response.getData();
                    // Page 1 replaces the list, so an empty refresh clears it. On later pages, a
                    // null records list takes temps as it is, even if temps is null; otherwise a
                    // null page adds nothing.
                    if (pageNum == 1) {
                        records = temps;
                    } else {
                        if (records == null) {
                            records = temps;
                        } else if (temps != null) {
                            records.addAll(temps);
                        }
                    }
                    if (records == null || records.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setText("亲,你还没有充值记录哦~");
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }

                    // There is one adapter for the fragment's whole life, and later results reach
                    // it through setDatas. This matters after page 1 swaps in a new list object.
                    if (adapter == null) {
                        adapter = new BillAdapter(activity, records, true);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.setDatas(records);
                    }
                }
            }

            @Override
            public void onError() {
                // A failure on page 4 drops pageNum back to 3, so the next load-more retries page
                // 4.
                if (pageNum > 1) {
                    pageNum--;
                }
                Toast.makeText(activity, "网络错误!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                // Clears both indicators because either listener could have issued this request.
                swipeLayout.setRefreshing(false);
                swipeLayout.setLoadingMore(false);
            }
        });
    }

    @Override
    public void onRefresh() {
        pageNum = 1;
        request.replaceParam("pageNum", pageNum);
        // userId is reread from preferences on each request instead of being reused from the first
        // one.
        request.replaceParam("userId", userPrefs.getData("uid"));
        request.doNet();
    }

    @Override
    public void onLoadMore() {
        // The page number advances before the request goes out and steps back if it fails.
        pageNum++;
        request.replaceParam("pageNum", pageNum);
        request.replaceParam("userId", userPrefs.getData("uid"));
        request.doNet();
    }

    @Override
    public int setRootView() {
        return R.layout.fragment_income;
    }
}
