/*
 * Backs the list of downloaded courses: each row shows a course logo sized from the screen width,
 * the course name, counts of running and finished downloads, and an optional selection checkbox.
 * Selection is stored in checkedMap, exposed through getMaps, and mirrored in each course's
 * checked flag; setIsShow, selectAll and the row click listener keep the two in step. The adapter
 * also drives views held statically by MyDownloadActivity: getCount toggles the empty notice and
 * the edit button, and row clicks update the select-all label.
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

import com.bumptech.glide.Glide;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.download.CourseDownloadInfo;
import com.example.zyh.sxymiaocai.ui.activity.MyDownloadActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课程列表适配器
 */
public class ParentDownloadAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	//课程列表
	private List<CourseDownloadInfo> courses = new ArrayList<CourseDownloadInfo>();
	private boolean isShow=false;//复选框是否可见
	//定义Map集合记录各项的选中状态，布尔类型
	//默认所有项都不选中
	private Map<Integer,Boolean> checkedMap = new HashMap<Integer,Boolean>();
	/**
	 * Read once in the constructor and used by getView to size every logo.
	 */
	private float screenWidth;

	public ParentDownloadAdapter(Context context, List<CourseDownloadInfo> courses){
		this.context = context;
		this.courses = courses;
		inflater = LayoutInflater.from(this.context);

		/** 获取屏幕宽度 */
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
	}
	/**获取Map集合*/
	public Map<Integer,Boolean> getMaps(){
		// Returns the live map rather than a copy, so callers see each later selection change.
		return checkedMap;
	}

	/**
	 * 列表为空时显示空提示并隐藏编辑按钮，否则相反
	 */
	public void shownotices() {
		if(courses==null||courses.size()==0){
			MyDownloadActivity.tvEmpty.setVisibility(View.VISIBLE);
			MyDownloadActivity.tvEdit.setVisibility(View.GONE);
		}else{
			MyDownloadActivity.tvEmpty.setVisibility(View.GONE);
			MyDownloadActivity.tvEdit.setVisibility(View.VISIBLE);
		}
	}

	/**设置复选框是否可见*/
	public void setIsShow(boolean isShow) {
		this.isShow = isShow;
		if(!isShow){
			selectAll(false);
		}
		notifyDataSetChanged();
	}

	public void setList(List<CourseDownloadInfo> courses){
		this.courses=courses;
		notifyDataSetChanged();
	}


	  /**
     * 全选
     */
    public void selectAll(boolean flag) {
        // Afterwards every course's flag equals flag, and checkedMap holds every position when
        // flag is true or is empty when it is false.
        if(courses==null){
            return;
        }
        for(int i = 0; i < courses.size(); i++) {
            courses.get(i).setChecked(flag);
        }
        if(flag) {//点击“全选”
        	for(int i=0;i<courses.size();i++){
        		checkedMap.put(i, true);
        	}
        }else{//点击“取消全选”
            checkedMap.clear();
        }
        notifyDataSetChanged();
    }

	@Override
	public int getCount() {
		// Called here so that each time the list asks for its size, for example after
		// notifyDataSetChanged, the empty notice and edit button follow the current course count.
		shownotices();
		return courses==null?0:courses.size();
	}

	@Override
	public CourseDownloadInfo getItem(int position) {
		return courses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ParentViewHolder holder = null;
		if(convertView==null){
			holder=new ParentViewHolder();
			v = inflater.inflate(R.layout.item_exlv_parent_download, parent,false);
			holder.title = (TextView) v.findViewById(R.id.tv_course_name_download_parent);
			holder.logo = (ImageView) v.findViewById(R.id.imgv_course_download_parent);
			holder.statusLabel=(TextView) v.findViewById(R.id.tv_biaoshi_download_parent);
			v.setTag(holder);
			holder.checkBox =(CheckBox) v.findViewById(R.id.cb_check_download_parent);
		}else{
			holder=(ParentViewHolder) v.getTag();
		}

		/** 调整Logo图片宽度为屏幕宽度的三分之一，宽高比例为3：2 */
		ViewGroup.LayoutParams params = holder.logo.getLayoutParams();
		// On a 1080-pixel-wide screen the logo becomes 360 wide and 1080*2/3/3 = 240 high.
		params.width = (int) (screenWidth / 3);
		params.height = (int) (screenWidth*2 / 3/3);
		holder.logo.setLayoutParams(params);

		CourseDownloadInfo info=getItem(position);
		holder.title.setText(info.getCoursename());
		// The total is the sum of the running and finished counts; for example, 2 running and 5
		// done show 总下载 7.
		holder.statusLabel.setText("运行中 "+info.getDowning()+" 已完成 "+info.getDown()+" 总下载 "+(info.getDown()+info.getDowning()));
		Glide.with(context)
				.load(info.getLogo())
				.placeholder(R.drawable.img_logo)
				.error(R.drawable.load_failed)
				.into(holder.logo);
		holder.checkBox.setVisibility(View.GONE);
		if(isShow){
			holder.checkBox.setVisibility(View.VISIBLE);
		}else{
			// While the checkboxes are hidden, each bind clears checkedMap, so earlier selections
			// are dropped.
			checkedMap.clear();
		}
			//给CheckBox设置标记
			holder.checkBox.setTag(position);
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckBox checkBox = (CheckBox) v;
					int groupPosition = (int) checkBox.getTag();
					boolean checked = checkBox.isChecked();

					// Unchecked positions are removed rather than stored as false, so the map size
					// is the selected count compared against courses.size() below.
					if(checked){
						checkedMap.put(groupPosition, checked);
					} else {
						checkedMap.remove(groupPosition);
					}
					checkBox.setChecked(checkBox.isChecked());
					getItem(groupPosition).setChecked(checked);
					if(checkedMap.size()==courses.size()){
						MyDownloadActivity.tvAllSelect.setText("取消全选");
					}else{
						MyDownloadActivity.tvAllSelect.setText("全选");
					}
				}
			});
			// The checked state comes from the course flag, which selectAll and this listener both
			// update.
			holder.checkBox.setChecked(info.isChecked());
		return v;
	}

	class ParentViewHolder{
		public TextView title;
		private ImageView logo;
		private TextView statusLabel;
		public CheckBox checkBox;
	}
}
