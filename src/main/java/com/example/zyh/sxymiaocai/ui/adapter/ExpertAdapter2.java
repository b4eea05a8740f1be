/*
 * Lists service profiles in a ListView. getView inflates or reuses a row, and bindView fills in
 * avatar, name, level, service areas, consult count, price, rating and a TagFlowLayout of labels.
 * Whether a row's labels are expanded is stored on the profile itself; the arrow button flips it
 * and calls notifyDataSetChanged, so the rebind applies the new height. The consult button opens
 * QuestionActivity with the profile's id and price. setDatas replaces the list and, like the
 * constructor, strips null entries first.
 */
package com.example.zyh.sxymiaocai.ui.adapter;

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
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.glide.GlideCircleTransform;
import com.example.zyh.sxymiaocai.ui.entity.ServiceListResponse;
import com.example.zyh.sxymiaocai.ui.huanxin.dialog.ErrorDialog;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.QuestionActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.MessageResultEntity;
import com.example.zyh.sxymiaocai.utils.DensityUtils;
import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxylibrary.util.PreferenceUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 关注老师
 */
public class ExpertAdapter2 extends BaseAdapter {

    /**
     * Used for inflation, Glide loads, dp conversion, resources and starting QuestionActivity.
     */
    private Context context;
    private final int defaultHeight;
    /**
     * Holds the caller's list itself, not a copy. removeNulls edits that same list, so the caller
     * also loses its null entries.
     */
    private List<ServiceListResponse.ServiceProfile> expertList = new ArrayList<>();
    private ExpertAdapter2 self;
    private LayoutInflater inflater;
    /**
     * Read only by checkServiceAndOpen, which takes the stored uid from it.
     */
    private PreferenceUtil userStore;

