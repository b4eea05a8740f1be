/*
 * Lists the user's successful orders with pull-to-refresh and paging, and opens an order's details
 * on tap. initDatas builds one reusable request (uid, start page, status SUCCESS) and the
 * item-click handler. The setRefreshing(true) call in onResume leads to onRefresh, which clears
 * the list and fetches page 1; onLoadMore bumps pageIndex and fetches the next page.
 * OrderListCallback replaces the list on page 1, appends on later pages, and switches between the
 * list and the empty text. Orders of data type JIAFU instead go through a one-off request for a
 * detail URL, which opens in MiaoBiShopActivity.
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
import com.example.zyh.sxylibrary.base.BaseFragment;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxylibrary.util.PreferenceUtil;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.activity.MiaoBiShopActivity;
import com.example.zyh.sxymiaocai.ui.activity.OrderDetailActivity;
import com.example.zyh.sxymiaocai.ui.adapter.OrderAdapter;
import com.example.zyh.sxymiaocai.ui.entity.OrderResponse;
import com.example.zyh.sxymiaocai.ui.entity.BaseResponse;

import java.util.List;

public class SuccessOrderFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {
    private SwipeToLoadLayout swipeLayout;
    private ListView listView;
    /**
     * Null until the first response. Page 1 swaps in the server's list object, and later pages are
     * appended into that same object.
     */
    private List<OrderResponse.OrderPage.OrderItem> orders;
    private PreferenceUtil prefs;
    private OrderAdapter adapter;
    private TextView emptyText;
    /**
     * Sent as "start". It starts at 1, and onError steps it back when a load-more fails.
     */
    private int pageIndex = 1;
    private HttpRequest request;

    @Override
    public int setRootView() {
        return R.layout.fragment_success_order;
    }

    @Override
    public void initViews() {
        swipeLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.swipe_layout);
        listView = (ListView) rootView.findViewById(R.id.swipe_target);
        emptyText = (TextView) rootView.findViewById(R.id.ll_no_order);
        swipeLayout.useDefaultHeaderAndFooter();
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        swipeLayout.setRefreshing(true);
    }

    @Override
    public void initDatas() {
        prefs = new PreferenceUtil(activity);
        RequestParams2 params2 = new RequestParams2();
        params2.addParam("userid", prefs.getData("uid"));
        params2.addParam("start", pageIndex);
        params2.addParam("status", "SUCCESS");
        // Not sent here; the first fetch comes from onRefresh.
        request = new HttpRequest(true, ApiUrls.ORDER_LIST, params2, new OrderListCallback());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Orders is read at click time, so the position indexes whatever list the last
                // response left.
                OrderResponse.OrderPage.OrderItem item = orders.get(position);
                int orderid = item.getOrderId();
                String type = item.getDataType();
                String sellType = item.getSellType();
                int courseState = item.getCourseStats();
                // JIAFU orders show their details as a web page fetched by order number
                if ("JIAFU".equalsIgnoreCase(type)) {
                    // The type test ignores case, so "jiafu" also takes this path. Other orders
                    // pass their fields to OrderDetailActivity in a Bundle.
                    requestOrderDetail(item.getOrderNo());
                    return;
                }
                String picture = item.getPicture();
                String name = item.getSaleName();
                double price = item.getPrice();
                int courseId = item.getCourseId();
                Bundle bundle = new Bundle();

                bundle.putInt("orderid", orderid);
                bundle.putDouble("price", price);
                bundle.putString("picture", picture);
                bundle.putString("name", name);
                bundle.putInt("courseId", courseId);
                // The "type" key carries the sell type, not the data type tested above.
                bundle.putString("type", sellType);
                bundle.putInt("courseState", courseState);
                startActvity(OrderDetailActivity.class, bundle);
            }
        });
    }

    /**
     * Builds a fresh request for each tap instead of reusing request, so the list's paging
     * parameters are left untouched.
     */
    private void requestOrderDetail(String orderNo) {
        RequestParams2 params = new RequestParams2();
        params.addParam("orderNo", orderNo);
        new HttpRequest(true, ApiUrls.JIAFU_ORDER_DETAIL, params, new ResponseCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                if ("true".equals(baseResponse.getResult())) {
                    String url = baseResponse.getData();
                    // A null or empty URL is treated as a failure even when the result is "true".
                    if (url == null || "".equals(url)) {
                        Toast.makeText(activity, "获取订单详情失败！", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    bundle.putString("title", "订单详情");
                    startActvity(MiaoBiShopActivity.class, bundle);
                } else {
                    Toast.makeText(activity, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError() {
                Toast.makeText(activity, "获取订单详情失败！", Toast.LENGTH_SHORT).show();
            }

            // Nothing to reset here, because this request never starts the swipe layout's
            // spinners.
            @Override
            public void onFinish() {

            }
        }).doNet();
    }

    @Override
    public void onRefresh() {
        if (orders != null) {
            orders.clear();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Both start and userid are replaced before every send, so a uid stored after initDatas is
        // picked up on refresh and on load-more.
        pageIndex = 1;
        request.replaceParam("start", pageIndex);
        request.replaceParam("userid", prefs.getData("uid"));
        request.doNet();
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request. For example, with page 2 loaded, load-more sends
        // start=3; if that fails, onError puts pageIndex back to 2.
        pageIndex++;
        request.replaceParam("start", pageIndex);
        request.replaceParam("userid", prefs.getData("uid"));
        request.doNet();
    }

    class OrderListCallback extends ResponseCallback<OrderResponse> {
        @Override
        public void onSuccess(OrderResponse response) {
            // Any result other than "true" is ignored: no toast, and pageIndex is not stepped
            // back.
            if ("true".equals(response.getResult())) {
                OrderResponse.OrderPage data = response.getData();
                if (data != null) {
                    // pageIndex chooses between replacing and appending, so it must not change
                    // between sending a request and handling its response.
                    if (pageIndex == 1) {
                        orders = data.getPage();
                    } else {
                        List<OrderResponse.OrderPage.OrderItem> items = data.getPage();
                        if (items != null) {
                            // If no earlier page is held, the new page becomes the list.
                            if (orders == null) orders = items;
                            else orders.addAll(items);
                        }
                    }
                }
                // Runs even when data is null, in which case it judges whatever list is already
                // held.
                if (orders == null || orders.size() == 0) {
                    emptyText.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    emptyText.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
                if (adapter == null) {
                    adapter = new OrderAdapter(activity, orders);
                    listView.setAdapter(adapter);
                } else {
                    adapter.setDatas(orders);
                }
            }
        }

        @Override
        public void onError() {
            Toast.makeText(activity, "网络错误!", Toast.LENGTH_SHORT).show();
            // Only load-more failures step back; a failed page 1 stays at 1.
            if (pageIndex > 1) pageIndex--;
        }

        @Override
        public void onFinish() {
            // Both spinners are stopped, since one callback serves both refresh and load-more.
            swipeLayout.setRefreshing(false);
            swipeLayout.setLoadingMore(false);
        }
    }

}
