/*
 * Feeds a list widget with expert avatars and names, one row per ExpertProfile. Each row is
 * inflated once, its avatar resized to a square a sixth of the screen width, and its holder cached
 * in the view tag. Later binds reuse that holder and refresh only the selected state, the name and
 * a circular Glide image. The list and the selected position are the adapter's own state, replaced
 * through setDatas and setSelectIndex.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.glide.GlideCircleTransform;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.ExpertListResponse.ExpertProfile;

import java.util.List;

/**
 * 咨询师头像列表的listview适配器
 */
public class AvatarListAdapter extends BaseAdapter {

	private Context context;
	private List<ExpertProfile> items;
	/**
	 * -1 matches no position, so no row is selected until setSelectIndex is called.
	 */
	private int selectedIndex = -1;
	private LayoutInflater inflater;
	private final int itemSize;

	public AvatarListAdapter(Context context, List<ExpertProfile> items) {
		this.context = context;
		this.items = items;
		this.inflater = (LayoutInflater) this.context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// Full screen width in pixels; getView derives the square avatar size from it.
		itemSize = this.context.getResources().getDisplayMetrics().widthPixels;
	}

	public void setDatas(List<ExpertProfile> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AvatarViewHolder holder;
		if (convertView == null) {
			holder = new AvatarViewHolder();

			convertView = inflater.inflate(R.layout.horizontal_list_item, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.img_list_item);
			holder.textView = (TextView) convertView.findViewById(R.id.text_list_item);
			//根据屏幕宽度来适配头像大小，为了适应不同尺寸的屏幕
			int width = itemSize / 6 ;
			LinearLayout.LayoutParams layoutParams =
					(LinearLayout.LayoutParams) holder.imageView.getLayoutParams();
			layoutParams.width = width;
			layoutParams.height = width;
			holder.imageView.setLayoutParams(layoutParams);

			convertView.setTag(holder);
		} else {
			holder = (AvatarViewHolder) convertView.getTag();
		}

		// Both branches are needed because a recycled row keeps the selected flag of whatever
		// position it showed before.
		if (position == selectedIndex) {
			convertView.setSelected(true);
		} else {
			convertView.setSelected(false);
		}
		holder.textView.setText(items.get(position).getUsername());

		// Placeholder and error both use the head drawable, and the circle transform is applied to
		// the loaded image.
		Glide.with(context).load(items.get(position).getAvatar()).
				placeholder(R.drawable.head).error(R.drawable.head).transform(new GlideCircleTransform(context)).into(holder.imageView);
		return convertView;
	}
	
	private static class AvatarViewHolder {
		private TextView textView;
		private ImageView imageView;
	}

	/**
	 * Only stores the index; rows show it the next time getView runs, so the caller must trigger a
	 * redraw.
	 */
	public void setSelectIndex(int index) {
		selectedIndex = index;
	}

}
