/*
 * Shows the user's billing history of type 0 as a paged list with pull-to-refresh and load-more;
 * its empty-state text refers to consumption records. loadConsumeRecords builds a single
 * HttpRequest together with its callback. onRefresh and onLoadMore reuse that same object,
 * swapping only the pageNum and userId params before calling doNet, so loadConsumeRecords must
 * have run before either listener fires. The callback merges each page into records, toggles the
 * empty-state text and feeds records to a single BillAdapter. Item clicks index into that same
 * records list to open a record's detail screen.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.example.zyh.sxymiaocai.ui.huanxin.activity.RechargeOrderDetailActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.adapter.BillAdapter;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.ConsumeHistoryResponse;

import java.util.List;

public class ConsumeFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {
    private SwipeToLoadLayout swipeLayout;
    private ListView listView;
    private TextView emptyView;
    private PreferenceUtil userPrefs;
    private HttpRequest request;
    private List<ConsumeHistoryResponse.ConsumeRecord> records;
    private BillAdapter adapter;
    /**
     * The 1-based page that was last requested. onRefresh resets it to 1 and onLoadMore advances
     * it. onError steps it back on later pages so that a failed page is asked for again.
     */
    private int pageNum = 1;

    @Override
    public void initViews() {
        swipeLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.swipe_layout_consume);
        listView = (ListView) rootView.findViewById(R.id.swipe_target);
        emptyView = (TextView) rootView.findViewById(R.id.tv_no_bill);
        swipeLayout.useDefaultHeaderAndFooter();
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
    }

    @Override
    public void initDatas() {
        userPrefs = new PreferenceUtil(activity);
        loadConsumeRecords();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position maps straight onto records because the adapter is given that same list.
                // The id travels as a string, so 42 becomes "42".
                int hisId = records.get(position).getHisId();
                Bundle bundle = new Bundle();
                bundle.putString("hisId", hisId + "");
                startActvity(RechargeOrderDetailActivity.class, bundle);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Puts the layout into its refreshing state on every resume; onFinish clears that state
        // once a request ends.
        swipeLayout.setRefreshing(true);
    }
    /**
     * 加载消费记录
     */
    private void loadConsumeRecords() {
        RequestParams2 requestParams2 = new RequestParams2();
        requestParams2.addParam("userId", userPrefs.getData("uid"));
        requestParams2.addParam("type", 0);
        requestParams2.addParam("pageNum", pageNum);

        request = new HttpRequest(true, ApiUrls.BILL_HISTORY, requestParams2, new ResponseCallback<ConsumeHistoryResponse>() {
            @Override
            public void onSuccess(ConsumeHistoryResponse response) {
                if ("true".equals(response.getResult())) {
                    List<ConsumeHistoryResponse.ConsumeRecord> temps = response.getData();
                    // Page 1 replaces the list outright, so a refresh that returns no data empties
                    // it. Later pages append, and a null page leaves the existing list as it was.
                    if (pageNum == 1) {
                        records = temps;
                    } else {
                        if (temps != null) {
                            if (records == null) {
                                records = temps;
                            } else {
                                records.addAll(temps);
                            }
                        }
                    }

                    if (records == null || records.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setText("亲,你还没有消费记录哦~");
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }

                    // The adapter is created only once, with the records list. After that,
                    // setDatas hands it the current list, which may be a new object after a
                    // refresh.
                    if (adapter == null) {
                        adapter = new BillAdapter(activity, records, false);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.setDatas(records);
                    }
                }
            }

            @Override
            public void onError() {
                Toast.makeText(activity, "网络错误!", Toast.LENGTH_SHORT).show();
                // Undoes onLoadMore's increment: a failed load of page 3 sets pageNum back to 2,
                // so the next load-more asks for page 3 again. Page 1 is never lowered.
                if (pageNum > 1) {
                    pageNum--;
                }
            }

            @Override
            public void onFinish() {
                // Clears both the refresh and the load-more states, since either listener may have
                // started this request.
                swipeLayout.setRefreshing(false);
                swipeLayout.setLoadingMore(false);
            }
        });
    }

    @Override
    public void onRefresh() {
        pageNum = 1;
        request.replaceParam("pageNum", pageNum);
        // userId is read again on every refresh rather than kept from the first request.
        request.replaceParam("userId", userPrefs.getData("uid"));
        request.doNet();
    }

    @Override
    public void onLoadMore() {
        // The page number advances before the request goes out and steps back if the request
        // fails.
        pageNum++;
        request.replaceParam("pageNum", pageNum);
        request.replaceParam("userId", userPrefs.getData("uid"));
        request.doNet();
    }

    @Override
    public int setRootView() {
        return R.layout.fragment_consume;
    }
}
