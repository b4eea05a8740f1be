/*
 * Lists monthly income records as rows with a checkbox, the year and month, and the amount with
 * two decimals. Rows are inflated once and their views cached in a MonthlyWithdrawViewHolder kept
 * in the row tag; bindView refills them on each getView call. The checkbox only reflects each
 * record's checked flag, and nothing in this class writes that flag. setDatas swaps the list and
 * triggers a redraw.
 */
package com.example.zyh.sxymiaocai.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.zyh.sxymiaocai.R;

import java.util.ArrayList;
import java.util.List;

public class MonthlyWithdrawAdapter extends BaseAdapter {

	/**
	 * The constructor overwrites this default, so the list can be null; getCount then returns 0.
	 */
	private List<MonthlyIncomeResponse.MonthlyIncome> items = new ArrayList<>();
	private Context context;
	private LayoutInflater inflater;

	public MonthlyWithdrawAdapter(Context context, List<MonthlyIncomeResponse.MonthlyIncome> items) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	public void setDatas(List<MonthlyIncomeResponse.MonthlyIncome> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public MonthlyIncomeResponse.MonthlyIncome getItem(int position) {
		// No bounds check here; positions are assumed to lie within 0..getCount()-1.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A null parent means the row root's layout_* attributes are ignored by the inflater.
			convertView = inflater.inflate(R.layout.item_lv_month_tixian, null);
			convertView.setTag(new MonthlyWithdrawViewHolder(convertView));
		}
		bindView(getItem(position), (MonthlyWithdrawViewHolder) convertView.getTag());
		return convertView;
	}

	/**
	 * Sets all three views on every bind so a recycled row never keeps the previous month. For
	 * example, an amount of 80.0 shows as "80.00", or with a comma in locales that use one.
	 */
	private void bindView(MonthlyIncomeResponse.MonthlyIncome item, MonthlyWithdrawViewHolder holder) {
		//可提现金额
		holder.moneyText.setText(String.format("%.2f",item.getIncomeAmount()));
		//所属月份
		holder.monthText.setText(item.getYear()+"年"+item.getMonth()+"月");
		//选中状态
		holder.checkBox.setChecked(item.isChecked());
	}

	/**
	 * Caches the row's views so lookups run once per inflated row.
	 */
	protected class MonthlyWithdrawViewHolder {
		private CheckBox checkBox;
		private TextView monthText,moneyText;

		public MonthlyWithdrawViewHolder(View convertView) {
			checkBox = (CheckBox) convertView.findViewById(R.id.cb_item_month_tixian);
			monthText = (TextView) convertView.findViewById(R.id.item_tv_month);
			moneyText = (TextView) convertView.findViewById(R.id.item_tv_money);
		}
	}
}