    public ExpertAdapter2(Context context, List<ServiceListResponse.ServiceProfile> listData) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.expertList = listData;
        // Nulls are removed before the first getView, so every position maps to a non-null
        // profile.
        removeNulls(listData);
        defaultHeight = DensityUtils.dip2px(context, 35);
        this.self = this;
        userStore = new PreferenceUtil(context);
    }

    /**
     * Swaps in the new list by reference and cleans it the same way. notifyDataSetChanged then
     * makes the ListView rebind the visible rows. A null list is accepted and shows zero rows.
     */
    public void setDatas(List<ServiceListResponse.ServiceProfile> listData) {
        this.expertList = listData;
        removeNulls(listData);
        notifyDataSetChanged();
    }

    /**
     * Uses the iterator's own remove so entries can be dropped during the walk; for example [a,
     * null, b, null] becomes [a, b]. Returns at once for null or empty input. The list must
     * support removal: a fixed-size or unmodifiable list throws UnsupportedOperationException
     * here.
     */
    private void removeNulls(List<ServiceListResponse.ServiceProfile> listData) {
        if (listData == null || listData.size() == 0) {
            return;
        }
        Iterator<ServiceListResponse.ServiceProfile> iterator = listData.iterator();

        while (iterator.hasNext()) {
            if (iterator.next() == null) {
                iterator.remove();
            }
        }
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, matching setDatas(null).
        return this.expertList == null ? 0 : this.expertList.size();
    }

    @Override
    public ServiceListResponse.ServiceProfile getItem(int position) {
        return this.expertList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExpertViewHolder holder = null;
        // Only a fresh row is inflated and given a new holder. The holder is then read back from
        // the tag on both paths.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_lv_guanzhu_expert, null);
            holder = new ExpertViewHolder(convertView);
            convertView.setTag(holder);
        }
        holder = (ExpertViewHolder) convertView.getTag();

        bindView(getItem(position), holder);

        return convertView;
    }

    /**
     * Every view is set on each call, since the row may be a recycled one that showed another
     * profile.
     */
    private void bindView(final ServiceListResponse.ServiceProfile profile, final ExpertViewHolder holder) {
        if (profile == null) {
            return;
        }

        // Clears tag views left by this row's previous binding before the new adapter fills it.
        holder.labelLayout.removeAllViews();
        List<String> labels = new ArrayList<>();

        // Labels are trimmed and blank ones dropped; for example [" exam ", " ", "math"] gives
        // ["exam", "math"]. getLabels() must not return null.
        for (int i = 0; i < profile.getLabels().size(); i++) {
            String str = profile.getLabels().get(i).trim();
            if (!"".equals(str)) {
                labels.add(str);
            }
        }

        // An expanded row lets the tag area grow to its content and turns the arrow 180 degrees. A
        // collapsed row clips the area to 30dp, with the arrow at 0.
        if (profile.isLabelShowAll()) {
            ViewGroup.LayoutParams params8 = holder.labelLayout.getLayoutParams();
            params8.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.labelLayout.setLayoutParams(params8);
            holder.showMore.setRotation(180);
        } else {
            ViewGroup.LayoutParams params8 = holder.labelLayout.getLayoutParams();
            params8.height = DensityUtils.dip2px(context, 30);
            holder.labelLayout.setLayoutParams(params8);
            holder.showMore.setRotation(0);
        }

        // Each tag is inflated from item_tag_tv_expert with the shared inflater and shows one
        // cleaned label.
        holder.labelLayout.setAdapter(new TagAdapter<String>(labels) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) inflater.inflate(R.layout.item_tag_tv_expert, null);
                tv.setText(s);
                return tv;
            }
        });

        // The avatar loads through Glide with GlideCircleTransform applied. R.drawable.head shows
        // while loading and if the load fails.
        Glide.with(context).load(profile.getAvatar()).placeholder(R.drawable.head)
                .error(R.drawable.head).transform(new GlideCircleTransform(context)).into(holder.teacherHead);

        // Names over 5 characters are cut, e.g. a 7-character name shows its first 5 plus "...". A
        // null name clears the row's text.
        String name = profile.getUsername();
        if (name != null) {
            if (name.length() > 5) {
                holder.teacherName.setText(name.substring(0, 5) + "...");
            } else {
                holder.teacherName.setText(name);
            }
        } else {
            holder.teacherName.setText("");
        }

        String title = profile.getLevel();
        holder.teacherTitle.setText(title);

        // Non-blank service areas are joined, each followed by one space, so ["East", "", "West"]
        // shows "East West ". The untrimmed string is appended, and getServiceRange() must not
        // return null.
        List<String> areaList = profile.getServiceRange();
        String area = "";
        StringBuilder areaBuilder = new StringBuilder();
        for (String str : areaList) {
            if (!"".equals(str.trim())) areaBuilder.append(str + " ");
        }
        area = areaBuilder.toString();
        holder.teacherArea.setText(area);

        // The service count sits inside a fixed label; for example 12 becomes "咨询量：12次".
        String count = profile.getServiceNums() + "";
        holder.consultCount.setText("咨询量：" + count + "次");

        // A price of exactly zero hides the price and its unit and shows the free label; INVISIBLE
        // keeps their space, so the layout does not shift. Any other value is printed with two
        // decimals in the default locale, so 12.5 gives "12.50".
        if (profile.getTotalPrice() == 0.00) {
            holder.priceValue.setVisibility(View.INVISIBLE);
            holder.company.setVisibility(View.INVISIBLE);
            holder.priceFree.setVisibility(View.VISIBLE);
        } else {
            double price = profile.getTotalPrice();
            String priceStr = String.format("%.2f", price);
            holder.priceValue.setText(priceStr);
            holder.priceValue.setVisibility(View.VISIBLE);
            holder.company.setVisibility(View.VISIBLE);
            holder.priceFree.setVisibility(View.INVISIBLE);
        }

        // The feedback percent gets a % sign; for example 98 shows "98%".
        String praise = profile.getFeedbackPercent() + "%";
        holder.teacherRating.setText(praise);

        // Listeners are set again on each bind so they capture this row's profile rather than one
        // from an earlier use of the row.
        holder.showMore.setOnClickListener(v -> toggleLabels(profile, v));
        holder.consultNow.setOnClickListener(v -> openQuestion(profile, v));
    }

    /**
     * Flips the flag on the profile rather than the view, so the state follows the data when rows
     * are recycled. notifyDataSetChanged then rebinds, and bindView applies the new height and
     * arrow rotation. The clicked view is not used.
     */
    private void toggleLabels(ServiceListResponse.ServiceProfile profile, View v) {
        if (profile.isLabelShowAll()) {
            profile.setLabelShowAll(false);
        } else {
            profile.setLabelShowAll(true);
        }
        notifyDataSetChanged();
    }

    /**
     * Starts QuestionActivity straight away, passing the profile id as serviceId and the total
     * price as serverPrice.
     */
    private void openQuestion(ServiceListResponse.ServiceProfile profile, View v) {
        Intent intent = new Intent(context, QuestionActivity.class);
        intent.putExtra("serviceId", profile.getId());
        intent.putExtra("serverPrice", profile.getTotalPrice());
        context.startActivity(intent);
    }

    /**
     * Asks the server about this service for the stored user, sending the uid from preferences as
     * userId and the profile id as spId.
     */
    private void checkServiceAndOpen(final ServiceListResponse.ServiceProfile profile) {
        RequestParams2 params = new RequestParams2();
        String uid = userStore.getData("uid");
        params.addParam("userId", uid);
        params.addParam("spId", profile.getId());
        new HttpRequest(true, ApiUrls.CHECK_SERVICE, params, new ResponseCallback<MessageResultEntity>() {
            @Override
            public void onSuccess(MessageResultEntity result) {
                // Opens QuestionActivity with the same extras as openQuestion unless the result is
                // the string "false" or the code is -1. Either of those shows the server message
                // in an ErrorDialog instead.
                if (!"false".equals(result.getResult()) && result.getCode() != -1) {
                    Intent intent = new Intent(context, QuestionActivity.class);
                    intent.putExtra("serviceId", profile.getId());
                    intent.putExtra("serverPrice", profile.getTotalPrice());
                    context.startActivity(intent);
                } else {
                    new ErrorDialog(context, result.getMessage()).show();
                }
            }

            @Override
            public void onError() {

            }

            @Override
            public void onFinish() {

            }
        }).doNet();
    }

    /**
     * Finds every row view once per inflated row. The item, left, right and bottom containers are
     * looked up, but bindView writes only to their children.
     */
    protected class ExpertViewHolder {
        private RelativeLayout itemLayout;
        private RelativeLayout leftLayout;
        private ImageView teacherHead;
        private TextView teacherName;
        private TextView teacherTitle;
        private TextView teacherArea;
        private TextView teacherRating;
        private TextView consultCount;
        private RelativeLayout rightLayout;
        private TextView priceValue;
        private TextView company;
        private TextView consultNow;
        private TextView priceFree;
        private RelativeLayout bottomLayout;
        private TagFlowLayout labelLayout;
        private ImageView showMore;

        public ExpertViewHolder(View convertView) {
            itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
            leftLayout = (RelativeLayout) convertView.findViewById(R.id.left);
            teacherHead = (ImageView) convertView.findViewById(R.id.teacher_head);
            teacherName = (TextView) convertView.findViewById(R.id.teacher_name);
            teacherTitle = (TextView) convertView.findViewById(R.id.teacher_title);
            teacherArea = (TextView) convertView.findViewById(R.id.teacher_quyu_value);
            teacherRating = (TextView) convertView.findViewById(R.id.teacher_asses_value);
            consultCount = (TextView) convertView.findViewById(R.id.teacher_consult_count);
            rightLayout = (RelativeLayout) convertView.findViewById(R.id.right);
            priceValue = (TextView) convertView.findViewById(R.id.teacher_price_value);
            company = (TextView) convertView.findViewById(R.id.teacher_company);
            consultNow = (TextView) convertView.findViewById(R.id.consult_now);
            priceFree = (TextView) convertView.findViewById(R.id.teacher_price_free);
            bottomLayout = (RelativeLayout) convertView.findViewById(R.id.bottom);
            labelLayout = (TagFlowLayout) convertView.findViewById(R.id.gridlayout);
            showMore = (ImageView) convertView.findViewById(R.id.show_more);
        }
    }
}
