/*
 * Shows the signed-in user's orders as a paged list with pull-to-refresh and load-more, and lets
 * the user open, cancel or pay an order. One reusable list request feeds OrderCallback, which
 * merges each page into the shared orders list and keeps the adapter and empty view in step with
 * it. Because OrderCallback is also the adapter's listener, cancel and pay taps come back into it:
 * cancel confirms in a dialog and then posts a cancel request, while pay first loads the account
 * balance and then opens a bottom popup that submits either a balance payment or a WeChat prepay.
 * Refreshes are started by resuming, by a successful cancel or balance payment, or by a
 * BindingEvent with action 40. After a successful cancel the fragment posts action 41 on the same
 * bus.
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

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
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
import com.example.zyh.sxymiaocai.ui.activity.OrderDetailActivity;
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

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AllOrderFragment extends BaseFragment implements OnRefreshListener,OnLoadMoreListener {

    /**
     * WeChat SDK handle, created and registered in initDatas and used only to send the PayReq
     * built from a prepay response.
     */
    private IWXAPI wxApi;
    private ListView listView;
    private TextView emptyView;

    private SwipeToLoadLayout swipeLayout;

    /**
     * Shared list behind the adapter. Page 1 replaces it and later pages append to it, and
     * positions from clicks and adapter callbacks index into it.
     */
    private List<OrderResponse.OrderPage.OrderItem> orders;

    /**
     * Built once in initDatas and reused for every page: onRefresh and onLoadMore only swap its
     * start and userid parameters before calling doNet.
     */
    private HttpRequest orderRequest;

    /**
     * One-based page number sent as start. It is reset to 1 on refresh, incremented on load-more
     * and rolled back by one when a later page fails.
     */
    private int pageIndex = 1;
    private OrderAdapter orderAdapter;
    private PreferenceUtil prefs;
    /**
     * Kept as a field so the cancel request's onFinish can close the confirmation dialog whether
     * the request succeeded or failed.
     */
    private Dialog cancelDialog;
    /**
     * Payment method chosen in the popup: true sends payType 1 (WeChat), false sends 0 (balance).
     * It is reset to true each time a popup opens.
     */
    private boolean weixinPaySelected = true;

    @Override
    public void initViews() {
        swipeLayout= (SwipeToLoadLayout) rootView.findViewById(R.id.swipe_layout);
        listView = (ListView) rootView.findViewById(R.id.swipe_target);
        emptyView = (TextView) rootView.findViewById(R.id.ll_no_order);
        // The same fragment handles both gestures: a pull runs onRefresh and a pull past the end
        // runs onLoadMore.
        swipeLayout.useDefaultHeaderAndFooter();
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Puts the layout into its refreshing state on every resume. The code relies on that state
        // to call onRefresh, so the list reloads from page 1 each time the fragment returns to the
        // foreground.
        swipeLayout.setRefreshing(true);
    }

    @Override
    public void initDatas() {
        wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        EventBus.getDefault().register(this);
        prefs = new PreferenceUtil(activity);
        RequestParams2 params = new RequestParams2();
        // The user id is read once here and read again before every later call, so a change of
        // login stored in preferences is picked up by the next refresh or load-more.
        params.addParam("userid", prefs.getData("uid"));
        params.addParam("start",pageIndex);

        orderRequest = new HttpRequest(true, ApiUrls.ORDER_LIST, params, new OrderCallback());

        // Which screen a tapped order opens depends on its fields. JIAFU data types always go to
        // the web order detail. Other orders with SUCCESS go to the native detail screen and
        // REFUND goes to the web detail. Any other pay state does nothing on tap.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OrderResponse.OrderPage.OrderItem item = orders.get(position);
                String payState = item.getPayState();//SUCCESS 支付成功 REFUND 退款
                String dataType = item.getDataType();//JIAFU
                String sellType = item.getSellType();
                int courseStats = item.getCourseStats();
                // Checked before the pay state, so a JIAFU order is sent to the web detail even
                // when it is paid or refunded.
                if ("JIAFU".equalsIgnoreCase(dataType)) {
                    openOrderDetail(item.getOrderNo());
                    return;
                }
                if("SUCCESS".equalsIgnoreCase(payState))  {//支付成功

                    int orderId = item.getOrderId();
                    String picture = item.getPicture();
                    String name = item.getSaleName();
                    double price = item.getPrice();
                    int courseId = item.getCourseId();
                    // Carries the fields the native detail screen reads under these exact keys,
                    // including the sell type as "type" and the course status as "courseState".
                    Bundle bundle = new Bundle();
                    bundle.putInt("orderid", orderId);
                    bundle.putDouble("price",price);
                    bundle.putString("picture",picture);
                    bundle.putString("name",name);
                    bundle.putInt("courseId",courseId);
                    bundle.putString("type",sellType);
                    bundle.putInt("courseState", courseStats);
                    startActvity(OrderDetailActivity.class, bundle);

                } else if ("REFUND".equalsIgnoreCase(payState)) {//退款,跳订单详情页

                    openOrderDetail(item.getOrderNo());

                }
            }
        });
    }

    /**
     * Asks the server for an order detail page by order number. The response data is treated as a
     * URL and opened in MiaoBiShopActivity under a fixed title. A null or empty URL, or a result
     * other than "true", shows a toast instead.
     */
    private void openOrderDetail(String orderNo) {
        RequestParams2 params = new RequestParams2();
        params.addParam("orderNo", orderNo);
        new HttpRequest(true, ApiUrls.ORDER_DETAIL, params, new ResponseCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                if ("true".equals(response.getResult())) {
                    String data = response.getData();
                    if (data == null || "".equals(data)) {
                        Toast.makeText(activity,"获取订单详情失败！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Bundle b1 = new Bundle();
                    b1.putString("url", data);
                    b1.putString("title", "订单详情");
                    startActvity(MiaoBiShopActivity.class, b1);
                } else {
                    Toast.makeText(activity,response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError() {
                Toast.makeText(activity,"获取订单详情失败！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {

            }
        }).doNet();
    }

    /**
     * Clears the visible rows before the request so stale orders are not shown while page 1 loads.
     * Without the adapter update, the list view would still hold the old rows.
     */
    @Override
    public void onRefresh() {
        if(orders != null) {
            orders.clear();
            if (orderAdapter != null) orderAdapter.setDatas(orders);
        }
        pageIndex =1;
        orderRequest.replaceParam("start", pageIndex);
        orderRequest.replaceParam("userid", prefs.getData("uid"));
        orderRequest.doNet();
    }

    /**
     * Requests the next page. If this request fails, OrderCallback.onError decrements pageIndex so
     * the next load-more asks for the same page again.
     */
    @Override
    public void onLoadMore() {
        pageIndex++;
        orderRequest.replaceParam("start",pageIndex);
        orderRequest.replaceParam("userid", prefs.getData("uid"));
        orderRequest.doNet();
    }

    /**
     * Delivered on the main thread, so the refresh indicator can be touched directly. Action 40
     * reloads the list and other actions are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveRefresh(BindingEvent event) {
        if (event.getAction() == 40) {
            swipeLayout.setRefreshing(true);//刷新列表
        }
    }

    /**
     * Cancels an order on the server using the current user id and the order's id. A successful
     * cancel reloads this list and posts action 41 so other subscribers can react.
     */
    private void cancelOrder(final OrderResponse.OrderPage.OrderItem orderItem) {
        RequestParams2 params = new RequestParams2();
        params.addParam("userId",prefs.getData("uid"));
        params.addParam("orderId",orderItem.getOrderId());
        new HttpRequest(true, ApiUrls.CANCEL_ORDER, params, new ResponseCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                // An expired token is reported only through the message text. In that case the
                // login dialog is shown and the toast and refresh are skipped, though onFinish
                // still closes the confirmation dialog.
                if("token无效或已过期".equals(response.getMessage())) {
                    LoginDialog.popDialog(activity);
                    return;
                }
                Toast.makeText(activity,response.getMessage(), Toast.LENGTH_SHORT).show();
                if ("true".equals(response.getResult())) {
                    swipeLayout.setRefreshing(true);//刷新列表
                    EventBus.getDefault().post(new BindingEvent(41));
                }

            }
            @Override
            public void onError() {
                Toast.makeText(activity,"网络错误!", Toast.LENGTH_SHORT).show();

            }
            @Override
            public void onFinish() {
                if(cancelDialog != null && cancelDialog.isShowing()) {
                    cancelDialog.cancel();
                }
            }
        }).doNet();
    }

    @Override
    public int setRootView() {
        return R.layout.fragment_all_order;
    }

    /**
     * Receives the list responses and also serves as the adapter's listener for the cancel and pay
     * buttons, so both kinds of work use the fragment's orders list and pageIndex.
     */
    class OrderCallback extends ResponseCallback<OrderResponse> implements OrderAdapter.OrderListener {

        @Override
        public void onSuccess(OrderResponse orderResponse) {
            if("token无效或已过期".equals(orderResponse.getMessage())) {
                LoginDialog.popDialog(activity);
                return;
            }

            if("true".equals(orderResponse.getResult())) {
                OrderResponse.OrderPage page = orderResponse.getData();
                if(page != null) {
                    // On page 1 the server's list object becomes orders. On later pages the new
                    // rows are appended to it, or become the list if nothing has loaded yet. A
                    // null page or page list leaves orders unchanged.
                    if (pageIndex == 1) {
                        orders = page.getPage();
                    } else {
                        List<OrderResponse.OrderPage.OrderItem> moreOrder = page.getPage();
                        if(moreOrder != null) {
                            if (orders == null) orders = moreOrder;
                            else orders.addAll(moreOrder);
                        }
                    }
                }
                // Shows the empty view instead of the list when there are no orders at all,
                // including when orders is still null.
                if (orders == null || orders.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
                // The adapter is created only on the first successful response and is given the
                // fragment's list. Later responses pass the current list through setDatas.
                // Registering this callback here is what lets rows call onCancle and onPay.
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
            // Only load-more raises pageIndex above 1, so a failed later page is rolled back here,
            // while a failed refresh stays on page 1.
            if (pageIndex > 1) pageIndex--;
            Toast.makeText(activity,"网络错误!",Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinish() {
            // Runs after success or error and stops both indicators, because the same callback
            // serves refresh and load-more.
            swipeLayout.setRefreshing(false);
            swipeLayout.setLoadingMore(false);

        }

        @Override
        public void onCancle(final int position) {
            cancelDialog = new Dialog(activity, R.style.dialog);
            cancelDialog.setContentView(R.layout.layout_dialog_notice_cancle_order);
            cancelDialog.setCancelable(false);
            cancelDialog.setCanceledOnTouchOutside(false);
            ImageView cancle_X = (ImageView) cancelDialog.findViewById(R.id.cancle_X);
            TextView ok = (TextView) cancelDialog.findViewById(R.id.ok);
            TextView cancle = (TextView) cancelDialog.findViewById(R.id.cancle);
            cancle_X.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelDialog.cancel();
                }
            });
            cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelDialog.cancel();
                }
            });
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looks up the order by position only when confirm is pressed, using the
                    // orders list as it is at that moment.
                    cancelOrder(orders.get(position));
                }
            });
            cancelDialog.show();

        }

        /**
         * 设置添加屏幕的背景透明度
         * @param bgAlpha
         */
        public void backgroundAlpha(float bgAlpha)
        {
            // Sets the alpha of the whole activity window: the payment popup sets 0.4 when shown
            // and its dismiss listener restores 1.0.
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = bgAlpha;
            activity.getWindow().setAttributes(lp);
        }

        @Override
        public void onPay(final int position, final String courseName) {
            int orderId = orders.get(position).getOrderId();

            RequestParams2 params=new RequestParams2();
            params.addParam("userId",prefs.getData("uid"));
            params.addParam("orderId", "" + orderId);
            HttpRequest request = new HttpRequest(true, ApiUrls.ACCOUNT_INFO, params, new ResponseCallback<BalanceResponse>() {
                @Override
                public void onSuccess(BalanceResponse balanceResponse) {
                    if("true".equals(balanceResponse.getResult())) {
                        BalanceResponse.BalanceData balanceData = balanceResponse.getData();
                        showPayDialog(balanceData, position, courseName);
                    } else {
                        Toast.makeText(activity,"账户信息获取失败！", Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onError() {
                    Toast.makeText(activity,"账户信息获取失败！", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFinish() {

                }
            });
            request.doNet();
        }

        // 显示支付方式选择弹窗
        private void showPayDialog(final BalanceResponse.BalanceData balanceData, final int position, final String courseName) {
            // A successful lookup with no data ends here without a popup or any message.
            if(balanceData == null) return;
            double price = orders.get(position).getPrice(); //从订单列表获取课程售价

            final PopupWindow popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 设置点击窗口外边窗口消失
            popupWindow.setFocusable(true);
            // 设置此参数获得焦点，否则无法点击
            popupWindow.setTouchable(true);
            // Gives the popup a non-null but empty background drawable so that, together with
            // focusable, an outside tap or back dismisses it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(),(Bitmap) null));

            View popwindow = getLayoutInflater().inflate(R.layout.layout_pop_pay_order, null);
            popupWindow.setContentView(popwindow);
            // Reset so each popup starts with WeChat selected, matching a default WeChat radio
            // button, even if a previous popup left balance selected.
            weixinPaySelected = true;

            ImageView imgvCancle = (ImageView) popwindow.findViewById(R.id.imgv_cancle);

            RadioGroup rg = (RadioGroup) popwindow.findViewById(R.id.rg_pay_way);
            RadioButton rbPayAccount = (RadioButton) popwindow.findViewById(R.id.rb_pay_account);
            LinearLayout rlAccountLow = (LinearLayout)popwindow.findViewById(R.id.layout_account_low);
            TextView tv_account = (TextView)popwindow.findViewById(R.id.tv_account);
            TextView tvGoRecharge = (TextView)popwindow.findViewById(R.id.tv_go_recharge);

            final TextView pay_money = (TextView)popwindow.findViewById(R.id.pay_money);
            TextView pay_now = (TextView)popwindow.findViewById(R.id.pay_now);
            // The price comes from the local order row and is formatted to two decimals, so 12.5
            // is shown as ¥12.50. The balance is shown exactly as the server returned it.
            pay_money.setText("¥" + String.format("%.2f", price) );//支付金额
            tv_account.setText("¥" + balanceData.getBalance());//充值余额

            // When the flag is set, the balance option is shown as a styled label and the
            // low-balance notice is hidden. When it is not set, only WeChat is offered, along with
            // a recharge link.
            if(balanceData.isZfFlag()) {
                String priceString="余额支付 ¥"+balanceData.getBalance()+" ";
                Spannable span = new SpannableString(priceString);
                // Span offsets for a balance of 20.00 on the 12-character text "余额支付 ¥20.00 ":
                // characters 0 to 3 get 15sp dark grey, "¥20.00" (5 to 11) grey, the trailing
                // space (11 to 12) orange, and everything from 5 on 11sp.
                span.setSpan(new AbsoluteSizeSpan(15, true),0,3,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                span.setSpan(new ForegroundColorSpan(Color.rgb(51,51,51)), 0, 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                span.setSpan(new ForegroundColorSpan(Color.rgb(153,153,153)),5,priceString.length()-" ".length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                span.setSpan(new ForegroundColorSpan(Color.rgb(253,130,92)),priceString.length()-" ".length(),priceString.length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                span.setSpan(new AbsoluteSizeSpan (11, true),5,priceString.length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                rbPayAccount.setText(span);
                rlAccountLow.setVisibility(View.GONE);
                rbPayAccount.setVisibility(View.VISIBLE);
            } else {
                rlAccountLow.setVisibility(View.VISIBLE);
                rbPayAccount.setVisibility(View.GONE);
            }

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                // 在dismiss中恢复透明度
                @Override
                public void onDismiss() {
                    backgroundAlpha(1.0f);
                }
            });

            // Anchored at the bottom of the fragment's swipe layout, full width. The window is
            // dimmed right after, and onDismiss undoes the dimming on every dismissal path.
            popupWindow.showAtLocation(swipeLayout, Gravity.BOTTOM, 0, 0);
            backgroundAlpha(0.4f);
            //只能选择一种支付方式,
            rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Any checked button other than the WeChat one, which here is the balance
                    // option, selects balance payment.
                    if(checkedId == R.id.rb_pay_weixin) {//微信
                        weixinPaySelected = true;
                    } else {//余额
                        weixinPaySelected = false;
                    }
                }
            });

            tvGoRecharge.setOnClickListener(new View.OnClickListener() {//点击充值
                @Override
                public void onClick(View v) {
                    // Leaves for the recharge screen and closes the popup. The popup does not
                    // reopen after recharging, so the user has to tap pay again.
                    startActvity(RechargeActivity.class,null);
                    popupWindow.dismiss();
                }
            });

            imgvCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            pay_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestWxPrepay(position, courseName, popupWindow);
                }
            });
        }

        // 按所选方式支付订单：余额支付直接完成，微信支付则拉起微信
        private void requestWxPrepay(final int position, final String courseName, final PopupWindow popupWindow) {
            int orderId = orders.get(position).getOrderId();

            RequestParams2 params=new RequestParams2();
            params.addParam("orderId", orderId);
            params. addParam("payType", weixinPaySelected ?1:0);
            params.addParam("Spbill_create_ip", NetworkUtils.getLocalIp(activity));
            params.addParam("userId", prefs.getData("uid"));
            HttpRequest request = new HttpRequest(true, ApiUrls.PAY_ORDER, params, new ResponseCallback<PayOrderResult>() {
                @Override
                public void onSuccess(PayOrderResult payOrderResult) {
                    // On an expired token the popup is left open and only the login dialog
                    // appears. Every other outcome closes the popup first.
                    if("token无效或已过期".equals(payOrderResult.getMessage())) {
                        LoginDialog.popDialog(activity);
                        return;
                    }
                    popupWindow.dismiss();
                    // A balance payment is finished on the server side. A "true" result only needs
                    // a toast and a list reload, and no WeChat call is made.
                    if(!weixinPaySelected ) {//余额支付
                        if (!"true".equals(payOrderResult.getResult())) {
                            Toast.makeText(activity,payOrderResult.getMessage(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Toast.makeText(activity,"支付成功",Toast.LENGTH_SHORT).show();
                        swipeLayout.setRefreshing(true);//刷新列表
                        return;
                    }
                    // A WeChat payment needs prepay data with a non-empty prepay id. Without
                    // either, the user sees the order-creation failure toast and the SDK is not
                    // called.
                    if (payOrderResult.getData() == null) {
                        Toast.makeText(activity,"生成订单失败!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String prepayid = payOrderResult.getData().getPrepayid();
                    if (StringUtils.isEmpty(prepayid)) {
                        Toast.makeText(activity,"生成订单失败!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The prepay id and course name are saved to preferences before the SDK call,
                    // so both are stored even if the call later fails.
                    prefs.saveData("wx_prepayid", prepayid);
                    prefs.saveData("coursename",courseName);
                    if (payOrderResult != null && prepayid != null) {
                        try {
                            String appid= payOrderResult.getData().getAppid();
                            String partnerid = payOrderResult.getData().getPartnerid();
                            String noncestr = payOrderResult.getData().getNoncestr();
                            String timestamp = payOrderResult.getData().getTimestamp();
                            String sign = payOrderResult.getData().getSign();
                            PayReq request = new PayReq();
                            request.appId = appid;
                            request.partnerId = partnerid;
                            request.prepayId = prepayid;
                            // Fixed package value that the WeChat SDK expects for app payments.
                            // The other fields are copied unchanged from the server's signed
                            // prepay data.
                            request.packageValue = "Sign=WXPay";
                            request.nonceStr = noncestr;
                            request.timeStamp = timestamp;
                            request.sign = sign;
                            // sendReq returns false when the request cannot be handed to WeChat,
                            // and that is reported with the same failure toast. An exception while
                            // building or sending is only printed.
                            boolean result = wxApi.sendReq(request);
                            if(!result){
                                Toast.makeText(activity,"生成订单失败!", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(activity,"生成订单失败!", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError() {
                    Toast.makeText(activity,"网络错误!", Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onFinish() {

                }
            });
            request.doNet();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initDatas so the bus stops delivering refresh events to
        // this destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
}
