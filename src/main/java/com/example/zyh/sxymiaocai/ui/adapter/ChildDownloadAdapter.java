/*
 * Backs a list of one course's chapter download tasks: each row shows a decoded video name, a
 * percent progress bar, state and sizes, plus pause/resume, play and selection controls. getView
 * builds each row and also records its progress bar, state view and size view, so flushProgress
 * and flushDownSize can update rows in place by matching the tagged task's video id without
 * rebinding the list. Selection is kept in two places, checkedMap (position to true) and each
 * task's checked flag. setCbShow, selectAll, the row checkbox click and deleteSelected keep the
 * two in step, and deleteSelected reloads the tasks from the DownLoadManager afterwards.
 */
package com.example.zyh.sxymiaocai.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.download.DownLoadManager;
import com.example.zyh.sxymiaocai.download.DownLoadTask;
import com.example.zyh.sxymiaocai.download.DownloadStateUtils;
import com.example.zyh.sxymiaocai.ui.activity.ChildDownloadActivity;
import com.example.zyh.sxymiaocai.ui.activity.PlayDownloadVideoActivity;
import com.example.zyh.sxymiaocai.utils.Base64Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 下载章节列表适配器
 */
public class ChildDownloadAdapter extends BaseAdapter implements
	View.OnClickListener{
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<DownLoadTask> tasks = new ArrayList<DownLoadTask>();
	/**
	 * These lists grow by one entry on every getView call, recycled rows included, so a view can
	 * appear more than once. The flush methods match by tag, so each view is updated from the task
	 * it was last bound to.
	 */
	private List<ProgressBar> progressBars;
	private List<TextView> stateViews;
	private List<TextView> sizeViews;
	private DownLoadManager downloadManager;
	public boolean checkBoxVisible = false;
	public static boolean childChecked;
	public boolean paused = false;
	/**
	 * Maps a row position to true for each selected row; unselected rows are removed rather than
	 * stored as false, so size() is the selected count.
	 */
	private Map<Integer, Boolean> checkedMap = new HashMap<Integer, Boolean>();
	private boolean allSelected;
	
	public ChildDownloadAdapter(Context context, List<DownLoadTask> tasks){
		this.context=context;
		// The cast means callers must pass an ArrayList; any other List implementation throws
		// ClassCastException.
		this.tasks=(ArrayList<DownLoadTask>)tasks;
		this.inflater = LayoutInflater.from(context);
		this.stateViews = new ArrayList<TextView>();
		this.sizeViews= new ArrayList<TextView>();
		this.progressBars=new ArrayList<ProgressBar>();
		this.downloadManager=new DownLoadManager();
	}
	
	/**
	 * Hiding the checkboxes also clears every selection through selectAll(false) before the
	 * redraw.
	 */
	public void setCbShow(boolean checkBoxVisible){
        this.checkBoxVisible=checkBoxVisible;
        if (!checkBoxVisible){
        	selectAll(false);
        }
        notifyDataSetChanged();
    }
	
	/**
	 * 全选
	 */
    public void selectAll(boolean flag) {
    	// Afterwards every task's checked flag equals flag, and checkedMap holds every position
    	// from 0 to size-1 when flag is true and is empty when it is false.
    	allSelected=flag;
        if(tasks==null){
            return;
        }
        for(int i = 0; i < tasks.size(); i++) {
            checkedMap.put(i, true);
            tasks.get(i).setChecked(allSelected);
        }
        if(allSelected) {//点击“全选”
        	for(int i=0; i< tasks.size(); i++){
        		checkedMap.put(i, true);
        	}
        }else{//点击“取消全选”
            checkedMap.clear();
        }
        notifyDataSetChanged();
    }
    
    /** 删除Map集合中选中的任务并重新加载列表数据*/
    public void deleteSelected(int groupPosition) {
        // An empty map means nothing is selected, so only a prompt is shown and no task is
        // touched.
        if (checkedMap.size() == 0) {
            Toast.makeText(context, "请选择要删除的章节!", Toast.LENGTH_SHORT).show();
            return;
        }
		// Keys are positions in the current tasks list, which is reloaded only after the loop, so
		// each key still points at the task the user checked. The iterator's remove lets entries
		// be dropped while iterating.
		for (Iterator<Integer> ite = checkedMap.keySet().iterator(); ite.hasNext(); ) {
            int key = ite.next();
            if (checkedMap.get(key)) {
            	downloadManager.removeTask(tasks.get(key), true);
                ite.remove();
            }
        }
        // The list is re-read from the manager for this group, so the adapter shows what remains
        // after removal. When nothing remains, the activity's over() is called.
        tasks=(ArrayList<DownLoadTask>) downloadManager.getTasks(groupPosition);
        checkedMap.clear();
        Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
        notifyDataSetChanged();
        if(tasks!=null && tasks.size()==0){
        	ChildDownloadActivity.over();
        }
    }
    
    public void addData(List<DownLoadTask> chapters){
    	tasks=(ArrayList<DownLoadTask>) chapters;
		notifyDataSetChanged();
	}
    
    /**
	 * 更新指定任务进度
	 * @param task
	 */
	public void flushProgress(DownLoadTask task) {
		if(progressBars.size()==0){
			return;
		}
		for(int i=0;i<progressBars.size();i++){
			ProgressBar progressbar=progressBars.get(i);
			DownLoadTask tag=(DownLoadTask) progressbar.getTag();
			if(task.getVideoId()==tag.getVideoId()){
				// The percent is computed in long arithmetic so multiplying by 100 cannot overflow
				// an int. For example, 512 of 2048 bytes gives 51200/2048 = 25. A zero total
				// yields 0 instead of dividing.
				int progress=task.getTotalsize()==0?0:(int) (task.getDownSize()*100L/task.getTotalsize());
				progressbar.setProgress(progress);
			}
		}
	}
	
	/**
	 * 更新指定任务下载大小
	 * @param task
	 */
	public void flushDownSize(DownLoadTask task){
		if(sizeViews.size()==0){
			return;
		}
		for(int i=0;i<sizeViews.size();i++){
			TextView sizeview=sizeViews.get(i);
			// Every size view is made visible on any update, not only the matching one; getView
			// hides them again on the next bind.
			if(sizeview.getVisibility()!=View.VISIBLE){
				sizeview.setVisibility(View.VISIBLE);
			}
			DownLoadTask tag=(DownLoadTask) sizeview.getTag();
			if(task.getVideoId()==tag.getVideoId()){
				// The downloaded size is also stored on the tagged task object, so the row's data
				// matches the text.
				tag.setDownSize(task.getDownSize());
				sizeview.setText("已下载"+task.getDownSizeFormat()+"/");
			}
		}	
	}
    
    @Override
    public int getCount() {
        return tasks==null?0:tasks.size();
    }
 
    @Override
    public DownLoadTask getItem(int i) {
        return tasks.get(i);
    }
 
    @Override
    public long getItemId(int i) {
        return i;
    }
 
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ChildViewHolder holder = null;
		if(convertView==null){
			holder=new ChildViewHolder();
			v = inflater.inflate(R.layout.item_exlv_child_download, parent,false);
			holder.progressBar=(ProgressBar) v.findViewById(R.id.number_download_child);
			holder.title=(TextView) v.findViewById(R.id.tv_download_timu_child);
			holder.stateText=(TextView) v.findViewById(R.id.tv_status_download_state);
			holder.downSizeText=(TextView) v.findViewById(R.id.tv_status_download_downsize);
			holder.totalSizeText=(TextView) v.findViewById(R.id.tv_status_download_totalsize);
			holder.pauseBox=(CheckBox) v.findViewById(R.id.tv_button_download_child);
			holder.checkBox=(CheckBox) v.findViewById(R.id.cb_check_download_child);
			holder.playButton = (Button) v.findViewById(R.id.tv_button_download_play);
			holder.progressBar.setMax(100);
			v.setTag(holder);
		}else{
			holder=(ChildViewHolder) v.getTag();
		}
		final DownLoadTask task=getItem(position);
		int progress = 0;
		// Any exception, such as division by a zero total size, leaves progress at 0.
		try {
			progress=(int)(task.getDownSize()*100L/task.getTotalsize());
		}catch (Exception e){

		}
		//对视频名称进行解码
		String videoName = task.getVideoName();
		// The extension after the last dot is removed, each '-' becomes '/', and the rest is
		// Base64-decoded for the title; for example, 'ab-c.mp4' becomes 'ab/c' before decoding. A
		// name with no dot makes lastIndexOf return -1, and substring then throws.
		videoName = videoName.substring(0, videoName.lastIndexOf("."));
		videoName = videoName.replaceAll("-", "/");
		holder.progressBar.setProgress(progress);
		holder.title.setText(new String(Base64Utils.decode(videoName)));
		holder.stateText.setText(DownloadStateUtils.getStateName(task.getState()));
		holder.downSizeText.setText("已下载"+task.getDownSizeFormat()+"/");
		holder.totalSizeText.setText(" 总大小"+task.getTotalSizeFormat());
		// The downloaded-size text starts hidden; flushDownSize reveals it once progress updates
		// arrive.
		holder.downSizeText.setVisibility(View.GONE);
		holder.pauseBox.setText("暂停");
		holder.pauseBox.setTag(holder.playButton);
		//如果任务已经下载完成，则将暂停按钮去掉
		if(task.getState() == 116) {
			holder.pauseBox.setVisibility(View.GONE);
			holder.playButton.setVisibility(View.VISIBLE);
		}else{
			holder.pauseBox.setVisibility(View.VISIBLE);
			holder.playButton.setVisibility(View.GONE);
		}
		//如果任务当前处于暂停状态，那就将pauseBox的文字改成继续
		if(task.getState() == 113) {
			holder.pauseBox.setText("继续");
			paused=true;
		}else if(task.getState()==112){
			holder.pauseBox.setText("暂停");
			paused = false;
		}
		holder.pauseBox.setChecked(task.getState() == 113);
		holder.checkBox.setTag(position);
		holder.checkBox.setOnClickListener(this);
		holder.checkBox.setChecked(task.isChecked());
		// While selection is hidden, each bind empties checkedMap, so positions selected earlier
		// are dropped.
		if(!checkBoxVisible){
			holder.checkBox.setVisibility(View.GONE);
			checkedMap.clear();
		}else{
			holder.checkBox.setVisibility(View.VISIBLE);
		}
		holder.pauseBox.setFocusable(true);
		holder.progressBar.setTag(task);
		holder.stateText.setTag(task);
		holder.downSizeText.setTag(task);
		// The play button carries the video id, which onClick reads back as an int to tell the
		// player which video to start.
		holder.playButton.setTag(task.getVideoId());
		holder.playButton.setOnClickListener(this);
		holder.pauseBox.setTag(task);
		progressBars.add(holder.progressBar);
		stateViews.add(holder.stateText);
		sizeViews.add(holder.downSizeText);
		// The label, not the task state, decides the action: any label other than 继续 pauses the
		// task and switches the label to 继续, while 继续 restarts the task. Each bind replaces the
		// previous listener, so task is always the one bound now.
		holder.pauseBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CheckBox cb = (CheckBox) view;
				if (!"继续".equals(cb.getText())) {
					cb.setText("继续");
					downloadManager.pauseTask(task);
				} else {
					cb.setText("暂停");
					downloadManager.restartTask(task);
				}
				paused = !paused;
			}
		});
		return v;
	}
 
    class ChildViewHolder {
        public ProgressBar progressBar;
        public TextView title;
        public TextView stateText;
        public TextView downSizeText;
        public TextView totalSizeText;
        public CheckBox pauseBox;
        public CheckBox checkBox;
        public Button playButton;
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_button_download_child: {
				CheckBox checkbox = (CheckBox) v;
				childChecked = true;
				checkbox.setChecked(childChecked);
				break;
			}
			case R.id.tv_button_download_play: {
				// Only tasks in state 116 are passed to the player, together with the clicked
				// video id, inside a Bundle stored under the extra key datas.
				ArrayList<DownLoadTask> tasks = new ArrayList<>();
				if (this.tasks == null) {
					return;
				}
				for (DownLoadTask task : this.tasks) {
					if (task.getState() == 116) {
						tasks.add(task);
					}
				}
				int videoId = (int) v.getTag();
				Intent intent = new Intent(context, PlayDownloadVideoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("videos", tasks);
				bundle.putInt("videoId", videoId);
				intent.putExtra("datas", bundle);
				context.startActivity(intent);
				break;
			}
			case R.id.cb_check_download_child: {
				CheckBox checkBox = (CheckBox) v;
				int groupPosition = (int) checkBox.getTag();
				boolean checked = checkBox.isChecked();
				// Keeps the map and the task flag in step, then switches the activity's select-all
				// label to 取消全选 once every row is selected, for example 3 of 3.
				if (checked) {
					checkedMap.put(groupPosition, checked);
				} else {
					checkedMap.remove(groupPosition);
				}
				getItem(groupPosition).setChecked(checked);
				if(checkedMap.size()==tasks.size()){
					ChildDownloadActivity.allSelectText.setText("取消全选");
				}else{
					ChildDownloadActivity.allSelectText.setText("全选");
				}
				break;
			}
		}
	}
}
