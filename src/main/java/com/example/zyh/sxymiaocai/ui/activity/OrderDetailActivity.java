/*
 * Shows one order's details. The static course part comes from the launch bundle; the order record
 * is fetched from the server. initDatas fills the course name, price and image at once and builds
 * the detail request, and onResume sends it, so the record is fetched again on every return to the
 * screen. A successful response fills the order number, a transaction line labelled by pay type,
 * the create and pay times, and whether the invoice entry is shown. Tapping the course opens the
 * detail screen that matches its type only when its state is 0, and shows a notice dialog for any
 * other state. Tapping the invoice entry opens the invoice screen with the invoice data and order
 * number from the last response.
 */
package com.example.zyh.sxymiaocai.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.ui.entity.OrderDetailEntity;

public class OrderDetailActivity extends SXYBaseActivity {

    private ImageView backButton;
    private TextView titleText;
    private LinearLayout statusLayout;
    private RelativeLayout courseLayout;
    private ImageView courseImage;
    private TextView courseName;
    private TextView coursePrice;
    private TextView invoiceText;
    private TextView orderNumberText;
    private TextView transactionNumberText;
    private TextView createTimeText;
    private TextView payTimeText;
    private TextView dealTimeText;
    /**
     * Built once in initDatas and sent from every onResume, so it must exist before the first
     * onResume.
     */
    private HttpRequest orderDetailRequest;
    private int orderId;
    /**
     * This and orderNo are written by each successful response and read later by the invoice click
     * handler.
     */
    private OrderDetailEntity.DataBean.InvoiceApplyBean invoiceApply;
    private String orderNo;
    /**
     * courseId, courseType and courseState take bundle defaults of 0, "" and -1, which the course
     * click handler uses to decide what to do.
     */
    private int courseId;
    private String courseType;
    private int courseState;

