/*
 * Adapts expert feedback entries to list rows showing avatar, masked user name, question title,
 * feedback time, description, star rating and up to three comma-separated labels. getView reuses
 * rows through a holder kept in the view tag, and bindItem fills it, calling maskPhone for the
 * name. setDatas swaps the list and refreshes.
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
import com.example.zyh.sxymiaocai.ui.huanxin.entity.ConsultDetailResponse.ConsultDetailData.ConsultFeedback;

import java.util.ArrayList;
import java.util.List;

public class ExpertReviewAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater;
	private List<ConsultFeedback> items=new ArrayList<>();

	public ExpertReviewAdapter(Context context, List<ConsultFeedback> items) {
		this.context=context;
		inflater=LayoutInflater.from(context);
		this.items=items;
	}
	
	public void setDatas(List<ConsultFeedback> items){
		this.items=items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list yields no rows.
		return items==null?0:items.size();
	}

	@Override
	public ConsultFeedback getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView=inflater.inflate(R.layout.item_lv_expert_pingjia, null);
			convertView.setTag(new ExpertReviewViewHolder(convertView));
		}
		bindItem(getItem(position),(ExpertReviewViewHolder)convertView.getTag());
		return convertView;
	}

	private void bindItem(ConsultFeedback item, ExpertReviewViewHolder holder) {
		// The default head image is shown while loading and on failure, cropped to a circle by
		// GlideCircleTransform.
		Glide.with(context).
		load(item.getAvatar()).
		placeholder(R.drawable.head).
		error(R.drawable.head).
		transform(new GlideCircleTransform(context)).
		into(holder.avatarView);
		// User names that look like 11-digit phone numbers are partly hidden before display.
		holder.nameView.setText(maskPhone(item.getUsername()));
		holder.questionView.setText(item.getQuestionTitle());
		holder.reviewView.setText(item.getFeedbackTime());
		holder.detailView.setText(item.getFeedbackDescrib());
		holder.ratingBar.setRating(item.getStarNum());
		String labels = item.getFeedbackLabel();
		//若标签非空 则存在
		if (!"".equals(labels.trim())) {
			holder.tagLayout.setVisibility(View.VISIBLE);
			String[] s = labels.split(",");
			if (null != s) {
				// Each case sets all three tag views' visibility, so a recycled row never shows
				// stale labels, e.g. "fast,kind" shows two tags and hides the third.
				switch (s.length) {
					case 1:
						holder.tagView1.setText(s[0]);
						holder.tagView1.setVisibility(View.VISIBLE);
						holder.tagView2.setVisibility(View.INVISIBLE);
						holder.tagView3.setVisibility(View.INVISIBLE);
						break;
					case 2:
						holder.tagView1.setText(s[0]);
						holder.tagView2.setText(s[1]);
						holder.tagView1.setVisibility(View.VISIBLE);
						holder.tagView2.setVisibility(View.VISIBLE);
						holder.tagView3.setVisibility(View.INVISIBLE);
						break;
					// Three or more labels show the first three in the tag views.
					case 3:
					default:
						holder.tagView1.setText(s[0]);
						holder.tagView2.setText(s[1]);
						holder.tagView3.setText(s[2]);
						holder.tagView1.setVisibility(View.VISIBLE);
						holder.tagView2.setVisibility(View.VISIBLE);
						holder.tagView3.setVisibility(View.VISIBLE);
						break;
					// Only commas (e.g. ",") split into no labels: all three tag views are hidden,
					// while tagLayout stays visible.
					case 0:
						holder.tagView1.setVisibility(View.GONE);
						holder.tagView2.setVisibility(View.GONE);
						holder.tagView3.setVisibility(View.GONE);
						break;
				}
			}
		}else {
			holder.tagLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 验证phone是否为电话号码并将其部分隐藏起来
	 */
	private String maskPhone(String phone){
		// Null and empty input become an empty string.
		if(null == phone || "".equals(phone))return "";
		char[] chars = phone.toCharArray();
		StringBuilder builder = new StringBuilder();
		String head ="";
		String rear ="";
		// Only 11-character strings that Long.parseLong accepts are masked: the first three
		// characters, then "***", then the characters at indexes 9 and 10, e.g. "13812345678"
		// gives "138***78".
		if(phone.length()==11){
			try {
				Long.parseLong(phone);
				int len = chars.length;//获取手机号码的长度
				for(int i=0;i<len;i++){
					if(i<3){
						head=head+chars[i];
					}
					if(i>8){
						rear=rear+chars[i];
					}
				}
				builder.append(head);
				builder.append("***");
				builder.append(rear);
		}catch (Exception e){
			return phone; // 说明其中存在非数字内容
		}

		}else{
			// Any other length is returned unchanged.
			return phone;
		}
		return builder.toString();
	}

	protected class ExpertReviewViewHolder{
		private ImageView avatarView;
		private TextView nameView;
		private TextView reviewView;
		private RatingBar ratingBar;
		private TextView tagView1;
		private TextView tagView2;
		private TextView tagView3;
		private TextView detailView;
		private TextView questionView;
		private LinearLayout tagLayout;
		
		public ExpertReviewViewHolder(View v){
			this.avatarView=(ImageView)v.findViewById(R.id.imgv_user_head);
			this.nameView=(TextView)v.findViewById(R.id.tv_user_name);
			this.reviewView=(TextView)v.findViewById(R.id.tv_user_pingjia);
			this.ratingBar=(RatingBar)v.findViewById(R.id.ratingbar_user);
			this.tagView1=(TextView)v.findViewById(R.id.one);
			this.tagView2=(TextView)v.findViewById(R.id.two);
			this.tagView3=(TextView)v.findViewById(R.id.three);
			this.detailView=(TextView)v.findViewById(R.id.tv_pingjia_detail);
			this.questionView=(TextView)v.findViewById(R.id.tv_quesion);
			this.tagLayout=(LinearLayout)v.findViewById(R.id.layout_tab);
		}
	}

}
