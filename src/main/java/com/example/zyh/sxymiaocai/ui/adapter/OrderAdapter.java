/*
 * Binds order items into rows of a plain ListView and forwards the pay and cancel buttons to an
 * optional OrderListener. getView reuses rows through a view holder kept in the tag. bindView uses
 * the pay state to set the status text, its colour and whether the bottom pay/cancel bar shows,
 * then fills price, order number, coins and picture. Click listeners are set again on each bind so
 * they report the row's current position and item. setDatas replaces the list and redraws.
 */
package com.example.zyh.sxymiaocai.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.entity.OrderResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单适配器
 */
public class OrderAdapter extends BaseAdapter {

    /**
     * The constructor replaces this empty list with its argument, which may be null; getCount then
     * reports zero rows.
     */
    private List<OrderResponse.OrderPage.OrderItem> items = new ArrayList<OrderResponse.OrderPage.OrderItem>();
    private LayoutInflater inflater;
    private Context context;
    /**
     * Null until setOnOrderListener is called; button clicks do nothing until then.
     */
    private OrderListener listener;

    public void setOnOrderListener(OrderListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the row position so the caller can find the order in its own list; onPay also gets
     * the sale name.
     */
    public interface OrderListener {
        void onCancle(int position);

        void onPay(int position, String subjectName);
    }

    public OrderAdapter(Context context, List<OrderResponse.OrderPage.OrderItem> items) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public void setDatas(List<OrderResponse.OrderPage.OrderItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return (null == items) ? 0 : this.items.size();
    }

    @Override
    public OrderResponse.OrderPage.OrderItem getItem(int i) {
        return this.items.get(i);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, final ViewGroup viewGroup) {
        OrderViewHolder orderViewHolder = null;
        if (view == null) {
            view = this.inflater.inflate(R.layout.item_lv_order, null);
            orderViewHolder = new OrderViewHolder(view);
            view.setTag(orderViewHolder);
        } else {
            orderViewHolder = (OrderViewHolder) view.getTag();
        }
        final OrderResponse.OrderPage.OrderItem item = getItem(i);
        final int position = i;
        bindView(item, orderViewHolder, position);
        return view;
    }

    private void bindView(final OrderResponse.OrderPage.OrderItem item, OrderViewHolder orderViewHolder, final int position) {
        // Reset to visible first because the REFUND branch may hide the status for JIAFU orders,
        // and a reused row would otherwise stay hidden.
        orderViewHolder.orderStatus.setVisibility(View.VISIBLE);
        // Pay states compare case-insensitively. SUCCESS shows 已付款, INIT shows 待付款, REFUND shows
        // 已退款, and any other value, including null, falls through to 已取消.
        if ("SUCCESS".equalsIgnoreCase(item.getPayState())) {
            orderViewHolder.orderStatus.setTextColor(this.context.getResources().getColor(R.color.biaoqian));
            orderViewHolder.orderStatus.setText("已付款");
            orderViewHolder.bottomLayout.setVisibility(View.GONE);
        } else if ("INIT".equalsIgnoreCase(item.getPayState())) {
            orderViewHolder.orderStatus.setTextColor(this.context.getResources().getColor(R.color.org));
            orderViewHolder.orderStatus.setText("待付款");
            // Only pending orders show the bottom bar holding the pay and cancel buttons.
            orderViewHolder.bottomLayout.setVisibility(View.VISIBLE);
            orderViewHolder.payButton.setFocusable(true);
        } else if("REFUND".equalsIgnoreCase(item.getPayState())) {
            orderViewHolder.orderStatus.setTextColor(this.context.getResources().getColor(R.color.biaoqian));
            orderViewHolder.orderStatus.setText("已退款");
            orderViewHolder.bottomLayout.setVisibility(View.GONE);
            if ("JIAFU".equalsIgnoreCase(item.getDataType())) {
                orderViewHolder.orderStatus.setVisibility(View.GONE);
            } else {
                orderViewHolder.orderStatus.setVisibility(View.VISIBLE);
            }
        } else {
            orderViewHolder.orderStatus.setTextColor(this.context.getResources().getColor(R.color.biaoqian));
            orderViewHolder.orderStatus.setText("已取消");
            orderViewHolder.bottomLayout.setVisibility(View.GONE);
        }
        orderViewHolder.courseName.setText(item.getSaleName());
        // The price is shown as the item returns it, with no rounding or decimal formatting.
        orderViewHolder.coursePrice.setText("¥" + item.getPrice());
        orderViewHolder.orderNumber.setText("订单号: " + item.getOrderNo());

        String cashCoins = item.getCashCoins();
        //妙币校验
        if (null == cashCoins || "".equals(cashCoins) || "0".equals(cashCoins)) {
            orderViewHolder.payMiaobiText.setVisibility(View.GONE);
        } else {
            orderViewHolder.payMiaobiText.setVisibility(View.VISIBLE);
            orderViewHolder.payMiaobiText.setText(cashCoins);
        }

        // The placeholder image also serves as the error image.
        Glide.with(context).load(ApiUrls.imageBaseUrl + item.getPicture())
                .placeholder(R.drawable.img_logo)
                .error(R.drawable.img_logo).into(orderViewHolder.courseImage);

        // These listeners capture this bind's position and item, so setting them on every bind
        // keeps a reused row from reporting an earlier one.
        orderViewHolder.payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onPay(position, item.getSaleName());
                }
            }
        });

        orderViewHolder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCancle(position);
                }
            }
        });
    }

    /**
     * Holds the row's views, looked up once when the row is inflated.
     */
    protected class OrderViewHolder {
        private TextView orderNumber;
        private TextView orderStatus;
        private ImageView courseImage;
        private TextView courseName;
        private TextView coursePrice;
        private RelativeLayout bottomLayout;
        private TextView payButton;
        private TextView cancelButton;
        private TextView payMiaobiText;

        public OrderViewHolder(View convertView) {
            this.orderNumber = (TextView) convertView.findViewById(R.id.order_number);
            this.orderStatus = (TextView) convertView.findViewById(R.id.order_status);
            this.courseImage = (ImageView) convertView.findViewById(R.id.img_course);
            this.courseName = (TextView) convertView.findViewById(R.id.tv_course_name);
            this.coursePrice = (TextView) convertView.findViewById(R.id.tv_course_price);
            this.bottomLayout = (RelativeLayout) convertView.findViewById(R.id.bottom_layout);
            this.payButton = (TextView) convertView.findViewById(R.id.go_pay);
            this.cancelButton = (TextView) convertView.findViewById(R.id.cancle_order);
            this.payMiaobiText = (TextView) convertView.findViewById(R.id.tv_pay_miaobi);
        }
    }
}
