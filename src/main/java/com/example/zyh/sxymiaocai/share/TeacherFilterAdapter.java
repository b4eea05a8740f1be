/*
 * Lists filter categories, each as a row with a colored title ending in a colon and a
 * TagFlowLayout of chips, one per child type. bindView builds a fresh TagAdapter over the
 * category's child list on each bind. Tapping a chip flips that child's selected flag, clears all
 * its siblings, then redraws the chips, so at most one child per category is left selected. The
 * flags live on the child beans, so they survive row recycling and can be read back from the list
 * given to the adapter.
 */
package com.example.zyh.sxymiaocai.share;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.TypeFilterEntity;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class TeacherFilterAdapter extends BaseAdapter {

	/**
	 * Replaced in the constructor, so it may be null; getCount then returns 0.
	 */
	private List<TypeFilterEntity.DataBean> items = new ArrayList<>();
	private Context context;
	private LayoutInflater inflater;

	public TeacherFilterAdapter(Context context, List<TypeFilterEntity.DataBean> items) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	public void setDatas(List<TypeFilterEntity.DataBean> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public TypeFilterEntity.DataBean getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A null parent means the row root's layout_* attributes are ignored.
			convertView = inflater.inflate(R.layout.item_lv_teacher_filter, null);
			convertView.setTag(new FilterViewHolder(convertView));
		}
		bindView(getItem(position), (FilterViewHolder) convertView.getTag());
		return convertView;
	}

	/**
	 * Runs on every getView, so a recycled row's tag layout always gets a new adapter and click
	 * listener for this category.
	 */
	private void bindView(TypeFilterEntity.DataBean item, FilterViewHolder viewHolder) {
		//分类标题
		viewHolder.title.setText(item.getTypeName()+":");
		List<TypeFilterEntity.DataBean.ChildTypesBean> childs = item.getChildTypes();
		// Wraps the category's own child list rather than a copy, so flags changed by clicks
		// persist and later binds show them.
		TagAdapter adapter = new TagAdapter<TypeFilterEntity.DataBean.ChildTypesBean>(childs) {
			@Override
			public View getView(FlowLayout parent, int position, TypeFilterEntity.DataBean.ChildTypesBean s) {
				// Each chip view is freshly inflated; chip views are not recycled here.
				View view = LayoutInflater.from(context).inflate(R.layout.item_flowlayout, null);
				TextView tv = (TextView) view.findViewById(R.id.tv_flowlayout);
				tv.setTextColor(Color.rgb(102, 102, 102));
				String tag = s.getTypeName();
				tv.setText(tag);
				// Copies the bean's flag onto the view's selected state in both directions, which
				// drawable state lists can use to style chosen chips.
				if (s.isSelected()) {
					tv.setSelected(true);
				}else {
					tv.setSelected(false);
				}
				return view;
			}
		};
		viewHolder.tagLayout.setAdapter(adapter);
		// Runs a single-choice toggle within this category. For example, with children A, B and C
		// where B is selected, tapping A selects A and clears B and C, and tapping A again leaves
		// none selected.
		viewHolder.tagLayout.setOnTagClickListener((view, position, parent) -> {
			//遍历子分类,切换所点项的选中状态,其余项取消选中
			List<TypeFilterEntity.DataBean.ChildTypesBean> childList = childs;
			TypeFilterEntity.DataBean.ChildTypesBean listBean = childList.get(position);
			for (TypeFilterEntity.DataBean.ChildTypesBean typesBean : childList) {
				// Children are matched by id, not by position; each sibling with a different id is
				// cleared.
				if (typesBean.getId() == listBean.getId()) {
					if (listBean.isSelected()){
						listBean.setSelected(false);
					}else {
						listBean.setSelected(true);
					}
				}else {
					typesBean.setSelected(false);
				}
			}
			//刷新tag
			adapter.notifyDataChanged();

			return false;
		});
	}

	/**
	 * Sets the title color once at creation, since bindView changes only the title text.
	 */
	protected class FilterViewHolder {
		private TextView title;
		private TagFlowLayout tagLayout;

		public FilterViewHolder(View convertView) {
			title = (TextView) convertView.findViewById(R.id.filter_title);
			title.setTextColor(Color.rgb(153, 153, 153));
			tagLayout = (TagFlowLayout) convertView.findViewById(R.id.flow_layout_tag);
		}
	}
}
