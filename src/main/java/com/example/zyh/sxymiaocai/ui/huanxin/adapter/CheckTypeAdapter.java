/*
 * Adapts a list of service items to grid cells, each holding one image that Glide loads from the
 * item's image URL. getView inflates a cell only when none is recycled and keeps an ImageView
 * holder in the view tag for bindItem. setDatas swaps the list and triggers a redraw.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.ConsultInfoResponse.ConsultInfoData.ServiceSpecial;

import java.util.ArrayList;
import java.util.List;

public class CheckTypeAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater;
	private List<ServiceSpecial> items=new ArrayList<>();

	public CheckTypeAdapter(Context context, List<ServiceSpecial> items) {
		this.context=context;
		inflater=LayoutInflater.from(context);
		this.items=items;
	}
	
	public void setDatas(List<ServiceSpecial> items){
		this.items=items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list yields zero cells.
		return items==null?0:items.size();
	}

	@Override
	public ServiceSpecial getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// New cells get a holder in their tag; recycled cells reuse it.
		if(convertView==null){
			convertView=inflater.inflate(R.layout.item_gv_check_type, null);
			convertView.setTag(new CheckTypeViewHolder(convertView));
		}
		bindItem(getItem(position), (CheckTypeViewHolder)convertView.getTag());
		return convertView;
	}

	private void bindItem(ServiceSpecial item, CheckTypeViewHolder holder) {
		// Glide loads the URL asynchronously into the holder's ImageView; no placeholder or error
		// image is set here.
		Glide.with(context).
				load(item.getImgUrl()).
				into(holder.icon);
	}

	protected class CheckTypeViewHolder{
		private ImageView icon;
		
		public CheckTypeViewHolder(View v){
			this.icon=(ImageView)v.findViewById(R.id.img_check);
		}
	}

}
