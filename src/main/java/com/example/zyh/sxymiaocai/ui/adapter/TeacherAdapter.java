/*
 * Lists CourseItem entries as teacher rows in item_lv_search_teacher. Each row shows a round Glide
 * avatar, the teacher name, the star grade name and the trimmed career. A holder is created for
 * each newly inflated view and kept in its tag, and recycled views reuse it. bindView overwrites
 * all four views, so no text or image from an earlier row stays behind. setDataBean swaps the
 * whole list and redraws, and getCount counts a null list as zero rows.
 */
package com.example.zyh.sxymiaocai.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.glide.GlideCircleTransform;
import com.example.zyh.sxymiaocai.ui.entity.CourseListResponse.CoursePage.CourseItem;

import java.util.List;

public class TeacherAdapter extends BaseAdapter {

	private Context context;
	private List<CourseItem> datas;
	private LayoutInflater inflater;

	public TeacherAdapter(List<CourseItem> datas, Context context) {

		this.datas = datas;
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
	}

	/**
	 * Stores the given list reference as is and triggers a redraw. Later changes to that list show
	 * after the next notify.
	 */
	public void setDataBean(List<CourseItem> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return datas == null ? 0 : datas.size();
	}

	@Override
	public CourseItem getItem(int position) {

		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		if (view == null) {
			// Inflating with the parent and false applies the row layout's own layout params
			// without attaching the view. The list attaches it itself.
			view = inflater.inflate(R.layout.item_lv_search_teacher, parent, false);
			view.setTag(new TeacherViewHolder(view));
		}
		bindView(getItem(position), (TeacherViewHolder) view.getTag(), position);
		return view;
	}

	private void bindView(CourseItem bean, TeacherViewHolder holder, int position) {

		// The grade text comes from the nested star object's isStarName.
		holder.gradeText.setText(bean.getEduTeacherStar().getIsStarName());
		holder.specialtyText.setText(bean.getCareer().trim());
		// The URL is IMAGE_BASE_URL plus the trimmed picPath. teacher_zhan shows while loading,
		// and GlideCircleTransform crops the image round.
		Glide.with(context).load(ApiUrls.IMAGE_BASE_URL + bean.getPicPath().trim())
				.placeholder(R.drawable.teacher_zhan)
				.transform(new GlideCircleTransform(context)).into(holder.headImage);
		holder.nameText.setText(bean.getTeacherName());
	}

	/**
	 * Holds the four row views, found once per inflated row, so binding skips repeated lookups.
	 */
	protected class TeacherViewHolder {

		private ImageView headImage;
		private TextView nameText;
		private TextView gradeText;
		private TextView specialtyText;

		public TeacherViewHolder(View view) {

			this.headImage = (ImageView) view.findViewById(R.id.imgv_head_frag_all);
			this.nameText = (TextView) view.findViewById(R.id.tv_teacher_name_frag_all);
			this.gradeText = (TextView) view.findViewById(R.id.tv_teacher_grade_frag_all);
			this.specialtyText = (TextView) view.findViewById(R.id.tv_teacher_shanchang_frag_all);
		}
	}
}
