/*
 * Lists consultants in a ListView, each row showing an avatar, name, level, service areas, consult
 * count, price, rating and a wrapping tag area. Rows are reused through an ExpertViewHolder kept
 * in the view's tag, and bindView resets every view on each call because the row may have shown
 * another item before. Whether an item's tags are expanded is stored on the item itself. The arrow
 * image toggles that flag and refreshes the whole list, so bindView reapplies the tag-area height
 * and arrow rotation. The consult button opens QuestionActivity for the item's id.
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
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.glide.GlideCircleTransform;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.QuestionActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.ConsultInfoResponse;
import com.example.zyh.sxymiaocai.utils.DensityUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class ExpertAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * The empty list is replaced by the constructor argument; a null list is treated as empty by
     * getCount.
     */
    private List<ConsultInfoResponse.ConsultInfoData.ConsultPersonal> items = new ArrayList<ConsultInfoResponse.ConsultInfoData.ConsultPersonal>();
    private Context context;
    /**
     * Reference to the adapter used inside the anonymous click listeners to refresh the list.
     */
    private ExpertAdapter self;
    /**
     * 35 dp converted to pixels once, for the density of the given context.
     */
    private final int  collapsedHeight ;


    public ExpertAdapter(Context context, List<ConsultInfoResponse.ConsultInfoData.ConsultPersonal> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        collapsedHeight = DensityUtils.dip2px(context,35);
        self = this;
    }

    public void setDatas(List<ConsultInfoResponse.ConsultInfoData.ConsultPersonal> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public ConsultInfoResponse.ConsultInfoData.ConsultPersonal getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when the ListView has none to recycle; the holder stored in
        // its tag means the view lookups happen once per row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_lv_guanzhu_expert, null);
            convertView.setTag(new ExpertViewHolder(convertView));
        }
        bindView(getItem(position), (ExpertViewHolder) convertView.getTag());
        return convertView;
    }

    private void bindView(final ConsultInfoResponse.ConsultInfoData.ConsultPersonal item, ExpertViewHolder holder) {
        // Clears any tag views left from the item this recycled row showed before.
        holder.tagLayout.removeAllViews();

        List<String> tagList = new ArrayList<String>();
        // Labels are trimmed and blank ones dropped, e.g. [" A ", "", "B"] gives ["A", "B"].
        for (int i = 0; i < item.getLabels().size(); i++) {
            String tag = item.getLabels().get(i).trim();
            if (!"".equals(tag)) {
                tagList.add(tag);
            }
        }

        // The expanded state lives on the item, not on the view, so it survives scrolling and
        // recycling. Expanded rows wrap all tags with the arrow turned 180 degrees. Collapsed rows
        // clip the tag area to 45 dp with the arrow at 0.
        if (item.isLabelShowAll()){
            ViewGroup.LayoutParams layoutParams = holder.tagLayout.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.tagLayout.setLayoutParams(layoutParams);
            holder.showMoreImage.setRotation(180);
        }else{
            ViewGroup.LayoutParams layoutParams = holder.tagLayout.getLayoutParams();
            layoutParams.height = DensityUtils.dip2px(context,45);
            holder.tagLayout.setLayoutParams(layoutParams);
            holder.showMoreImage.setRotation(0);
        }

        // A fresh TagAdapter is built for each bind from the filtered labels, and each tag is
        // inflated as its own TextView.
        holder.tagLayout.setAdapter(new TagAdapter<String>(tagList) {
            @Override
            public View getView(FlowLayout parent, int position, String tag) {
                TextView tv = (TextView) inflater.inflate(R.layout.item_tag_tv_expert,
                        null);
                tv.setText(tag);
                return tv;
            }
        });

        // The avatar is cropped to a circle, and the head drawable shows while loading and when
        // loading fails.
        Glide.with(context)
                .load(item.getAvatar())
                .placeholder(R.drawable.head)
                .error(R.drawable.head)
                .transform(new GlideCircleTransform(context))
                .into(holder.headImage);
        holder.nameText.setText(item.getUsername());
        holder.titleText.setText(item.getLevel());

        // Non-blank service areas are joined with a space after each, e.g. ["East", " ", "West"]
        // gives "East West ".
        List<String> areaList = item.getServiceRange();
        StringBuilder areas = new StringBuilder();
        for (String area : areaList){
            if (!"".equals(area.trim())){
                areas.append(area+" ");
            }
        }
        holder.areaText.setText(areas.toString());

        // The count is framed by the label text, e.g. 12 shows as "咨询量：12次".
        holder.consultCountText.setText("咨询量："+item.getServiceNums()+"次");

        // Concatenating with an empty string turns the price into a String, so setText takes it as
        // text whatever its type.
        holder.priceText.setText("" + item.getTotalPrice());
        holder.assessText.setText(item.getFeedbackPercent()+"%");

        // Flips the item's expanded flag and rebinds all rows; bindView then applies the new
        // height and arrow rotation.
        holder.showMoreImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.isLabelShowAll()){
                    item.setLabelShowAll(false);
                }else {
                    item.setLabelShowAll(true);
                }
                self.notifyDataSetChanged();
            }
        });

        // Passes the consultant's id to QuestionActivity as the "serviceId" extra.
        holder.consultNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,QuestionActivity.class);
                intent.putExtra("serviceId",item.getId());
                context.startActivity(intent);
            }
        });
    }

    /**
     * Child views of one row, looked up once when the row is inflated and kept as the row's tag.
     */
    protected class ExpertViewHolder {

        private RelativeLayout itemLayout;
        private RelativeLayout leftLayout;
        private ImageView headImage;
        private TextView nameText;
        private TextView titleText;

        private TextView areaText;
        private TextView assessText;
        private TextView consultCountText;


        private RelativeLayout rightLayout;
        private TextView priceText;
        private TextView consultNowButton;

        private RelativeLayout bottomLayout;
        private TagFlowLayout tagLayout;
        private ImageView showMoreImage;


        public ExpertViewHolder(View itemView) {
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.item_layout);

            leftLayout = (RelativeLayout) itemView.findViewById(R.id.left);
            headImage = (ImageView) itemView.findViewById(R.id.teacher_head);
            nameText = (TextView) itemView.findViewById(R.id.teacher_name);
            titleText = (TextView) itemView.findViewById(R.id.teacher_title);

            areaText = (TextView) itemView.findViewById(R.id.teacher_quyu_value);
            assessText = (TextView) itemView.findViewById(R.id.teacher_asses_value);
            consultCountText = (TextView) itemView.findViewById(R.id.teacher_consult_count);

            rightLayout = (RelativeLayout) itemView.findViewById(R.id.right);
            priceText = (TextView) itemView.findViewById(R.id.teacher_price_value);
            consultNowButton = (TextView) itemView.findViewById(R.id.consult_now);

            bottomLayout = (RelativeLayout) itemView.findViewById(R.id.bottom);
            tagLayout = (TagFlowLayout) itemView.findViewById(R.id.gridlayout);
            showMoreImage = (ImageView) itemView.findViewById(R.id.show_more);

        }
    }
}
