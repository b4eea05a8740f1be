/*
 * Shows the user's orders with status INIT in a paged pull-to-refresh list, and lets each row be
 * cancelled or paid. initDatas builds one reusable list request, and onRefresh and onLoadMore
 * rewrite its start and userid parameters before sending it. OrderListCallback merges each page
 * into the shared orders list, which the adapter, the row click handler and the cancel and pay
 * actions all index by position. Paying runs in three stages: onPay fetches the balance,
 * showPayPopup offers the payment method, and requestPrepay either settles from the account or
 * hands a PayReq to the WeChat SDK. A successful payment or cancellation starts a refresh, so the
 * list reloads from page 1.
 */
package com.example.zyh.sxymiaocai.ui.fragment;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.example.zyh.sxylibrary.util.StringUtils;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.event.BindingEvent;
import com.example.zyh.sxymiaocai.ui.activity.MiaoBiShopActivity;
import com.example.zyh.sxymiaocai.ui.adapter.OrderAdapter;
import com.example.zyh.sxymiaocai.ui.dialog.LoginDialog;
import com.example.zyh.sxymiaocai.ui.entity.BalanceResponse;
import com.example.zyh.sxymiaocai.ui.entity.BaseResponse;
import com.example.zyh.sxymiaocai.ui.entity.OrderResponse;
import com.example.zyh.sxymiaocai.ui.entity.PayOrderResult;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.RechargeActivity;
import com.example.zyh.sxymiaocai.utils.NetworkUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the layout's refresh and load-more listener, wired in initViews, and as an EventBus
 * subscriber between initDatas and onDestroy.
 */
public class InitOrderFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {

