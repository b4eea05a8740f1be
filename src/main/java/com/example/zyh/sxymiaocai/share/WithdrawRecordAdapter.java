/*
 * Lists withdrawal records as rows showing the bank name and circular icon, a masked card number,
 * the amount prefixed with a yuan sign, the request time, and a colored status label. Rows are
 * inflated once and their views cached in a WithdrawRecordViewHolder kept in the row tag. bindView
 * rewrites every view on each getView call, including the status text and color. setDatas replaces
 * the list and triggers a redraw.
 */
package com.example.zyh.sxymiaocai.share;

import android.content.Context;
import android.graphics.Color;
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

import java.util.ArrayList;
import java.util.List;

public class WithdrawRecordAdapter extends BaseAdapter {

	/**
	 * The constructor overwrites this default, so the list may be null; getCount then returns 0.
	 */
	private List<WithdrawRecordResponse.WithdrawRecord> items = new ArrayList<>();
	private Context context;
	private LayoutInflater inflater;

	public WithdrawRecordAdapter(Context context, List<WithdrawRecordResponse.WithdrawRecord> items) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	public void setDatas(List<WithdrawRecordResponse.WithdrawRecord> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public WithdrawRecordResponse.WithdrawRecord getItem(int position) {
		// No bounds check; a position past the list end throws from List.get.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A null parent means the row root's layout_* attributes are not applied.
			convertView = inflater.inflate(R.layout.item_lv_withdraw_record, null);
			convertView.setTag(new WithdrawRecordViewHolder(convertView));
		}
		bindView(getItem(position), (WithdrawRecordViewHolder) convertView.getTag());
		return convertView;
	}

	/**
	 * The card number is masked by NumberMasker with '*'. The amount gets "¥" plus two decimals,
	 * e.g. 300.0 shows as "¥300.00", or with a comma in locales that use one. The status text and
	 * color are set in both branches below so a recycled row never keeps the previous record's
	 * label.
	 */
	private void bindView(WithdrawRecordResponse.WithdrawRecord item, WithdrawRecordViewHolder holder) {
		//提现银行名称
		holder.bankName.setText(item.getBankName());
		//银行卡号
		holder.bankCard.setText(NumberMasker.resetBankIdNums(item.getBankNumber(),'*'));
		//提现金额
		holder.applyMoney.setText("¥"+String.format("%.2f",item.getApplyMoney()));
		//申请时间
		holder.createTime.setText(item.getCreateTime());
		//银行图标
		Glide.with(context).load(item.getIconHref())
				.transform(new GlideCircleTransform(context))
				.into(holder.bankIcon);
		//申请状态
		if (item.getStatus()==0) {
			holder.status.setText("受理中");
			holder.status.setTextColor(Color.rgb(255,48,48));
		}else {
			holder.status.setText("已完成");
			holder.status.setTextColor(Color.rgb(58,166,111));
		}
	}

	/**
	 * Caches the row's views so findViewById runs once per inflated row.
	 */
	protected class WithdrawRecordViewHolder {
		private ImageView bankIcon;
		private TextView bankName,applyMoney,bankCard,createTime,status;

		public WithdrawRecordViewHolder(View convertView) {
			bankIcon = (ImageView) convertView.findViewById(R.id.imgv_bank);
			bankName = (TextView) convertView.findViewById(R.id.bank_name);
			applyMoney = (TextView) convertView.findViewById(R.id.withdraw_money);
			bankCard = (TextView) convertView.findViewById(R.id.bank_card);
			createTime = (TextView) convertView.findViewById(R.id.time);
			status = (TextView) convertView.findViewById(R.id.status);
		}
	}
}
