/*
 * Shows the user's orders with status REFUND in a pull-to-refresh, load-more list. initDatas
 * builds one reusable list request; onRefresh resets to page 1 and onLoadMore advances the page,
 * and both re-send that same request. OrderListCallback replaces or extends the shared orders
 * list, toggles the empty view and feeds the adapter. Tapping a JIAFU row asks the server for a
 * detail URL and opens it in MiaoBiShopActivity.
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
import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxylibrary.base.BaseFragment;
import com.example.zyh.sxylibrary.util.PreferenceUtil;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.activity.MiaoBiShopActivity;
import com.example.zyh.sxymiaocai.ui.adapter.OrderAdapter;
import com.example.zyh.sxymiaocai.ui.entity.BaseResponse;
import com.example.zyh.sxymiaocai.ui.entity.OrderResponse;

import java.util.List;

public class CancleOrderFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {

    private ListView listView;
    private SwipeToLoadLayout swipeLayout;
    /**
     * Rows on screen: page 1 replaces this list, later pages are appended to it, and onRefresh
     * empties it in place; the item click handler indexes into it by list position.
     */
    private List<OrderResponse.OrderPage.OrderItem> orders;
    /**
     * 1-based page number sent as "start"; it is stepped back by one when a load-more fails, so
     * the same page is asked for again.
     */
    private int pageNum = 1;
    private OrderAdapter orderAdapter;
    /**
     * Built once in initDatas and reused by every refresh and load-more with replaced parameters,
     * so initDatas has to run before either callback fires.
     */
    private HttpRequest orderRequest;
    private PreferenceUtil prefs;
    private TextView noOrderView;

    @Override
    public int setRootView() {
        return R.layout.fragment_all_order;
    }

    @Override
    public void initViews() {
        swipeLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.swipe_layout);
        listView = (ListView) rootView.findViewById(R.id.swipe_target);
        noOrderView = (TextView) rootView.findViewById(R.id.ll_no_order);
        swipeLayout.useDefaultHeaderAndFooter();
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the refresh indicator each time the fragment becomes visible; the list itself is
        // only requested from onRefresh and onLoadMore.
        swipeLayout.setRefreshing(true);
    }

    @Override
    public void initDatas() {
        prefs = new PreferenceUtil(activity);
        RequestParams2 params = new RequestParams2();
        params.addParam("userid", prefs.getData("uid"));
        params.addParam("start", pageNum);
        params.addParam("status", "REFUND");
        orderRequest = new HttpRequest(true, ApiUrls.ORDER_LIST_URL, params, new OrderListCallback());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OrderResponse.OrderPage.OrderItem item = orders.get(position);
                // Only JIAFU rows open a detail page; taps on any other row do nothing.
                if ("JIAFU".equalsIgnoreCase(item.getDataType())) {
                    openOrderDetail(item.getOrderNo());
                }
            }
        });
    }

    /**
     * Fetches the detail page for one order and opens it, passing the response data string on as
     * the "url" extra.
     */
    private void openOrderDetail(String orderNo) {
        RequestParams2 params = new RequestParams2();
        params.addParam("orderNo", orderNo);
        new HttpRequest(true, ApiUrls.ORDER_DETAIL_URL, params, new ResponseCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                if ("true".equals(response.getResult())) {
                    String data = response.getData();
                    // A successful result with no data is treated as a failure, since there is no
                    // page to open.
                    if (data == null || "".equals(data)) {
                        Toast.makeText(activity, "获取订单详情失败！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("url", data);
                    bundle.putString("title", "订单详情");
                    startActvity(MiaoBiShopActivity.class, bundle);
                } else {
                    Toast.makeText(activity, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError() {
                Toast.makeText(activity, "获取订单详情失败！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {

            }
        }).doNet();
    }


    @Override
    public void onRefresh() {
        // Empties the current list and hands it to the adapter before sending, so old rows
        // disappear while page 1 loads.
        if (orders != null) {
            orders.clear();
            if (orderAdapter != null) {
                orderAdapter.setDatas(orders);
            }
        }
        pageNum = 1;
        orderRequest.replaceParam("start", pageNum);
        // The user id is read again on every send, so a login change since initDatas is reflected.
        orderRequest.replaceParam("userid", prefs.getData("uid"));
        orderRequest.doNet();
    }

    @Override
    public void onLoadMore() {
        // Advances the page before sending; e.g. with pages 1 and 2 loaded, this asks for start=3
        // and the callback appends those rows.
        pageNum++;
        orderRequest.replaceParam("start", pageNum);
        orderRequest.replaceParam("userid", prefs.getData("uid"));
        orderRequest.doNet();
    }

    class OrderListCallback extends ResponseCallback<OrderResponse> {

        @Override
        public void onSuccess(OrderResponse response) {
            if ("true".equals(response.getResult())) {
                OrderResponse.OrderPage data = response.getData();
                if (data != null) {
                    // Page 1 replaces the list outright, even with null; later pages are appended,
                    // and a null later page leaves the list as it was.
                    if (pageNum == 1) {
                        orders = data.getPage();
                    } else {
                        List<OrderResponse.OrderPage.OrderItem> page = data.getPage();
                        if (page != null) {
                            if (orders == null) {
                                orders = page;
                            } else {
                                orders.addAll(page);
                            }
                        }
                    }
                }
                // Visibility is decided from the merged list, so an empty later page keeps the
                // earlier rows visible.
                if (orders == null || orders.size() == 0) {
                    noOrderView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    noOrderView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
                if (orderAdapter == null) {
                    orderAdapter = new OrderAdapter(activity, orders);
                    listView.setAdapter(orderAdapter);
                } else {
                    orderAdapter.setDatas(orders);
                }
            } else if (pageNum > 1) {
                // A rejected load-more undoes the increment: a failed request for page 3 leaves
                // pageNum at 2, so the next load-more asks for 3 again. A rejected page 1 keeps
                // pageNum at 1.
                pageNum--;
            }
        }

        @Override
        public void onError() {
            if (pageNum > 1) {
                pageNum--;
            }
            Toast.makeText(activity, "网络错误!", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinish() {
            // Stops both the refresh and load-more indicators, whichever of the two requests just
            // finished.
            swipeLayout.setRefreshing(false);
            swipeLayout.setLoadingMore(false);
        }
    }
}
