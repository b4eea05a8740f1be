/*
 * Feeds a ListView with bank entries, where each row shows the bank name, a circular bank icon
 * loaded through Glide, and a checkbox copied from the entry's checked flag. getView inflates a
 * row only when the list has no recycled view to offer. It caches that row's child views in a
 * BankViewHolder stored as the view tag, and bindView then copies one entry into them. setDatas
 * swaps in a new list and asks the list to redraw; nothing here writes the checked flag back.
 */
package com.example.zyh.sxymiaocai.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.glide.GlideCircleTransform;

import java.util.ArrayList;
import java.util.List;

public class BankListAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this with its argument, so the list may be null; getCount treats
	 * null as zero rows.
	 */
	private List<GetCanUseBankEntity.DataBean> items = new ArrayList<>();
	private Context context;
	private LayoutInflater inflater;

	public BankListAdapter(Context context, List<GetCanUseBankEntity.DataBean> items) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	public void setDatas(List<GetCanUseBankEntity.DataBean> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public GetCanUseBankEntity.DataBean getItem(int position) {
		// Has no bounds check of its own, so a position outside 0..getCount()-1 throws from
		// List.get.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index serves as the id, so ids follow position and change meaning after
		// setDatas.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only new rows are inflated and searched with findViewById; recycled rows reuse the
		// holder in their tag, so every row from this adapter must carry a BankViewHolder tag.
		if (convertView == null) {
			// With a null parent the row root's layout_* attributes are not applied by the
			// inflater.
			convertView = inflater.inflate(R.layout.item_lv_banklist,null);
			convertView.setTag(new BankViewHolder(convertView));
		}
		bindView(getItem(position),(BankViewHolder)convertView.getTag());
		return convertView;
	}

	/**
	 * Sets every view each time, because a recycled row still shows the previous entry; Glide's
	 * into() also replaces any earlier load aimed at the same ImageView.
	 */
	private void bindView(GetCanUseBankEntity.DataBean item,BankViewHolder viewHolder) {
		//银行名称
		viewHolder.bankName.setText(item.getBankName());
		//银行图标
		Glide.with(context).load(item.getIconUrl())
				.transform(new GlideCircleTransform(context))
				.into(viewHolder.bankIcon);
		//选中状态
		viewHolder.checkBox.setChecked(item.isChecked());
	}
	protected class BankViewHolder{
		private ImageView bankIcon;
		private TextView bankName;
		private CheckBox checkBox;

		public BankViewHolder(View convertView) {
			bankIcon = (ImageView) convertView.findViewById(R.id.imgv_bank);
			bankName = (TextView) convertView.findViewById(R.id.bank_name);
			checkBox = (CheckBox) convertView.findViewById(R.id.cb_bank);
		}
	}
}
