/*
 * Shows a list of feedback entries, one row per entry, using the item_lv_expert_pingjia layout.
 * getView inflates a row only when the list has none to reuse, caches its child views in a
 * FeedbackViewHolder stored as the view's tag, and then lets bindItem fill every field for the
 * current position. The adapter keeps a reference to the caller's list, which setDatas can swap at
 * any time before asking the list view to redraw. A null list is shown as empty.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.glide.GlideCircleTransform;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.FeedbackStatsResponse.FeedbackStatsData.FeedbackItem;

import java.util.ArrayList;
import java.util.List;

public class ExpertFeedbackAdapter extends BaseAdapter{

    private Context context;
    private LayoutInflater inflater;

    /**
     * The constructor replaces this initial empty list, possibly with null, which getCount reports
     * as zero rows.
     */
    private List<FeedbackItem> bindView = new ArrayList<>();

    public ExpertFeedbackAdapter(Context context, List<FeedbackItem> feedbackBeens){
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.bindView = feedbackBeens;
    }

    /**
     * Keeps the passed list as it is and redraws right away, so later changes to that list only
     * show after another notifyDataSetChanged.
     */
    public void setDatas(List<FeedbackItem> feedbackBeens){
        this.bindView = feedbackBeens;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return bindView==null?0:bindView.size();
    }

    @Override
    public FeedbackItem getItem(int position) {
        return bindView.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is built only when there is no recycled view, and the holder is attached as
        // its tag so reused rows skip the view lookups.
        if (convertView==null){
            convertView = inflater.inflate(R.layout.item_lv_expert_pingjia,null);
            FeedbackViewHolder holder = new FeedbackViewHolder(convertView);
            convertView.setTag(holder);
        }
        // Every call rebinds all fields because a recycled row still holds the last item it
        // showed.
        bindItem(getItem(position),(FeedbackViewHolder)convertView.getTag());
        return convertView;
    }

    /**
     * 绑定item布局和数据
     * @param feedbackBean
     * @param feedbackViewHolder
     */
    private void bindItem(final FeedbackItem feedbackBean,
                          FeedbackViewHolder feedbackViewHolder) {

        // Glide loads the avatar asynchronously, shows the head drawable while loading or on
        // failure, and applies GlideCircleTransform before drawing into the recycled ImageView.
        Glide.with(context)
                .load(feedbackBean.getAvatar())
                .placeholder(R.drawable.head)
                .error(R.drawable.head)
                .transform(new GlideCircleTransform(context))
                .into(feedbackViewHolder.avatarView);

        // The name goes through maskPhone, so an 11-digit numeric username is partly hidden and
        // any other name is shown as it is.
        feedbackViewHolder.nameView.setText(maskPhone(feedbackBean.getUsername()));
        feedbackViewHolder.questionView.setText("问："+feedbackBean.getQuestionTitle());
        feedbackViewHolder.timeView.setText(feedbackBean.getFeedbackTime());
        feedbackViewHolder.describeView.setText(feedbackBean.getFeedbackDescrib());
        feedbackViewHolder.ratingBar.setRating(feedbackBean.getStarNum());

        String label = feedbackBean.getFeedbackLabel();

        // Only the emptiness check is trimmed, so splitting works on the raw text: " a, b" gives "
        // a" and " b", "a,b," gives 2 tags because split drops trailing empty strings, and "a,,b"
        // gives 3 tags with an empty middle one.
        if ("".equals(label.trim())){
            feedbackViewHolder.labelLayout.setVisibility(View.GONE);
        }else {
            feedbackViewHolder.labelLayout.setVisibility(View.VISIBLE);
            String[] labels = label.split(",");
            if (labels !=null){
                // Every branch sets all three tag views because rows are recycled and may still
                // show the previous item's tags. With 1 or 2 tags, the unused slots are INVISIBLE
                // so they keep their space. With more than 3 tags the first 3 show. With none after
                // splitting (for example ","), all slots are GONE but the row stays visible.
                switch (labels.length){
                    case 1:
                        feedbackViewHolder.label1View.setText(labels[0]);
                        feedbackViewHolder.label1View.setVisibility(View.VISIBLE);
                        feedbackViewHolder.label2View.setVisibility(View.INVISIBLE);
                        feedbackViewHolder.label3View.setVisibility(View.INVISIBLE);
                        break;
                    case 2:
                        feedbackViewHolder.label1View.setText(labels[0]);
                        feedbackViewHolder.label2View.setText(labels[1]);
                        feedbackViewHolder.label1View.setVisibility(View.VISIBLE);
                        feedbackViewHolder.label2View.setVisibility(View.VISIBLE);
                        feedbackViewHolder.label3View.setVisibility(View.INVISIBLE);
                        break;
                    case 3:
                    default:
                        feedbackViewHolder.label1View.setText(labels[0]);
                        feedbackViewHolder.label2View.setText(labels[1]);
                        feedbackViewHolder.label3View.setText(labels[2]);
                        feedbackViewHolder.label1View.setVisibility(View.VISIBLE);
                        feedbackViewHolder.label2View.setVisibility(View.VISIBLE);
                        feedbackViewHolder.label3View.setVisibility(View.VISIBLE);
                        break;
                    // This case still matches a zero-length array even though it comes after
                    // default, because switch matches labels no matter where they appear.
                    case 0:
                        feedbackViewHolder.label1View.setVisibility(View.GONE);
                        feedbackViewHolder.label2View.setVisibility(View.GONE);
                        feedbackViewHolder.label3View.setVisibility(View.GONE);
                        break;
                }
            }
        }
    }
    /**
     * Returns "" for null or empty input, and the input unchanged unless it is exactly 11
     * characters that Long.parseLong accepts. In that case it keeps the first 3 characters
     * (indices 0 to 2) and the last 2 (indices 9 and 10) around "***", so "12345678901" becomes
     * "123***01". A leading sign also parses, so "-1234567890" is masked too.
     */
    private String maskPhone(String s){
        if (s==null || "".equals(s)){
            return "";
        }
        char[] chars = s.toCharArray();
        String flag0 = "";
        String flag1 = "";
        StringBuilder builder = new StringBuilder();
        if (s.length()==11){
            try {
                Long.parseLong(s);
            }catch (Exception e){
                return s;
            }
            for (int i=0;i<chars.length;i++){
                if (i<3){
                    flag0 = flag0+chars[i];
                }
                if (i>8){
                    flag1 = flag1+chars[i];
                }
            }
            return builder.append(flag0).append("***").append(flag1).toString();
        }
        return s;
    }

    /**
     * Holds one row's child views so that binding does not look them up again. The outer adapter
     * can read its private fields because it is a nested class.
     */
    protected class FeedbackViewHolder{

        private ImageView avatarView;
        private TextView nameView;
        private TextView questionView;
        private TextView timeView;
        private TextView describeView;
        private RatingBar ratingBar;
        private TextView label1View;
        private TextView label2View;
        private TextView label3View;
        private LinearLayout labelLayout;

        /**
         * Every id must exist in item_lv_expert_pingjia, otherwise findViewById returns null and
         * bindItem fails when it sets that view.
         */
        public FeedbackViewHolder(View convertView){
            avatarView = (ImageView) convertView.findViewById(R.id.imgv_user_head);
            nameView = (TextView) convertView.findViewById(R.id.tv_user_name);
            timeView = (TextView) convertView.findViewById(R.id.tv_user_pingjia);
            ratingBar = (RatingBar) convertView.findViewById(R.id.ratingbar_user);
            label1View = (TextView) convertView.findViewById(R.id.one);
            label2View = (TextView) convertView.findViewById(R.id.two);
            label3View = (TextView) convertView.findViewById(R.id.three);
            describeView = (TextView) convertView.findViewById(R.id.tv_pingjia_detail);
            questionView = (TextView) convertView.findViewById(R.id.tv_quesion);
            labelLayout = (LinearLayout) convertView.findViewById(R.id.layout_tab);
        }
    }
}