    @Override
    public void initViews() {
        backButton = (ImageView) findViewById(R.id.imgv_back_title_layout);
        titleText = (TextView) findViewById(R.id.tv_name_title_layout);
        statusLayout = (LinearLayout) findViewById(R.id.status_layout);
        courseLayout = (RelativeLayout) findViewById(R.id.course_layout);
        courseImage = (ImageView) findViewById(R.id.imgv_course);
        courseName = (TextView) findViewById(R.id.course_name);
        coursePrice = (TextView) findViewById(R.id.course_price);
        invoiceText = (TextView) findViewById(R.id.tv_fapiao);
        orderNumberText = (TextView) findViewById(R.id.order_number);
        transactionNumberText = (TextView) findViewById(R.id.transaction_number);
        createTimeText = (TextView) findViewById(R.id.create_time);
        payTimeText = (TextView) findViewById(R.id.pay_time);
        dealTimeText = (TextView) findViewById(R.id.deal_time);
        titleText.setText("订单详情");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                killSelf();
            }
        });
        courseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A missing course id or type makes the tap do nothing.
                if (courseId == 0 || "".equals(courseType)) {
                    return;
                } else if (0 == courseState) {
                    // Both recorded course types open the same on-demand detail screen and differ
                    // only in the "course_wangqi" flag: "no" for COURSE, "yes" for LECTURECOURSE.
                    // A state-0 course whose type matches no branch does nothing.
                    if ("COURSE".equals(courseType)) {
                        prefs.saveData("course_wangqi", "no");
                        Bundle bundle = new Bundle();
                        bundle.putInt("course_id", courseId);
                        prefs.saveData("is_free_course", "no");
                        startActvity(DianboCourseDetailActivity.class, bundle);
                    } else if ("LECTURECOURSE".equals(courseType)) {
                        prefs.saveData("course_wangqi", "yes");
                        Bundle bundle = new Bundle();
                        bundle.putInt("course_id", courseId);
                        prefs.saveData("is_free_course", "no");
                        startActvity(DianboCourseDetailActivity.class, bundle);
                    } else if ("LECTURELIVE".equals(courseType) || "LIVE".equals(courseType)) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("course_id", courseId);
                        startActvity(LiveCourseDetailActivity.class, bundle);
                    }
                } else {
                    // The dialog cannot be dismissed by back or outside touches; only its confirm
                    // button closes it.
                    final Dialog firstDialog = new Dialog(activity, R.style.dialog);
                    firstDialog.setContentView(R.layout.dialog_course);
                    firstDialog.setCanceledOnTouchOutside(false);
                    firstDialog.setCancelable(false);
                    TextView confirm = (TextView) firstDialog.findViewById(R.id.confirm);
                    confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            firstDialog.cancel();
                        }
                    });
                    firstDialog.show();
                }
            }
        });
    }

    @Override
    public void initDatas() {
        super.initDatas();
        Bundle bundle = getData();
        orderId = bundle.getInt("orderid");
        double price = bundle.getDouble("price");
        String orderDes = bundle.getString("name");
        String courseUrl = bundle.getString("picture");
        courseId = bundle.getInt("courseId", 0);
        courseType = bundle.getString("type", "");
        // Defaulting to -1 sends an order without a course state to the notice dialog rather than
        // opening a course.
        courseState = bundle.getInt("courseState", -1);
        RequestParams2 orderDetailParams = new RequestParams2();
        // The user id is read from stored preferences under "uid" and sent with the order id.
        orderDetailParams.addParam("userId", prefs.getData("uid"));
        orderDetailParams.addParam("orderId", orderId);
        orderDetailRequest = new HttpRequest(true, ApiUrls.orderDetailUrl, orderDetailParams, new ResponseCallback<OrderDetailEntity>() {
            @Override
            public void onSuccess(OrderDetailEntity object) {
                if ("true".equals(object.getResult())) {
                    OrderDetailEntity.DataBean data = object.getData();
                    invoiceApply = data.getInvoiceApply();
                    // The invoice entry is shown only when the order has an invoice application.
                    if (invoiceApply == null) {
                        invoiceText.setVisibility(View.GONE);
                    } else {
                        invoiceText.setVisibility(View.VISIBLE);
                    }
                    orderNo = data.getOrderNo();
                    orderNumberText.setText("订单号: " + orderNo);
                    String payType = data.getPayType();
                    // The label follows the pay type: WEIXIN and ALIPAY get their own prefixes.
                    // Any other type shows a generic prefix, or hides the line when the external
                    // number is null or empty.
                    if ("WEIXIN".equals(payType)) {
                        transactionNumberText.setText("微信交易号: " + data.getExternalOrderNo());
                    } else if ("ALIPAY".equals(payType)) {
                        transactionNumberText.setText("支付宝交易号: " + data.getExternalOrderNo());
                    } else {
                        String externalOrderNo = data.getExternalOrderNo();
                        if (externalOrderNo == null || "".equals(externalOrderNo)) {
                            transactionNumberText.setVisibility(View.GONE);
                        } else {
                            transactionNumberText.setText("交易号: " + data.getExternalOrderNo());
                        }
                    }
                    createTimeText.setText("创建时间: " + data.getCreateTime());
                    String payTime = data.getPayTime();
                    // A null or empty pay time, as for an order not yet paid, hides the pay-time
                    // row.
                    if (payTime == null || "".equals(payTime)) {
                        payTimeText.setVisibility(View.GONE);
                    } else {
                        payTimeText.setVisibility(View.VISIBLE);
                        payTimeText.setText("支付时间: " + payTime);
                    }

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
        courseName.setText(orderDes);
        // The price is concatenated as a double, so 99 from the bundle shows as "¥99.0".
        coursePrice.setText("¥" + price);
        // The image URL is the base URL plus the bundle's "picture" path; the logo appears while
        // loading and if loading fails.
        Glide.with(activity).load(ApiUrls.imageBaseUrl + courseUrl)
                .placeholder(R.drawable.img_logo).error(R.drawable.img_logo)
                .into(courseImage);
        invoiceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Passes the invoice object stored by the most recent successful response, along
                // with the order number.
                bundle.putSerializable("invoice", invoiceApply);
                bundle.putString("orderNo", orderNo);
                startActvity(FaPiaoDetailActivity.class, bundle);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-sending on each resume refreshes the order fields, for example after returning from
        // the invoice screen.
        orderDetailRequest.doNet();
    }

    @Override
    public int setRootView() {
        return R.layout.activity_order_detail;
    }
}
