/*
 * Shows TitleContentItem entries as title and content pairs in item_lv_use_help rows. setDatas
 * replaces the list and redraws, and getCount counts a null list as zero rows. Each row's two text
 * views are looked up once and reused through the view tag.
 */
package com.example.zyh.sxymiaocai.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.entity.ResultWrapper.ItemListData.TitleContentItem;

import java.util.ArrayList;
import java.util.List;

public class UseHelpAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The constructor replaces this empty list with its argument.
	 */
	private List<TitleContentItem> datas = new ArrayList<TitleContentItem>();
	private LayoutInflater inflater;

	public UseHelpAdapter(Context context, List<TitleContentItem> datas) {

		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.datas = datas;
	}

	public void setDatas(List<TitleContentItem> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return datas == null ? 0 : datas.size();
	}

	@Override
	public TitleContentItem getItem(int position) {

		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		// Only a new view is inflated and given a holder. Recycled views skip both steps and reuse
		// the tagged holder.
		if (view == null) {
			view = inflater.inflate(R.layout.item_lv_use_help, null);
			view.setTag(new UseHelpViewHolder(view));
		}
		bindView(getItem(position), (UseHelpViewHolder) view.getTag());
		return view;
	}

	/**
	 * Both texts are overwritten on every bind, so a recycled row shows only the current item.
	 */
	private void bindView(TitleContentItem item, UseHelpViewHolder holder) {

		holder.titleText.setText(item.getTitle());
		holder.contentText.setText(item.getContent());
	}

	protected class UseHelpViewHolder {

		private TextView titleText;
		private TextView contentText;

		public UseHelpViewHolder(View view) {

			this.titleText = (TextView) view.findViewById(R.id.title);
			this.contentText = (TextView) view.findViewById(R.id.content);
		}
	}
}
