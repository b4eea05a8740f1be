/*
 * Binds the user's consultation records into ListView rows. Each row shows the expert, question
 * title, time, category, price and a status label, and its buttons open the screens that act on
 * that record. getView reuses rows through ViewHolder, so every status branch sets the visibility
 * of each action view it controls. The question status picks the label, its colour, the visible
 * actions and where a tap on the middle of the row leads. Cancelling is not done here: the adapter
 * only passes the question id to the OnCancelListener set by the host.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.glide.GlideCircleTransform;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.ExpertDetailActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.PayConsultActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.PingjiaFinishChatActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.QDetailActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.QuestionActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.RefusedReasonActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.ZixunActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.ConsultListEntity;

import java.util.List;

public class ZixunListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds the holder for the row being bound. Every getView call assigns it before use, and no
     * click listener reads it.
     */
    ViewHolder holder = null;
    private List<ConsultListEntity.ConsultItem> items;
    /**
     * Optional. Cancel taps do nothing while it is null.
     */
    private OnCancelListener onCancelListener;

    public ZixunListAdapter(List<ConsultListEntity.ConsultItem> items, Context context) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setOnCancleListener(OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }

    /**
     * Keeps a reference to the new list and rebinds every visible row. A null list shows as zero
     * rows.
     */
    public void setData(List<ConsultListEntity.ConsultItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public ConsultListEntity.ConsultItem getItem(int position) {
        return items.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating against the parent with attachToRoot false keeps the row's layout params
            // from its XML without adding the row to the list early.
            convertView = inflater.inflate(R.layout.item_lv_myzixun_acti, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ConsultListEntity.ConsultItem item = getItem(position);

        holder.titleText.setText(item.getQuestionTitle());
        holder.timeText.setText(item.getCreateTime());
        holder.categoryText.setText(item.getQsTypeName());

        // Names longer than 5 characters are cut, e.g. "abcdefg" shows "abcde...". A null name
        // shows as empty.
        String name = item.getUsername();
        if (null != name) {
            if (name.length() > 5) {
                holder.teacherName.setText(name.substring(0, 5) + "...");
            } else {
                holder.teacherName.setText(name);
            }
        } else {
            holder.teacherName.setText("");
        }

        holder.teacherTitle.setText(item.getLevelName());
        //单价
        holder.consultPriceText.setText(item.getTotalPrice() + "");
        //评价
        holder.evaluateLayout.setVisibility(View.GONE);
        Glide.with(context).load(item.getAvatar()).transform(new GlideCircleTransform(context)).placeholder(R.drawable.head).error(R.drawable.head).into(holder.teacherHead);

        // Evaluate is shown here for any record with feedbackState 0. Every status branch except 0
        // hides it again, so only an ended question that has not been rated offers evaluation.
        final int questionId = item.getQuestionId();
        if (item.getFeedbackState() == 0) {
            holder.evaluateLayout.setVisibility(View.VISIBLE);
        } else {
            holder.evaluateLayout.setVisibility(View.GONE);
        }
        // Cancel is hidden by default and shown again only for status 2 and 5, so a recycled row
        // never keeps it from another record.
        holder.cancelLayout.setVisibility(View.GONE);
        // Status 0 shows "已结束" in grey, 1 shows "进行中" in green, 2 shows "排队中" in yellow with
        // cancel, and 3 shows "已拒绝" with the refuse-reason entry. Status 5 shows "待支付" in red with
        // modify, pay and cancel. Any other value, 4 included, shows "已取消" in grey with no
        // actions.
        if (item.getQStatus() == 0) {
            holder.statusText.setText("已结束");
            holder.statusText.setTextColor(Color.rgb(153, 153, 153));
            holder.refuseReasonLayout.setVisibility(View.GONE);
            holder.modifyConsultLayout.setVisibility(View.GONE);
            holder.payConsultText.setVisibility(View.GONE);
        } else if (1 == item.getQStatus()) {
            holder.statusText.setText("进行中");
            holder.statusText.setTextColor(Color.rgb(100, 205, 131));
            holder.evaluateLayout.setVisibility(View.GONE);
            holder.refuseReasonLayout.setVisibility(View.GONE);
            holder.modifyConsultLayout.setVisibility(View.GONE);
            holder.payConsultText.setVisibility(View.GONE);
        } else if (2 == item.getQStatus()) {
            holder.statusText.setText("排队中");
            holder.statusText.setTextColor(Color.rgb(248, 189, 39));
            holder.cancelLayout.setVisibility(View.VISIBLE);
            holder.evaluateLayout.setVisibility(View.GONE);
            holder.refuseReasonLayout.setVisibility(View.GONE);
            holder.modifyConsultLayout.setVisibility(View.GONE);
            holder.payConsultText.setVisibility(View.GONE);
        } else if (3 == item.getQStatus()) {
            holder.statusText.setText("已拒绝");
            holder.statusText.setTextColor(Color.rgb(243, 177, 29));
            holder.evaluateLayout.setVisibility(View.GONE);
            holder.refuseReasonLayout.setVisibility(View.VISIBLE);
            holder.modifyConsultLayout.setVisibility(View.GONE);
            holder.payConsultText.setVisibility(View.GONE);
        } else if (5 == item.getQStatus()) {
            holder.statusText.setText("待支付");
            holder.statusText.setTextColor(Color.rgb(255, 0, 0));
            holder.evaluateLayout.setVisibility(View.GONE);
            holder.modifyConsultLayout.setVisibility(View.VISIBLE);
            holder.payConsultText.setVisibility(View.VISIBLE);
            holder.cancelLayout.setVisibility(View.VISIBLE);
            holder.refuseReasonLayout.setVisibility(View.GONE);
        } else {
            holder.statusText.setText("已取消");
            holder.statusText.setTextColor(Color.rgb(153, 153, 153));
            holder.evaluateLayout.setVisibility(View.GONE);
            holder.refuseReasonLayout.setVisibility(View.GONE);
            holder.modifyConsultLayout.setVisibility(View.GONE);
            holder.payConsultText.setVisibility(View.GONE);

        }

        // Reopens QuestionActivity with the question id, the parsed price and the expert's user id
        // as serviceId. If the price text is null, empty or not numeric after its first character,
        // the exception is swallowed and 0.0 is sent. For example, "x30.5" gives 30.5.
        holder.modifyConsultLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, QuestionActivity.class);
                intent.putExtra("qid", item.getQuestionId());
                String pr = item.getTotalPrice();
                double price = 0.0;
                try {
                    // the price text carries a one-character prefix before the number
                    price = Double.parseDouble(pr.substring(1, pr.length()));
                } catch (Exception e) {
                }
                intent.putExtra("serverPrice", price);
                intent.putExtra("serviceId", item.getUserId());
                context.startActivity(intent);
            }
        });


        // The question id travels inside a Bundle under the "data" extra, not as a direct extra.
        holder.payConsultText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("qId", item.getQuestionId());
                Intent intent = new Intent(context, PayConsultActivity.class);
                intent.putExtra("data", bundle);
                context.startActivity(intent);
            }
        });


        // Both ids are sent as strings: spId is the expert's user id and qesId is the question id.
        holder.evaluateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int spId = item.getUserId();
                Intent intent = new Intent(context, PingjiaFinishChatActivity.class);
                intent.putExtra("spId", spId + "");
                intent.putExtra("qesId", item.getQuestionId() + "");
                context.startActivity(intent);
            }
        });

        // Sends only the question id, with no price or service id, unlike the modify action.
        holder.startConsultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, QuestionActivity.class);
                intent.putExtra("qid", questionId);
                context.startActivity(intent);
            }
        });

        // Reached only for status 2 and 5, the only states where the cancel view is visible. The
        // question id goes to the host's listener.
        holder.cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onCancelListener != null) {
                    onCancelListener.onCancle(questionId);
                }
            }
        });

        holder.refuseReasonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, RefusedReasonActivity.class);
                intent.putExtra("qid", questionId);
                context.startActivity(intent);
            }
        });

        // Opens the expert's detail screen, with the expert's user id under "expertid" inside a
        // Bundle sent as the "data" extra.
        holder.topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ExpertDetailActivity.class);
                Bundle b = new Bundle();
                b.putInt("expertid", item.getUserId());
                intent.putExtra("data", b);
                context.startActivity(intent);
            }
        });

        // Statuses 0 and 1 open ZixunActivity after the expert's id, name, avatar and phone and
        // the question title and id are passed through the setter chain on
        // com.hyphenate.easeui.d.getInstance(). The userId extra is built from getTeacher() plus
        // the expert id. Status 0 also sends isover true, and sends ispingjia true only when
        // feedbackState is non-zero. Statuses 2 and 3 open QDetailActivity with the question id
        // and that status. Status 5 and all other values do nothing.
        holder.centerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (item.getQStatus()) {
                    case 0: {
                        String mobile = item.getMobile();
                        String serviceId = item.getUserId() + "";
                        com.hyphenate.easeui.d.getInstance()
                                .setServiceId(serviceId)
                                .setServiceNick(item.getUsername())
                                .setServiceHead(item.getAvatar())
                                .setServicePhone(mobile)
                                .setQuestion(item.getQuestionTitle())
                                .setQuestionId(item.getQuestionId() + "");

                        Intent intent = new Intent(context, ZixunActivity.class);
                        intent.putExtra("userId", com.hyphenate.easeui.d.getInstance().getTeacher() + serviceId);
                        intent.putExtra("question", com.hyphenate.easeui.d.getInstance().getQuestion());
                        intent.putExtra("isover", true);
                        if (item.getFeedbackState() == 0) {
                            intent.putExtra("ispingjia", false);
                        } else {
                            intent.putExtra("ispingjia", true);
                        }
                        context.startActivity(intent);
                        break;
                    }
                    case 1: {
                        com.hyphenate.easeui.d.getInstance()
                                .setServiceId(item.getUserId() + "")
                                .setServiceNick(item.getUsername())
                                .setServiceHead(item.getAvatar())
                                .setServicePhone(item.getMobile())
                                .setQuestion(item.getQuestionTitle())
                                .setQuestionId(item.getQuestionId() + "");
                        Intent intent = new Intent(context, ZixunActivity.class);
                        intent.putExtra("userId", com.hyphenate.easeui.d.getInstance().getTeacher() + item.getUserId());
                        intent.putExtra("question", com.hyphenate.easeui.d.getInstance().getQuestion());
                        context.startActivity(intent);
                        break;
                    }
                    case 2: {
                        Intent intent = new Intent(context, QDetailActivity.class);
                        intent.putExtra("qid", questionId);
                        intent.putExtra("status", 2);
                        context.startActivity(intent);
                        break;
                    }
                    case 3: {
                        Intent intent = new Intent(context, QDetailActivity.class);
                        intent.putExtra("qid", questionId);
                        intent.putExtra("status", 3);
                        context.startActivity(intent);
                        break;
                    }
                    default: {

                    }
                }
            }
        });

        return convertView;
    }

    /**
     * Holds the row's views, found once at inflation, so getView can refill a recycled row without
     * calling findViewById again.
     */
    class ViewHolder {
        public ImageView teacherHead;
        public TextView teacherName;
        public TextView teacherTitle;

        public TextView titleText;
        public TextView timeText;
        public TextView categoryText;
        public TextView statusText;
        public TextView startConsultButton;

        public RelativeLayout evaluateLayout;
        private RelativeLayout modifyConsultLayout;

        public LinearLayout bottomLayout;
        public RelativeLayout cancelLayout;

        public RelativeLayout topLayout;
        public RelativeLayout centerLayout;

        public RelativeLayout refuseReasonLayout;

        private TextView payConsultText;
        private TextView consultPriceText;

        public ViewHolder(View view) {
            topLayout = (RelativeLayout) view.findViewById(R.id.layout_top);
            teacherHead = (ImageView) view.findViewById(R.id.imgv_teacher_head);
            teacherName = (TextView) view.findViewById(R.id.teacher_name);
            teacherTitle = (TextView) view.findViewById(R.id.teacher_title);
            statusText = (TextView) view.findViewById(R.id.tv_status_zixun_item);
            centerLayout = (RelativeLayout) view.findViewById(R.id.layout_center);
            titleText = (TextView) view.findViewById(R.id.tv_title_zixun_item);
            categoryText = (TextView) view.findViewById(R.id.tv_ci_zixun_item);
            bottomLayout = (LinearLayout) view.findViewById(R.id.layout_bottom);
            timeText = (TextView) view.findViewById(R.id.tv_time_zixun_item);
            startConsultButton = (TextView) view.findViewById(R.id.start_new_consult);
            evaluateLayout = (RelativeLayout) view.findViewById(R.id.go_evaluate);
            cancelLayout = (RelativeLayout) view.findViewById(R.id.cancle);
            refuseReasonLayout = (RelativeLayout) view.findViewById(R.id.go_refuse_reason);

            payConsultText = (TextView) view.findViewById(R.id.tv_go_pay_consult);

            consultPriceText = (TextView) view.findViewById(R.id.tv_consult_price);

            modifyConsultLayout = (RelativeLayout) view.findViewById(R.id.modify_consult);

        }
    }

    /**
     * Called with the question id when a row's cancel view is tapped. The adapter sends no request
     * itself, so the host must perform the cancel and refresh the list with setData.
     */
    public interface OnCancelListener {
        public void onCancle(int questionId);
    }
}
