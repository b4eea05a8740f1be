/*
 * Binds expert profiles to list rows showing avatar, shortened name, level, service areas, consult
 * count, a price or free label, feedback percentage and a collapsible tag cloud. getView inflates
 * a row once and caches an ExpertViewHolder in its tag, then bindItem refills every view from the
 * profile at that position. The tags' expanded state lives on each ExpertProfile, so toggling it
 * and calling notifyDataSetChanged makes the next bind apply the new height. The consult button
 * opens QuestionActivity with the expert's id and total price, and a confirmation dialog built in
 * the constructor leads to MyZiXunActivity.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxylibrary.util.PreferenceUtil;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.event.BindingEvent;
import com.example.zyh.sxymiaocai.glide.GlideCircleTransform;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.MyZiXunActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.QuestionActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.dialog.ErrorDialog;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.ExpertListResponse.ExpertProfile;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.MessageResultEntity;
import com.example.zyh.sxymiaocai.utils.DensityUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 专家列表界面的listview适配器
 */
public class ExpertListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ExpertListAdapter self;
    private List<ExpertProfile> experts = new ArrayList<>();
    private final int collapsedHeight;
    private PreferenceUtil prefs;
    /**
     * Built once per adapter; back and outside touches cannot cancel it, so on the user's side it
     * closes through its tv_iknow button.
     */
    private final Dialog dialog;

    public ExpertListAdapter(Context context, List<ExpertProfile> dateEntityList ) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
        experts = dateEntityList;
        collapsedHeight = DensityUtils.dip2px(context, 35);
        self = this;
        prefs = new PreferenceUtil(context);
        dialog = new Dialog(context,R.style.dialog);
        dialog.setContentView(R.layout.dialog_submit_success);
        TextView knowText = (TextView) dialog.findViewById(R.id.tv_iknow);
        knowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens MyZiXunActivity, closes the dialog, then posts a sticky BindingEvent so a
                // subscriber that registers later still receives it.
                Intent intent = new Intent(context, MyZiXunActivity.class);
                context.startActivity(intent);
                dialog.cancel();
                EventBus.getDefault().postSticky(new BindingEvent(36));
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    public void setDatas(List<ExpertProfile> experts) {
        this.experts = experts;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return experts == null ? 0 : experts.size();
    }

    @Override
    public ExpertProfile getItem(int position) {
        return experts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The holder is created only for a newly inflated row and reused from the tag on every
            // later bind.
            convertView = inflater.inflate(R.layout.item_lv_guanzhu_expert, null);
            convertView.setTag(new ExpertViewHolder(convertView));
        }
        bindItem(getItem(position), (ExpertViewHolder) convertView.getTag());
        return convertView;
    }

    private void bindItem(final ExpertProfile expert, ExpertViewHolder holder) {
        // Clears the tag views of the previous bind, since the row may be recycled from another
        // expert.
        holder.tagLayout.removeAllViews();
        // Labels are trimmed and blank ones dropped, e.g. [" A ", " ", "B"] becomes ["A", "B"];
        // getLabels must be non-null with no null entries.
        List<String> tags = new ArrayList<>();
        for (int i = 0; i < expert.getLabels().size(); i++) {
            String tag = expert.getLabels().get(i).trim();
            if (!"".equals(tag)) {
                tags.add(tag);
            }
        }
        // The expanded flag is read from the profile, not the row, so each expert keeps its own
        // state across recycling. Expanded wraps the content and turns the arrow 180 degrees;
        // collapsed clips the tags to 30dp with the arrow unrotated.
        if (expert.isLabelShowAll()) {
            ViewGroup.LayoutParams layoutParams = holder.tagLayout.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.tagLayout.setLayoutParams(layoutParams);
            holder.expandIcon.setRotation(180.0f);
        } else {
            ViewGroup.LayoutParams layoutParams = holder.tagLayout.getLayoutParams();
            layoutParams.height = DensityUtils.dip2px(context, 30);
            holder.tagLayout.setLayoutParams(layoutParams);
            holder.expandIcon.setRotation(0.0f);
        }
        // A fresh TagAdapter is set on each bind; every tag is inflated from item_tag_tv_expert
        // without a parent.
        holder.tagLayout.setAdapter(new TagAdapter<String>(tags) {
            @Override
            public View getView(FlowLayout parent, int position, String tag) {
                TextView tv = (TextView) inflater.inflate(R.layout.item_tag_tv_expert, null);
                tv.setText(tag);
                return tv;
            }
        });

        Glide.with(context).load(expert.getAvatar()).placeholder(R.drawable.head).error(R.drawable.head).transform(new GlideCircleTransform(context)).into(holder.avatarView);

        // Names longer than five chars are cut to the first five plus "...", e.g. a
        // seven-character name shows five characters then "..."; null sets empty text so a
        // recycled row does not keep the old name.
        String username = expert.getUsername();
        if (username != null) {
            if (username.length() > 5) {
                holder.nameView.setText(username.substring(0, 5) + "...");
            } else {
                holder.nameView.setText(username);
            }
        } else {
            holder.nameView.setText("");
        }
        holder.titleView.setText(expert.getLevel());

        // Non-blank service ranges are joined with a space after each, e.g. ["X", " ", "Y"] gives
        // "X Y "; each kept range is appended untrimmed.
        StringBuilder sb = new StringBuilder();
        List<String> hospitals = expert.getServiceRange();
        for(String range: hospitals) {
            if (!"".equals(range.trim())) {
                sb.append(range + " ");
            }
        }
        holder.areaView.setText(sb.toString());

        holder.consultCountView.setText("咨询量：" + expert.getServiceNums() + "次");
        double priceVale = expert.getTotalPrice();
        // Exactly zero counts as free: the price and currency texts become INVISIBLE, keeping
        // their space, and the free label shows. Otherwise the price gets two decimals in the
        // default locale, e.g. 12.5 becomes "12.50", and the free label is GONE.
        if (priceVale == 0) {
            holder.priceView.setVisibility(View.INVISIBLE);
            holder.companyView.setVisibility(View.INVISIBLE);
            holder.freePriceView.setVisibility(View.VISIBLE);
        } else {
            holder.priceView.setText(String.format("%.2f",priceVale));
            holder.companyView.setVisibility(View.VISIBLE);
            holder.priceView.setVisibility(View.VISIBLE);
            holder.freePriceView.setVisibility(View.GONE);
        }
        holder.assessView.setText(expert.getFeedbackPercent() + "%");
        // Listeners are re-attached on every bind so they capture the expert now shown, not the
        // one the recycled row held before.
        holder.expandIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expert.isLabelShowAll()) {
                    expert.setLabelShowAll(false);
                } else {
                    expert.setLabelShowAll(true);
                }
                // Redrawing re-runs bindItem, which applies the height and arrow rotation for the
                // toggled flag.
                notifyDataSetChanged();
            }
        });
        holder.consultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, QuestionActivity.class);
                // QuestionActivity receives the expert id as serviceId and the total price as
                // serverPrice.
                intent.putExtra("serviceId",expert.getId());
                intent.putExtra("serverPrice",expert.getTotalPrice());
                context.startActivity(intent);
            }
        });
    }

    private void startConsult(final ExpertProfile expert, final TextView buttonView) {
        buttonView.setEnabled(false);
        buttonView.setClickable(false);
        RequestParams2 params = new RequestParams2();
        params.addParam("userId",prefs.getData("uid"));
        params.addParam("spId",expert.getId());
        HttpRequest request = new HttpRequest(true, ApiUrls.CHECK_CONSULT,params,  new ResponseCallback<MessageResultEntity>() {
            @Override
            public void onSuccess(MessageResultEntity response) {
                String result = response.getResult();
                if ("false".equals(result) || (response.getCode() == -1)) {
                    ErrorDialog errorDialog = new ErrorDialog(context, response.getMessage());
                    errorDialog.show();
                    return;
                }
                //跳转到咨询页面
                Intent intent = new Intent(context, QuestionActivity.class);
                intent.putExtra("serviceId",expert.getId());
                intent.putExtra("serverPrice",expert.getTotalPrice());
                context.startActivity(intent);
            }

            @Override
            public void onFinish() {
                buttonView.setEnabled(true);
                buttonView.setClickable(true);
            }

            @Override
            public void onError() {

            }
        });
        request.doNet();

    }

    protected class ExpertViewHolder {

        private RelativeLayout itemLayout;
        private RelativeLayout leftLayout;
        private ImageView avatarView;
        private TextView nameView;
        private TextView titleView;
        private TextView areaView;
        private TextView assessView;
        private TextView consultCountView;
        private RelativeLayout rightLayout;
        private TextView priceView;
        private TextView consultButton;
        private RelativeLayout bottomLayout;
        private TagFlowLayout tagLayout;
        private ImageView expandIcon;
        private TextView companyView;
        private TextView freePriceView;

        /**
         * Looks up each child once when a row is inflated, so binds avoid repeated findViewById
         * calls.
         */
        public ExpertViewHolder(View view) {
            itemLayout = (RelativeLayout) view.findViewById(R.id.item_layout);
            leftLayout = (RelativeLayout) view.findViewById(R.id.left);
            avatarView = (ImageView) view.findViewById(R.id.teacher_head);
            nameView = (TextView) view.findViewById(R.id.teacher_name);
            titleView = (TextView) view.findViewById(R.id.teacher_title);
            areaView = (TextView) view.findViewById(R.id.teacher_quyu_value);
            assessView = (TextView)view.findViewById(R.id.teacher_asses_value);
            consultCountView = (TextView) view.findViewById(R.id.teacher_consult_count);
            rightLayout = (RelativeLayout) view.findViewById(R.id.right);
            priceView = (TextView) view.findViewById(R.id.teacher_price_value);
            consultButton = (TextView) view.findViewById(R.id.consult_now);
            bottomLayout = (RelativeLayout) view.findViewById(R.id.bottom);
            tagLayout = (TagFlowLayout) view.findViewById(R.id.gridlayout);
            expandIcon = (ImageView) view.findViewById(R.id.show_more);
            companyView = (TextView) view.findViewById(R.id.teacher_company);
            freePriceView = (TextView) view.findViewById(R.id.teacher_price_free);
        }
    }
}
