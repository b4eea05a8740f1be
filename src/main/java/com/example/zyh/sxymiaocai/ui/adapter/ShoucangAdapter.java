/*
 * Shows a user's collected courses in item_lv_shoucang rows and offers an edit mode where check
 * boxes appear. Selection is held in two places. Each PageBean's selected flag drives the check
 * box. selectedMap, keyed by list position, drives deleSelected and the select-all label.
 * setCBshow and setSelectAll switch modes. deleSelected posts the comma-joined course ids with the
 * stored uid. When the result is "true", it removes the flagged items, updates static views of
 * ShoucangCourseFragment and MyshoucanActivity, and leaves edit mode.
 */
package com.example.zyh.sxymiaocai.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxylibrary.util.PreferenceUtil;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.activity.MyshoucanActivity;
import com.example.zyh.sxymiaocai.ui.entity.BaseResponse;
import com.example.zyh.sxymiaocai.ui.entity.MyShoucangListEntity.DataBean;
import com.example.zyh.sxymiaocai.ui.fragment.ShoucangCourseFragment;
import com.example.zyh.sxymiaocai.utils.CountFormatter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ShoucangAdapter extends BaseAdapter {

	private Context context;
	private List<DataBean.PageBean> datas;
	private LayoutInflater inflater;
	/**
	 * True while in edit mode. getView shows the check boxes only when it is true.
	 */
	private boolean cbShow = false;
	private boolean selectAll = false;
	/**
	 * Screen width in pixels, used by the holder to size each cover.
	 */
	private float screenWidth;
	/**
	 * Maps position to true for each selected row. Deselecting removes the key instead of storing
	 * false, so size() is the count of selected rows.
	 */
	private Map<Integer, Boolean> selectedMap = new HashMap<Integer, Boolean>();
	private PreferenceUtil userPrefs;

	public ShoucangAdapter(List<DataBean.PageBean> datas, Context context) {

		this.datas = datas;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		userPrefs = new PreferenceUtil(context);
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 设置是否全选
	 * 
	 * @param all
	 *            true为全选，false为全不选
	 */
	public void setSelectAll(boolean all) {

		// Sets the flag on every item, then rebuilds the map. Selecting all maps indexes 0 to
		// size-1 to true, and deselecting empties it. A null list returns early, so only selectAll
		// changes.
		selectAll = all;
		if (datas == null) {
			return;
		}
		for (int i = 0; i < datas.size(); i++) {
			datas.get(i).setSelected(selectAll);
		}
		// 全选时，更新选择map
		if (selectAll) {
			for (int i = 0; i < datas.size(); i++) {
				selectedMap.put(i, true);
			}
		} else {
			selectedMap.clear();
		}
		notifyDataSetChanged();
	}

	public void setCBshow(boolean cbShow) {

		this.cbShow = cbShow;
		if (!this.cbShow) {
			// Leaving edit mode clears every flag and the map, so hidden check boxes keep no
			// selection.
			setSelectAll(false);
		}
		notifyDataSetChanged();
	}

	public void setData(List<DataBean.PageBean> datas) {

		this.datas = datas;
		// Map keys are positions in the old list, so they are dropped along with it. Flags already
		// set on the new items are kept.
		selectedMap.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return datas == null ? 0 : datas.size();
	}

	@Override
	public com.example.zyh.sxymiaocai.ui.entity.MyShoucangListEntity.DataBean.PageBean getItem(
			int position) {

		// A position past the end returns the last item and requests a redraw. For example, with 3
		// items, position 5 returns index 2.
		if (position <= datas.size() - 1) {
			return datas.get(position);
		} else {
			notifyDataSetChanged();
			return datas.get(datas.size() - 1);
		}
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	/**
	 * 删除已选中的课程
	 */
	public void deleSelected() {

		// With nothing selected, this shows a prompt toast and sends no request.
		if (selectedMap.size() == 0) {
			Toast.makeText(context, "请选择要删除的课程", Toast.LENGTH_SHORT).show();
			return;
		}
		StringBuffer idBuffer = new StringBuffer();
		for (Integer position : selectedMap.keySet()) {
			idBuffer.append(datas.get(position).getCourseId() + ",");
		}
		// Drops the trailing comma, so ids 7 and 9 build "7,9," and send "7,9". The order follows
		// HashMap key iteration.
		String ids = idBuffer.substring(0, idBuffer.length() - 1);
		RequestParams2 params = new RequestParams2();
		params.addParam("course_id", ids);
		params.addParam("user_id", userPrefs.getData("uid"));
		HttpRequest request = new HttpRequest(true, ApiUrls.DELETE_SHOUCANG_URL, params,
				new ResponseCallback<BaseResponse>() {

					@Override
					public void onFinish() {

					}

					@Override
					public void onSuccess(BaseResponse response) {

						Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
						// 删除成功后，移除已选中的条目并刷新adapter
						if ("true".equals(response.getResult())) {
							Iterator<DataBean.PageBean> iterator = datas.iterator();
							while (iterator.hasNext()) {
								if (iterator.next().isSelected()) {
									iterator.remove();
								}
							}
							if (datas.size() == 0) {
								// 如果集合中没有内容了，显示空提示
								ShoucangCourseFragment.emptyView.setText(R.string.wushoucang);
								ShoucangCourseFragment.emptyView.setVisibility(View.VISIBLE);
							}
							// 更新界面UI为非编辑状态下的UI，并刷新adapter
							MyshoucanActivity.setBianjiTitle("编辑");
							ShoucangCourseFragment.editBar.setVisibility(View.GONE);
							setCBshow(false);
							selectedMap.clear();
							notifyDataSetChanged();
						}
					}

					@Override
					public void onError() {

						// A network failure only shows a toast. The list and the selection stay as
						// they were.
						Toast.makeText(context, R.string.netErr, Toast.LENGTH_SHORT).show();
					}
				});
		request.doNet();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		ShoucangViewHolder holder = null;
		if (view == null) {
			view = inflater.inflate(R.layout.item_lv_shoucang, parent, false);
			holder = new ShoucangViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ShoucangViewHolder) view.getTag();
		}
		// 根据cbShow变量判断复选框显示情况
		if (cbShow) {
			holder.checkBox.setVisibility(View.VISIBLE);
		} else {
			holder.checkBox.setVisibility(View.GONE);
			// Every bind outside edit mode empties the map, so it holds only selections made while
			// the check boxes are visible.
			selectedMap.clear();
		}
		final DataBean.PageBean item = getItem(position);
		// The checked state comes from the item flag, so a recycled view shows its current row's
		// selection.
		holder.checkBox.setChecked(item.isSelected());
		String courseType = item.getEduCourse().getSellType();
		holder.nameText.setText(item.getEduCourse().getName());
		holder.timeText.setText(item.getEduCourse().getLiveBeginTime() + " 开播");
		holder.teacherText.setText(item.getEduTeacher().getTeacherName());
		// The sell type picks the count line. COURSE and LECTURECOURSE hide the start time and
		// format the play count with CountFormatter.wanji. LECTURELIVE and LIVE show the time and
		// format the look count with wanjiLive. Any other type leaves both views as the recycled
		// view had them.
		if ("COURSE".equals(courseType) || "LECTURECOURSE".equals(courseType)) {
			holder.timeText.setVisibility(View.INVISIBLE);
			holder.enrollText.setText(CountFormatter.wanji(item.getEduCourse().getPagePlaycount()));
		} else if ("LECTURELIVE".equals(courseType) || "LIVE".equals(courseType)) {
			holder.timeText.setVisibility(View.VISIBLE);
			holder.enrollText.setText(CountFormatter.wanjiLive(item.getEduCourse().getLookCount()));
		}
		// An isPay value of exactly 1 shows the mianfeihome drawable. Any other value shows
		// viphome.
		if (1 == item.getEduCourse().getIsPay()) {
			holder.typeImage.setImageResource(R.drawable.mianfeihome);
		} else {
			holder.typeImage.setImageResource(R.drawable.viphome);
		}
		Glide.with(context).load(ApiUrls.IMAGE_BASE_URL + item.getEduCourse().getLogo()).placeholder(R.drawable.img_logo)
				.error(R.drawable.load_failed).into(holder.coverImage);
		// The position in the tag becomes the selectedMap key when the box is clicked.
		holder.checkBox.setTag(position);
		holder.checkBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				CheckBox checkBox = (CheckBox) v;
				int tag = (Integer) checkBox.getTag();
				boolean checked = checkBox.isChecked();
				if (checked) {
					selectedMap.put(tag, true);
				} else {
					selectedMap.remove(tag);
				}
				item.setSelected(checked);
				// The label flips when every row is selected. For example, 4 of 4 selected shows
				// the cancel-all text, while 3 of 4 shows the select-all text.
				if (selectedMap.size() == datas.size()) {
					ShoucangCourseFragment.selectAllView.setText("取消全选");
				} else {
					ShoucangCourseFragment.selectAllView.setText("全选");
				}
			}
		});
		return view;
	}

	protected class ShoucangViewHolder {

		private CheckBox checkBox;
		private ImageView coverImage;
		private TextView nameText;
		private TextView timeText;
		private TextView teacherText;
		private ImageView typeImage;
		private TextView enrollText;

		public ShoucangViewHolder(View view) {

			this.checkBox = (CheckBox) view.findViewById(R.id.cb_lv_shoucang);
			this.coverImage = (ImageView) view.findViewById(R.id.imgv_course_shoucang_acti);
			this.typeImage = (ImageView) view.findViewById(R.id.imgv_tubiao_shoucang_acti);
			this.nameText = (TextView) view.findViewById(R.id.tv_course_name_shoucang_acti);
			this.timeText = (TextView) view.findViewById(R.id.tv_time_shoucang_acti);
			this.teacherText = (TextView) view.findViewById(R.id.tv_laoshi_shoucang_acti);
			this.enrollText = (TextView) view.findViewById(R.id.tv_baoming_shoucang_acti);

			// The cover is a third of the screen wide and two thirds of that high, so a 1080 px
			// screen gives 360 by 240.
			ViewGroup.LayoutParams lp = coverImage.getLayoutParams();
			float width = screenWidth / 3;
			lp.width = (int) width;
			lp.height = (int) (width * 2 / 3);
			coverImage.setLayoutParams(lp);
		}
	}
}
