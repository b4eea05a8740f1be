/*
 * Lists the download tasks of one course and lets the user pick and delete them in an edit mode.
 * initDatas reads the course id from the base activity's data, loads that course's tasks from a
 * DownLoadManager and hands them to ChildDownloadAdapter. Clicks then drive the adapter's checkbox
 * display, select-all and delete, while DownloadEvent messages refresh progress or reload the
 * list. The editMode and allSelected flags mirror the adapter's checkbox state and the labels of
 * the edit and select-all buttons. A static reference to the live instance lets other code close
 * the screen through over().
 */
package com.example.zyh.sxymiaocai.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.download.DownLoadManager;
import com.example.zyh.sxymiaocai.download.DownLoadTask;
import com.example.zyh.sxymiaocai.download.DownloadEvent;
import com.example.zyh.sxymiaocai.ui.adapter.ChildDownloadAdapter;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChildDownloadActivity extends SXYBaseActivity implements View.OnClickListener{
    private TextView titleText;
    private TextView editText;
    /**
     * Public and static so code outside this class can reach the select-all label; onDestroy sets
     * it back to null together with activeInstance.
     */
    public static TextView allSelectText;
    private TextView deleteText;
    private ImageView backImage;
    private ListView listView;
    private ChildDownloadAdapter adapter;
    private int courseId;
    private boolean allSelected = false;
    private boolean editMode = false;
    private ArrayList<DownLoadTask> tasks;
    private DownLoadManager downloadManager;
    /**
     * Most recently initialised instance, set in initViews and cleared in onDestroy only when it
     * still points at the instance being destroyed.
     */
    private static ChildDownloadActivity activeInstance;
    private LinearLayout chooseLayout;

    public static void over(){
        if(activeInstance != null){
            activeInstance.finish();
        }
    }

    @Override
    public void initViews() {
        activeInstance = this;
        backImage = (ImageView) findViewById(R.id.imgv_back_title_layout);
        titleText = (TextView) findViewById(R.id.tv_name_title_layout);
        listView = (ListView) findViewById(R.id.lv_childdownload_acti);
        editText = (TextView) findViewById(R.id.tv_bianji_child_download);
        chooseLayout = (LinearLayout) findViewById(R.id.ll_chose_childdown);
        allSelectText = (TextView) findViewById(R.id.allselect_childdownload);
        deleteText = (TextView) findViewById(R.id.delete_childdownload);
        titleText.setText("我的下载");
        backImage.setOnClickListener(this);
        editText.setOnClickListener(this);
        allSelectText.setOnClickListener(this);
        deleteText.setOnClickListener(this);
    }

    @Override
    public void initDatas() {
        super.initDatas();
        // The stored value is unboxed through an Integer cast, so the data must hold an Integer
        // under the key courseid.
        courseId = (Integer) getData().get("courseid");
        downloadManager = new DownLoadManager();
        tasks = (ArrayList<DownLoadTask>) downloadManager.getTasks(courseId);
        adapter = new ChildDownloadAdapter(activity , tasks);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to the screen always leaves edit mode: checkboxes are hidden, the chooser
        // bar is gone and the button reads 编辑 again.
        if(editMode){
            if(adapter != null){
                adapter.setCbShow(false);
            }
            chooseLayout.setVisibility(View.GONE);
            editText.setText("编辑");
        }
        editMode = false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.imgv_back_title_layout:
                killSelf();
                break;
            case R.id.tv_bianji_child_download:
                if(adapter != null){
                    // The adapter is told the new state before editMode flips, so passing
                    // !editMode shows checkboxes when entering and hides them when leaving.
                    adapter.setCbShow(!editMode);
                }
                if(!editMode){
                    //进入编辑模式
                    chooseLayout.setVisibility(View.VISIBLE);
                    editText.setText("取消");
                    allSelectText.setText("全选");
                    // Every entry into edit mode restarts with nothing selected, so the next
                    // select-all click selects rather than clears.
                    allSelected = false;
                }else{
                    //取消编辑模式
                    chooseLayout.setVisibility(View.GONE);
                    editText.setText("编辑");
                }
                editMode = !editMode;
                break;
            case R.id.allselect_childdownload:
                if(adapter != null){
                    if(allSelected){
                        adapter.selectAll(false);
                        allSelectText.setText("全选");
                    }else{
                        adapter.selectAll(true);
                        allSelectText.setText("取消全选");
                    }
                    // Only flipped when an adapter exists, keeping the flag in step with what the
                    // adapter was actually told.
                    allSelected = !allSelected;
                }
                break;
            case R.id.delete_childdownload:
                if(adapter != null){
                    adapter.deleteSelected(courseId);
                }
                break;
        }
    }

    /**
     * ThreadMode.MAIN delivers the event on the UI thread, so the adapter can touch its views
     * directly; action codes other than the two handled here are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventFromEventBus(DownloadEvent downloadEvent){
        int action = downloadEvent.getAction();
        DownLoadTask downLoadTask = downloadEvent.getDownLoadTask();
        switch (action){
            case 192:
                // 下载进度更新
                adapter.flushDownSize(downLoadTask);
                adapter.flushProgress(downLoadTask);
                break;
            case 120:
                // 任务列表变化，重新读取
                tasks = (ArrayList<DownLoadTask>) downloadManager.getTasks(courseId);
                // The freshly read list replaces the tasks field and goes to the adapter, so tasks
                // added or removed since initDatas show up.
                adapter.addData(tasks);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer instance may already have registered itself; the identity check avoids clearing
        // its references.
        if(activeInstance == this){
            activeInstance = null;
            allSelectText = null;
        }
    }

    @Override
    public int setRootView() {
        return R.layout.activity_childdownload;
    }
}
