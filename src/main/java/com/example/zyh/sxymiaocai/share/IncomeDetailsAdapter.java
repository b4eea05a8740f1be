/*
 * Binds income entries to list rows, showing the nickname, the amount with two decimals, the
 * income type, the earn level as the channel text, a masked mobile number, the creation time and a
 * circular avatar. A row is inflated once and its views are cached in an IncomeDetailsViewHolder
 * held in the row tag. bindView refills those views on every getView call. setDatas replaces the
 * backing list and refreshes the list view.
 */
package com.example.zyh.sxymiaocai.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.glide.GlideCircleTransform;
import com.example.zyh.sxymiaocai.utils.NumberMasker;

import java.util.List;

public class IncomeDetailsAdapter extends BaseAdapter {

	/**
	 * May be null when given so; getCount then reports zero rows, so no getItem call is made.
	 */
	private List<IncomeResponse.IncomeItem> items;
	private Context context;
	private LayoutInflater inflater;

	public IncomeDetailsAdapter(Context context, List<IncomeResponse.IncomeItem> items) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	public void setDatas(List<IncomeResponse.IncomeItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public IncomeResponse.IncomeItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// With a null parent the row root's layout_* attributes are not applied.
			convertView = inflater.inflate(R.layout.item_lv_incomedetails, null);
			convertView.setTag(new IncomeDetailsViewHolder(convertView));
		}
		// The tag cast relies on every row from this adapter having been tagged in the branch
		// above.
		bindView(getItem(position), (IncomeDetailsViewHolder) convertView.getTag());
		return convertView;
	}

	/**
	 * Writes every view, because recycled rows keep the old values. %.2f uses the default locale,
	 * so 12.5 prints as "12.50", or with a comma in locales that use one. The mobile is masked by
	 * NumberMasker with '*', and R.drawable.head is shown when the avatar fails to load.
	 */
	private void bindView(IncomeResponse.IncomeItem item, IncomeDetailsViewHolder vh) {
		//用户昵称
		vh.userName.setText(item.getNickname());
		//收益金额
		vh.incomeMoney.setText(String.format("%.2f",item.getIncome()));
		//收益类型
		vh.incomeType.setText(item.getType());
		//收益渠道
		String level = item.getEarnLevel();
		// The earn level string is shown as is, with no mapping to a label.
		vh.incomeChannel.setText(level);
		//用户手机
		vh.mobile.setText(NumberMasker.resetPhoneNums(item.getMobile(),'*'));
		//创建时间
		vh.createTime.setText(item.getCreateTime());
		//用户头像
		Glide.with(context).load(item.getAvatar()).error(R.drawable.head)
				.transform(new GlideCircleTransform(context))
				.into(vh.avatar);
	}

	/**
	 * Holds the row's views so findViewById runs once per inflated row, not once per bind.
	 */
	protected class IncomeDetailsViewHolder {
		private ImageView avatar;
		private TextView userName,incomeType,currencyLabel,incomeMoney,mobile,createTime,incomeChannel;

		public IncomeDetailsViewHolder(View convertView) {
			avatar = (ImageView) convertView.findViewById(R.id.imgv_user_head);
			userName = (TextView) convertView.findViewById(R.id.tv_user_name);
			incomeType = (TextView) convertView.findViewById(R.id.tv_income_type);
			currencyLabel = (TextView) convertView.findViewById(R.id.renminbi);
			incomeMoney = (TextView) convertView.findViewById(R.id.tv_income_money);
			mobile = (TextView) convertView.findViewById(R.id.tv_user_mobile);
			createTime = (TextView) convertView.findViewById(R.id.time);
			incomeChannel = (TextView) convertView.findViewById(R.id.tv_income_channel);
		}
	}
}
