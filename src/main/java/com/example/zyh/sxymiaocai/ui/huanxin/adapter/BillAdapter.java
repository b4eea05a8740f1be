/*
 * Adapts a list of consumption records to list rows, each showing the record's personal name,
 * amount string and date string. Every row is styled by the single isIncome flag, so all rows of
 * one adapter are styled alike. getView inflates a row only when no recycled view is passed in,
 * caches its child views in a holder stored as the view tag, and bindItem fills that holder.
 * Either setDatas overload swaps the list and refreshes the attached view.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.ConsumeHistoryResponse.ConsumeRecord;

import java.util.ArrayList;
import java.util.List;

public class BillAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater;
	/**
	 * One flag for the whole list: true paints every amount green and hides the arrow, false uses
	 * the org color and shows it.
	 */
	private boolean isIncome;
	private List<ConsumeRecord> items=new ArrayList<>();

	public BillAdapter(Context context, List<ConsumeRecord> items, boolean isIncome) {
		this.context=context;
		inflater=LayoutInflater.from(context);
		this.items=items;
		this.isIncome=isIncome;
	}
	
	/**
	 * Replaces both the list and the styling flag, then asks the list view to redraw.
	 */
	public void setDatas(List<ConsumeRecord> items, boolean isIncome){
		this.items=items;
		this.isIncome=isIncome;
		notifyDataSetChanged();
	}
	
	/**
	 * Keeps the current isIncome flag, so the new rows are styled as the old ones were.
	 */
	public void setDatas(List<ConsumeRecord> items){
		this.items=items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list is shown as empty rather than failing.
		return items==null?0:items.size();
	}

	@Override
	public ConsumeRecord getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows already carry their holder in the tag, so inflation and view lookups
		// happen only for new rows.
		if(convertView==null){
			convertView=inflater.inflate(R.layout.item_lv_bill, null);
			convertView.setTag(new BillViewHolder(convertView));
		}
		bindItem(getItem(position),(BillViewHolder)convertView.getTag());
		return convertView;
	}

	private void bindItem(ConsumeRecord item, BillViewHolder holder) {
		// Both branches set the color and the arrow visibility, so a recycled row never keeps the
		// look of its earlier record.
		if(isIncome){
			holder.moneyView.setTextColor(context.getResources().getColor(R.color.green));
			holder.arrowIcon.setVisibility(View.INVISIBLE);
		}else{
			holder.moneyView.setTextColor(context.getResources().getColor(R.color.org));
			holder.arrowIcon.setVisibility(View.VISIBLE);
		}
		holder.describeView.setText(item.getPersonalName());
		holder.moneyView.setText(item.getConsumeStr());
		holder.dateView.setText(item.getDateStr());
	}

	/**
	 * Caches the row's child views so bindItem avoids repeated findViewById calls.
	 */
	protected class BillViewHolder{
		private TextView describeView;
		private TextView dateView;
		private TextView moneyView;
		private ImageView arrowIcon;
		
		public BillViewHolder(View v){
			this.describeView=(TextView)v.findViewById(R.id.describe);
			this.dateView=(TextView)v.findViewById(R.id.date);
			this.moneyView=(TextView)v.findViewById(R.id.money_change);
			this.arrowIcon=(ImageView)v.findViewById(R.id.jiantou);
		}
	}

}
