/*
 * Fills item_teacher_frag_all rows from GuanzhuTeacherEntity items. Each row shows a round avatar
 * loaded with Glide, the teacher name, the star grade name, the trimmed career and a follow check
 * box. Check box clicks go to an optional OnGuanzhuClickListener together with the row position.
 * initViews attaches the click handler only when a listener is already set, so the listener must
 * be registered before rows are bound.
 */
package com.example.zyh.sxymiaocai.ui.adapter;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.Glide;
import com.example.zyh.sxylibrary.adapter.BaseListAdapter;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.glide.GlideCircleTransform;
import com.example.zyh.sxymiaocai.ui.entity.TeacherListEntity.TeacherListData.GuanzhuTeacherEntity;

import java.util.List;

public class GuanzhuTeacherAdapter
		extends BaseListAdapter<GuanzhuTeacherEntity, TeacherFollowHolder> {

	private Context context;
	private OnGuanzhuClickListener guanzhuListener;

	public GuanzhuTeacherAdapter(Context context, List dataBeanList) {

		super(context, dataBeanList);
		this.context = context;
	}

	public void setOnGuanzhuClickListener(OnGuanzhuClickListener guanzhuListener) {
		this.guanzhuListener = guanzhuListener;
	}

	@Override
	protected TeacherFollowHolder createHolder(View inflate) {

		return new TeacherFollowHolder(inflate);
	}

	@Override
	public int setRootLayout() {

		return R.layout.item_teacher_frag_all;
	}

	@Override
	public void initViews(final int position, GuanzhuTeacherEntity bean, final TeacherFollowHolder holder) {

		// The position is stored on the check box, so the click handler reads the row that the
		// recycled view currently shows.
		holder.followCheck.setTag(position);
		// The avatar URL is IMAGE_BASE_URL plus the trimmed picPath. teacher_zhan is shown until
		// the image loads, and GlideCircleTransform crops the image round.
		Glide.with(context).load(ApiUrls.IMAGE_BASE_URL + bean.getPicPath().trim())
				.placeholder(R.drawable.teacher_zhan).transform(new GlideCircleTransform(context))
				.into(holder.avatarImage);
		if (guanzhuListener != null) {
			holder.followCheck.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int tag = (int) holder.followCheck.getTag();
					guanzhuListener.onGuanzhuClick(holder.followCheck, tag);
				}
			});
		}
		// Boolean.parseBoolean returns true only for "true" in any letter case. Any other value,
		// null included, leaves the box unchecked.
		holder.followCheck.setChecked(Boolean.parseBoolean((bean.getIsNotAttention())));
		holder.nameText.setText(bean.getTeacherName());
		holder.gradeText.setText(bean.getEduTeacherStar().getIsStarName());
		holder.specialtyText.setText(bean.getCareer().trim());
	}

	/**
	 * The callback receives the clicked check box and the row position read from its tag.
	 */
	public interface OnGuanzhuClickListener {
		void onGuanzhuClick(View ivGuanzhuView, int position);
	}
}
