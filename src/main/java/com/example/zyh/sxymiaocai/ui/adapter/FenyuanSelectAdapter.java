/*
 * Binds PageRecord items to item_lv_fenyuan_select rows through BaseListAdapter. Each row shows
 * the record's name, its address and a contact line, and the row's check box is ticked from the
 * record's isSelect_fenyuan flag.
 */
package com.example.zyh.sxymiaocai.ui.adapter;

import android.content.Context;
import android.view.View;

import com.example.zyh.sxylibrary.adapter.BaseListAdapter;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.entity.PageResponse.PageData.PageRecord;

import java.util.List;

public class FenyuanSelectAdapter extends BaseListAdapter<PageRecord, FenyuanViewHolder> {

	/**
	 * This is the same list passed to the superclass. initViews reads the selection flag from this
	 * list by position.
	 */
	private List<PageRecord> datas;

	public FenyuanSelectAdapter(Context context, List dataBeanList) {

		super(context, dataBeanList);
		this.datas = dataBeanList;
	}

	@Override
	protected FenyuanViewHolder createHolder(View convertView) {

		return new FenyuanViewHolder(convertView);
	}

	@Override
	public void initViews(int position, PageRecord bean, FenyuanViewHolder holder) {

		// The tag is set and then read straight back, so tag equals position. Both branches set
		// the checked state, so a recycled row never keeps a tick from an earlier record.
		holder.selectCheck.setTag(position);
		int tag = (int) holder.selectCheck.getTag();
		if (datas.get(tag).isSelect_fenyuan()) {
			holder.selectCheck.setChecked(true);
		} else {
			holder.selectCheck.setChecked(false);
		}
		holder.nameText.setText(bean.getName());
		holder.addressText.setText(bean.getAddress());
		// The contact line joins moveName and moveMobile with a colon, for example "Li" and "139"
		// become "Li:139".
		holder.contactText.setText(bean.getMoveName() + ":" + bean.getMoveMobile());
	}

	@Override
	public int setRootLayout() {

		return R.layout.item_lv_fenyuan_select;
	}
}
