/*
 * Shows the user's exchange records in a paged pull-to-refresh list, and opens an order detail
 * page when a row is tapped. initDatas builds one reusable request through loadExchanges without
 * sending it. onResume starts the layout's refresh, and onRefresh and onLoadMore rewrite pageNum
 * and userId before sending that request. The response callback merges each page into exchanges,
 * which the adapter and the click handler share by position.
 */
package com.example.zyh.sxymiaocai.ui.fragment;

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
import com.example.zyh.sxymiaocai.ui.activity.MiaoBiShopActivity;
import com.example.zyh.sxymiaocai.ui.adapter.BillAdapter;
import com.example.zyh.sxymiaocai.ui.entity.BaseResponse;
import com.example.zyh.sxymiaocai.ui.entity.ExchangeListResult;

import java.util.List;

/**
 * 妙币兑换
 */
public class MiaoBiExchangeFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {
    private ListView listView;
    private TextView emptyView;
    private SwipeToLoadLayout swipeLayout;
    private PreferenceUtil spUtil;
    /**
     * 1-based page number sent as pageNum. onLoadMore raises it and onError lowers it again, so it
     * never goes below 1.
     */
    private int page =1;
    private List<ExchangeListResult.BillItem> exchanges;
    private BillAdapter exchangeAdapter;
    private HttpRequest exchangeRequest;

    @Override
    public void initViews() {
        swipeLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.swipe_layout);
        listView = (ListView) rootView.findViewById(R.id.swipe_target);
        emptyView = (TextView) rootView.findViewById(R.id.tv_no_exchange);
        swipeLayout.useDefaultHeaderAndFooter();
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
    }

    @Override
    public void initDatas() {
        spUtil=new PreferenceUtil(activity);
        // Only builds exchangeRequest and does not send it. onRefresh and onLoadMore rely on it
        // being set here.
        loadExchanges();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //打开订单详情
                String orderNo = exchanges.get(position).getTitile();
                // The row's getTitile value is used as the order number for the detail lookup,
                // with position indexing exchanges directly.
                openOrderDetail(orderNo);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starting the refresh state leads the layout to call onRefresh, so page 1 is fetched each
        // time the fragment resumes.
        swipeLayout.setRefreshing(true);
    }

    /**
     * 打开订单详情
     */
    private void openOrderDetail(String orderNo) {
        RequestParams2 params = new RequestParams2();
        params.addParam("orderNo", orderNo);
        HttpRequest httpRequest = new HttpRequest(true, ApiUrls.ORDER_DETAIL, params, new ResponseCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse recordResponse) {
                if ("true".equals(recordResponse.getResult())) {
                    String orderDetail = recordResponse.getData();
                    // A missing or empty detail value counts as a failure even when the result is
                    // "true".
                    if (orderDetail == null || "".equals(orderDetail)) {
                        Toast.makeText(activity, "获取订单详情失败！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("url", orderDetail);
                    bundle.putString("title", "订单详情");
                    startActvity(MiaoBiShopActivity.class, bundle);
                } else {
                    Toast.makeText(activity, recordResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError() {
                Toast.makeText(activity, "获取订单详情失败！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {

            }
        });
        httpRequest.doNet();
    }
    /**
     * 查询兑换记录
     */
    private void loadExchanges() {
        RequestParams2 params = new RequestParams2();
        params.addParam("userId", spUtil.getData("uid"));
        // The page number and uid are captured here, but onRefresh and onLoadMore replace both
        // before every send.
        params.addParam("pageNum", page);
        exchangeRequest = new HttpRequest(true, ApiUrls.MIAOBI_EXCHANGE_LIST, params, new ResponseCallback<ExchangeListResult>() {
            @Override
            public void onSuccess(ExchangeListResult exchangeListResult) {
                if ("true".equals(exchangeListResult.getResult())) {
                    List<ExchangeListResult.BillItem> items = exchangeListResult.getData();
                    // Page 1 replaces the list with the server's list, even when it is null. Later
                    // pages append their rows, or become the list when none is held yet, and a
                    // null page adds nothing.
                    if (page == 1) {
                        exchanges = items;
                    } else if (exchanges == null) {
                        exchanges = items;
                    } else if (items != null) {
                        exchanges.addAll(items);
                    }
                    // Only the empty view's visibility changes; the list view stays visible either
                    // way.
                    if (exchanges == null || exchanges.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }

                    // The adapter is created on the first successful "true" response, and later
                    // responses hand it the current list.
                    if (exchangeAdapter == null) {
                        exchangeAdapter = new BillAdapter(activity, exchanges);
                        listView.setAdapter(exchangeAdapter);
                    } else {
                        exchangeAdapter.setDatas(exchanges);
                    }
                }
            }

            @Override
            public void onError() {
                // Undoes onLoadMore's increment, so a failed page is asked for again on the next
                // pull.
                if (page > 1) {
                    page--;
                }
                Toast.makeText(activity, "网络错误!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                // Runs after both success and error, and stops whichever indicator started the
                // request.
                swipeLayout.setRefreshing(false);
                swipeLayout.setLoadingMore(false);
            }
        });

    }

    /**
     * 刷新请求数据
     **/
    @Override
    public void onRefresh() {
        // Held rows are not cleared here; they stay visible until the page 1 reply replaces
        // exchanges.
        page = 1;
        exchangeRequest.replaceParam("pageNum", page);
        exchangeRequest.replaceParam("userId", spUtil.getData("uid"));
        exchangeRequest.doNet();
    }


    /**
     * 加载更多数据
     **/
    @Override
    public void onLoadMore() {
        // For example, after page 2 has loaded, page becomes 3 and pageNum=3 is sent. If that
        // fails, onError sets it back to 2.
        page++;
        exchangeRequest.replaceParam("pageNum", page);
        exchangeRequest.replaceParam("userId", spUtil.getData("uid"));
        exchangeRequest.doNet();
    }

    @Override
    public int setRootView() {
        // This layout must contain the swipe_layout, swipe_target and tv_no_exchange ids that
        // initViews looks up.
        return R.layout.fragment_miao_bi_exchange;
    }
}