    /**
     * Holds the rows of every page loaded so far, and list positions index into it. It is null
     * until the first page arrives, and stays null if the server sends page 1 without rows, until
     * a later page brings some.
     */
    private List<OrderResponse.OrderPage.OrderItem> orders;
    /**
     * 1-based page number sent as the start parameter. onLoadMore raises it before sending, and
     * the list callback's onError lowers it again, so it never goes below 1.
     */
    private int page = 1;
    private SwipeToLoadLayout swipeLayout;
    private ListView listView;
    private TextView emptyView;
    /**
     * Built once in initDatas and reused for every page, so onRefresh and onLoadMore need
     * initDatas to have run first.
     */
    private HttpRequest orderRequest;
    private OrderAdapter orderAdapter;
    private PreferenceUtil spUtil;
    /**
     * Holds the most recent cancel confirmation dialog, so that cancelOrder's onFinish can close
     * it once the request ends.
     */
    private Dialog cancleDialog;
    @Override
    public void initViews() {
        swipeLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.swipe_layout);
        listView = (ListView) rootView.findViewById(R.id.swipe_target);
        emptyView = (TextView) rootView.findViewById(R.id.ll_no_order);
        swipeLayout.useDefaultHeaderAndFooter();
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starting the layout's refresh state leads it to call onRefresh, so the list reloads from
        // page 1 each time the fragment resumes.
        swipeLayout.setRefreshing(true);
    }

    @Override
    public void initDatas() {
        // The api object is kept in a field because requestPrepay sends the payment request
        // through it. It must exist before any pay action reaches that point.
        api= WXAPIFactory.createWXAPI(activity,"YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");
        // Paired with the unregister in onDestroy. While registered, receiveRefresh gets posted
        // BindingEvents on the main thread.
        EventBus.getDefault().register(this);
        spUtil=new PreferenceUtil(activity);
        RequestParams2 params=new RequestParams2();
        // The uid is read from preferences when the request is built. onRefresh and onLoadMore
        // read it again, so a later change of user is picked up.
        params.addParam("userid",spUtil.getData("uid"));
        params.addParam("start",page);
        // The status filter is the only parameter that is never rewritten, so every page asks for
        // INIT orders.
        params.addParam("status","INIT");
        orderRequest = new HttpRequest(true, ApiUrls.ORDER_LIST, params, new OrderListCallback());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes orders directly, so orders must match the rows the
                // adapter shows. Only rows whose data type equals JIAFU, ignoring case, open a
                // detail page; clicks on other rows do nothing.
                OrderResponse.OrderPage.OrderItem order = orders.get(position);
                if("JIAFU".equalsIgnoreCase(order.getDataType()))
                    loadOrderDetail(order.getOrderNo());
            }
        });
    }

    /**
     * Asks the server for one order's detail by order number, and opens MiaoBiShopActivity with
     * the returned data as its url and a fixed title.
     */
    private void loadOrderDetail(String orderNo) {
        RequestParams2 params = new RequestParams2();
        params.addParam("orderNo", orderNo);
        HttpRequest httpRequest = new HttpRequest(true, ApiUrls.ORDER_DETAIL, params, new ResponseCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse recordResponse) {
                // The result is compared with the string "true". Any other value, including null,
                // shows the server's message instead.
                if ("true".equals(recordResponse.getResult())) {
                    String orderDetail = recordResponse.getData();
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
    @Override
    public void onRefresh() {
        // Empties the held rows and redraws before page 1 is requested again, so stale rows are
        // not shown while the reply is pending.
        if (orders != null)
            orders.clear();
        if (orderAdapter != null)
            orderAdapter.notifyDataSetChanged();
        // Resetting to 1 makes OrderListCallback replace orders rather than append to it.
        page = 1;
        orderRequest.replaceParam("start", page);
        orderRequest.replaceParam("userid", spUtil.getData("uid"));
        orderRequest.doNet();
    }

    @Override
    public void onLoadMore() {
        // Raises the page before sending. For example, after pages 1 and 2 have loaded, page
        // becomes 3 and start=3 is sent; if that request fails, onError sets page back to 2.
        page++;
        orderRequest.replaceParam("start", page);
        orderRequest.replaceParam("userid", spUtil.getData("uid"));
        orderRequest.doNet();
    }
    /***
     *接收刷新命令
     ***/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveRefresh(BindingEvent event){
        // Only action 41 triggers a refresh; events with any other action are ignored.
        if(event.getAction()== 41){
            swipeLayout.setRefreshing(true);
        }
    }
    /**
     * One instance serves as both the list response handler and the adapter's OrderListener, so
     * page results and row button presses go to the same object. Its payByWeixin field is shared
     * by showPayPopup and requestPrepay.
     */
    class OrderListCallback extends ResponseCallback<OrderResponse> implements com.example.zyh.sxymiaocai.ui.adapter.OrderAdapter.OrderListener {


        @Override
        public void onSuccess(OrderResponse orderResponse) {
            if ("true".equals(orderResponse.getResult())) {
                OrderResponse.OrderPage orderPage = orderResponse.getData();
                if (orderPage != null) {
                    // Page 1 replaces orders with the server's list, even when that list is null.
                    // A later page appends its rows, or becomes a new ArrayList copy if nothing is
                    // held yet. For example, 10 rows on page 1 and 5 on page 2 give 15 rows, and
                    // position 12 is the third row of page 2.
                    if (page == 1) {
                        orders = orderPage.getPage();
                    } else {
                        List<OrderResponse.OrderPage.OrderItem> tmpPage = orderPage.getPage();
                        if (tmpPage != null) {
                            if (orders == null)
                                orders = new ArrayList<>(tmpPage);
                            else
                                orders.addAll(tmpPage);
                        }
                    }
                }
                // If the response has no data, orders keeps what it held; for page 1, onRefresh
                // has already cleared it, so the empty view appears.
                if (orders == null || orders.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }

                // The adapter is created on the first successful "true" response and is given the
                // current list afterwards. The row listener is attached only here, so the cancel
                // and pay buttons work only after a load has succeeded.
                if (orderAdapter == null) {
                    orderAdapter = new OrderAdapter(activity, orders);
                    listView.setAdapter(orderAdapter);
                    orderAdapter.setOnOrderListener(this);
                } else {
                    orderAdapter.setDatas(orders);
                }

            }
        }

        @Override
        public void onError() {
            // Undoes onLoadMore's increment, so the next pull asks for the same page again. A
            // failed refresh leaves page at 1.
            if (page > 1)
                page--;
            Toast.makeText(activity, "网络错误!", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinish() {
            // Runs after both success and error, and stops both indicators whichever of the two
            // started the request.
            swipeLayout.setRefreshing(false);
            swipeLayout.setLoadingMore(false);
        }

        /**
         * 点击取消订单
         */
        @Override
        public void onCancle(final int position) {
            // A new dialog is built for each press, and the field is pointed at it. Back presses
            // and outside touches are disabled, so only the X, cancel and ok views act on it.
            cancleDialog = new Dialog(activity, R.style.dialog);
            cancleDialog.setContentView(R.layout.layout_dialog_notice_cancle_order);
            cancleDialog.setCancelable(false);
            cancleDialog.setCanceledOnTouchOutside(false);
            ImageView cancleX = (ImageView) cancleDialog.findViewById(R.id.cancle_X);
            TextView ok = (TextView) cancleDialog.findViewById(R.id.ok);
            TextView cancle = (TextView) cancleDialog.findViewById(R.id.cancle);
            cancleX.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancleDialog.cancel();
                }
            });
            cancle.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cancleDialog.cancel();
                        }
                    }
            );
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order is read from orders when ok is tapped, using the captured
                    // position. The dialog stays open until cancelOrder's onFinish closes it.
                    cancelOrder(orders.get(position));

                }
            });
            cancleDialog.show();
        }

        @Override
        public void onPay(final int position, final String courseName) {
            // The order's id is sent with the balance request. The popup appears only when that
            // request returns result "true".
            int orderId = orders.get(position).getOrderId();
            /** 1.获取余额**/
            RequestParams2 params = new RequestParams2();
            params.addParam("userId", spUtil.getData("uid"));
            params.addParam("orderId", orderId + "");
            HttpRequest httpRequest = new HttpRequest(true, ApiUrls.ACCOUNT_BALANCE, params, new ResponseCallback<BalanceResponse>() {
                @Override
                public void onSuccess(BalanceResponse balanceResponse) {
                    if ("true".equals(balanceResponse.getResult())) {
                        BalanceResponse.BalanceData balanceData = balanceResponse.getData();
                        showPayPopup(balanceData, position, courseName);
                    } else {
                        Toast.makeText(activity, "账户信息获取失败！", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError() {
                    Toast.makeText(activity, "账户信息获取失败！", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFinish() {
                }
            });
            httpRequest.doNet();
        }

        private void showPayPopup(BalanceResponse.BalanceData balanceData, final int position, final String courseName) {
            // Without balance data the popup is not shown, and nothing tells the user.
            if (balanceData == null)
                return;
            double price = orders.get(position).getPrice();
            final PopupWindow popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            // Gives the popup a background drawable that has no bitmap, so nothing is drawn behind
            // the content view.
            popupWindow.setBackgroundDrawable(new BitmapDrawable(InitOrderFragment.this.getResources(), (Bitmap) null));
            View contentView = getLayoutInflater().inflate(R.layout.layout_pop_pay_order, null);
            popupWindow.setContentView(contentView);
            // Each new popup starts with WeChat as the method, until the radio group reports a
            // different choice.
            payByWeixin = true;
            ImageView imgv_cancle = (ImageView) contentView.findViewById(R.id.imgv_cancle);
            RadioGroup rg_pay_way = (RadioGroup) contentView.findViewById(R.id.rg_pay_way);
            RadioButton rb_pay_account = (RadioButton) contentView.findViewById(R.id.rb_pay_account);
            LinearLayout ll_account_low = (LinearLayout) contentView.findViewById(R.id.layout_account_low);
            TextView tv_account = (TextView) contentView.findViewById(R.id.tv_account);
            TextView tv_go_recharge = (TextView) contentView.findViewById(R.id.tv_go_recharge);
            TextView money = (TextView) contentView.findViewById(R.id.pay_money);
            TextView payNow = (TextView) contentView.findViewById(R.id.pay_now);
            // The price is formatted to two decimals, e.g. 99.5 is shown as ¥99.50. The balance is
            // shown as the server sent it.
            money.setText("¥" + String.format("%.2f", price));
            tv_account.setText("¥" + balanceData.getBalance());
            // zfFlag decides the layout. When true, the styled account-balance option is shown and
            // the low-balance row is hidden; when false, the option is hidden and the recharge row
            // appears instead.
            if (balanceData.isZfFlag()) {
                String balanceStr = "余额支付 ¥" + balanceData.getBalance() + " ";
                SpannableString mSpannableString = new SpannableString(balanceStr);
                // Indices follow the string layout: a four-character label, a space, then ¥, the
                // balance and a trailing space. For a balance of 12.50 the length is 12: span 0–4
                // styles the label, 5–11 greys ¥12.50, 11–12 colours the trailing space, and 5–12
                // sets the 11dp size.
                mSpannableString.setSpan(new AbsoluteSizeSpan(15, true), 0, 4,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mSpannableString.setSpan(new ForegroundColorSpan(Color.rgb(51, 51, 51)), 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mSpannableString.setSpan(new ForegroundColorSpan(Color.rgb(153, 153, 153)), 5, balanceStr.length() - " ".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mSpannableString.setSpan(new ForegroundColorSpan(Color.rgb(253, 130, 92)), balanceStr.length() - " ".length(), balanceStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mSpannableString.setSpan(new AbsoluteSizeSpan(11, true), 5, balanceStr.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                rb_pay_account.setText(mSpannableString);
                ll_account_low.setVisibility(View.GONE);
                rb_pay_account.setVisibility(View.VISIBLE);
            } else {
                ll_account_low.setVisibility(View.VISIBLE);
                rb_pay_account.setVisibility(View.GONE);
            }
            // Every way of closing the popup passes through this listener, which restores the
            // window from the 0.4 dimming applied after it is shown.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(1.0f);
                }
            });
            popupWindow.showAtLocation(swipeLayout, Gravity.BOTTOM, 0, 0);
            backgroundAlpha(0.4f);

            rg_pay_way.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Any checked id other than rb_pay_weixin is treated as paying from the
                    // account balance.
                    if (checkedId == R.id.rb_pay_weixin) {
                        payByWeixin = true;
                    } else {
                        payByWeixin = false;
                    }
                }
            });

            tv_go_recharge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening the recharge screen also closes the popup, so the user must press
                    // pay again afterwards.
                    startActvity(RechargeActivity.class, null);
                    popupWindow.dismiss();
                }
            });
            imgv_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            payNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Does not close the popup itself; requestPrepay closes it when a reply
                    // arrives, unless the reply is the token message.
                    requestPrepay(position, courseName, popupWindow);
                }
            });
        }
        private boolean payByWeixin = true;

        /**
         * 设置界面的背景透明度。
         */
        public void backgroundAlpha(float f) {
            // 0.0-1.0
            WindowManager.LayoutParams localLayoutParams = activity.getWindow()
                    .getAttributes();
            // Sets the activity window's alpha, from 0.0 to 1.0. setAttributes must be called
            // again for the change to take effect.
            localLayoutParams.alpha = f;
            activity.getWindow().setAttributes(localLayoutParams);

        }

        /**
         * 请求预支付码
         */
        private void requestPrepay(int position, final String courseName, final PopupWindow popupWindow) {
            int orderId = orders.get(position).getOrderId();
            RequestParams2 payParam = new RequestParams2();
            payParam.addParam("orderId", orderId);
            // payType is 1 for WeChat and 0 for the account, read when pay is pressed. The reply
            // handler reads payByWeixin again when the response arrives.
            payParam.addParam("payType", payByWeixin ? 1 : 0);
            payParam.addParam("Spbill_create_ip", NetworkUtils.getLocalIp(activity));
            payParam.addParam("userId", spUtil.getData("uid"));
            HttpRequest payRequest = new HttpRequest(true, ApiUrls.PAY_ORDER, payParam, new ResponseCallback<PayOrderResult>() {
                @Override
                public void onSuccess(PayOrderResult payOrderResponse) {
                    // Only this exact message opens the login dialog. In that case the popup stays
                    // open.
                    if ("token无效或已过期".equals(payOrderResponse.getMessage())) {
                        LoginDialog.popDialog(activity);
                        return;
                    }
                    // Closing the popup here means every later outcome ends with it gone.
                    popupWindow.dismiss();
                    // For account payment, result "true" shows a success toast and refreshes the
                    // list; any other result shows the server's message.
                    if (!payByWeixin) {
                        if (!"true".equals(payOrderResponse.getResult())) {
                            Toast.makeText(activity, payOrderResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                        swipeLayout.setRefreshing(true);
                        return;
                    }
                    // The WeChat path needs response data and a non-empty prepay id; otherwise it
                    // stops with an order-creation failure toast.
                    if (payOrderResponse.getData() == null) {
                        Toast.makeText(activity, "生成订单失败!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String prepayId = payOrderResponse.getData().getPrepayid();
                    if (StringUtils.isEmpty(prepayId)) {
                        Toast.makeText(activity, "生成订单失败!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The prepay id and course name are saved to preferences under these keys
                    // before the SDK call.
                    spUtil.saveData("wx_prepayid", prepayId);
                    spUtil.saveData("coursename", courseName);
                    if (payOrderResponse != null && prepayId != null) {
                        try {
                            String appId = payOrderResponse.getData().getAppid();
                            String partnerId = payOrderResponse.getData().getPartnerid();
                            String nonceStr = payOrderResponse.getData().getNoncestr();
                            String timeStamp = payOrderResponse.getData().getTimestamp();
                            String sign = payOrderResponse.getData().getSign();
                            PayReq req = new PayReq();
                            req.appId = appId;
                            req.partnerId = partnerId;
                            req.prepayId = prepayId;
                            // packageValue is the fixed "Sign=WXPay" value that WeChat app payment
                            // uses. The other fields are copied unchanged from the server's
                            // response.
                            req.packageValue = "Sign=WXPay";
                            req.nonceStr = nonceStr;
                            req.timeStamp = timeStamp;
                            req.sign = sign;
                            // sendReq returns false when the request could not be handed to
                            // WeChat, which shows the failure toast.
                            boolean success = api.sendReq(req);
                            if (!success) {
                                Toast.makeText(activity, "生成订单失败!", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // Exceptions are only printed; the popup is already closed and the
                            // user sees no message.
                            e.printStackTrace();
                        }

                    } else {
                        Toast.makeText(activity, "生成订单失败!", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError() {
                    Toast.makeText(activity, "网络错误!", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFinish() {

                }
            });
            payRequest.doNet();
        }
    }

    ;

    private IWXAPI api;

    /**
     * Toasts the server's message whatever the result. On "true", it starts a refresh and posts
     * BindingEvent 40 to other subscribers.
     */
    private void cancelOrder(OrderResponse.OrderPage.OrderItem orderItem) {
        RequestParams2 cancelParam = new RequestParams2();
        cancelParam.addParam("userId", spUtil.getData("uid"));
        cancelParam.addParam("orderId", orderItem.getOrderId());
        HttpRequest cancleOrderRequest = new HttpRequest(true, ApiUrls.CANCEL_ORDER, cancelParam, new ResponseCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                Toast.makeText(activity, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if ("true".equals(baseResponse.getResult())) {
                    swipeLayout.setRefreshing(true);
                    EventBus.getDefault().post(new BindingEvent(40));
                }
            }

            @Override
            public void onError() {
                Toast.makeText(activity, "网络错误!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                // Runs after both success and error, so the dialog stays on screen while the
                // request is pending.
                if (cancleDialog != null && cancleDialog.isShowing())
                    cancleDialog.cancel();
            }
        });
        cancleOrderRequest.doNet();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration in initDatas; after this, receiveRefresh gets no more
        // events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int setRootView() {

        // This layout must contain the swipe_layout, swipe_target and ll_no_order ids that
        // initViews looks up.
        return R.layout.fragment_init_order;
    }


}
