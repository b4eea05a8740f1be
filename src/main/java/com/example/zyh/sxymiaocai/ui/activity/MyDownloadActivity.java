/*
 * Lists the downloaded courses held by DownLoadManager, in the reverse of the order getCourse
 * returns. Tapping a row opens ChildDownloadActivity with that course id. The edit label toggles a
 * selection mode in ParentDownloadAdapter, and select-all marks every row. Delete removes the
 * course id of each selected row position from the store and then reloads the list. The list is
 * re-read on every onResume and after each delete, and row positions index the same reversed list
 * the adapter shows. Three label views are held in static fields that onDestroy clears.
 */
package com.example.zyh.sxymiaocai.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.download.CourseDownloadInfo;
import com.example.zyh.sxymiaocai.download.DownLoadManager;
import com.example.zyh.sxymiaocai.ui.adapter.ParentDownloadAdapter;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MyDownloadActivity extends SXYBaseActivity implements View.OnClickListener {

    private ImageView imgBack;
    private TextView titleText;
    private ListView listView;
    private LinearLayout bottomLayout;
    /**
     * These are static and public, so they are reachable without a reference to this instance.
     * They outlive the activity until onDestroy nulls them.
     */
    public static TextView tvEdit, tvAllSelect, tvEmpty;
    private TextView tvDelete;

    private ParentDownloadAdapter adapter;
    /**
     * Holds the rows in display order, which is the store's order reversed. Adapter positions from
     * clicks and from the selection map index into this list.
     */
    private List<CourseDownloadInfo> courses;

    /**
     * Created in initDatas, and onResume dereferences it, so initDatas must have run before the
     * first onResume.
     */
    private DownLoadManager downloadStore;

    @Override
    public void initViews() {
        imgBack = (ImageView) findViewById(R.id.imgv_back_title_layout);
        titleText = (TextView) findViewById(R.id.tv_name_title_layout);
        listView = (ListView) findViewById(R.id.lv_download_acti);
        tvEdit = (TextView) findViewById(R.id.tv_bianji_parent_download);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_parent_download);
        tvAllSelect = (TextView) findViewById(R.id.tv_allselect_parent_download);
        tvDelete = (TextView) findViewById(R.id.tv_del_parent_download);
        tvEmpty = (TextView) findViewById(R.id.ll_wuxiazai);

        titleText.setText("离线下载");

        imgBack.setOnClickListener(this);
        tvEdit.setOnClickListener(this);
        tvAllSelect.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, so coming back from another screen shows what the store holds
        // now.
        courses = downloadStore.getCourse();
        // getCourse can give null. In that case the reverse is skipped and the adapter is given
        // null.
        if (courses != null)
            Collections.reverse(courses);
        // The adapter is built once. Later resumes only swap its list, so the ListView keeps the
        // same adapter.
        if (adapter == null) {
            adapter = new ParentDownloadAdapter(context, courses);
            listView.setAdapter(adapter);
        } else {
            adapter.setList(courses);
        }
    }

    @Override
    public void initDatas() {
        super.initDatas();
        downloadStore = new DownLoadManager();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into courses because the adapter was given this same
                // list.
                int courseid = courses.get(position).getCourseid();
                Bundle bundle = new Bundle();
                bundle.putInt("courseid", courseid);
                startActvity(ChildDownloadActivity.class, bundle);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgv_back_title_layout:
                killSelf();
                break;
            case R.id.tv_bianji_parent_download:
                // The label text doubles as the mode flag: "编辑" means not editing, and "取消" means
                // editing.
                if ("编辑".equals(tvEdit.getText())) {
                    tvEdit.setText("取消");
                    bottomLayout.setVisibility(View.VISIBLE);
                    // Entering edit mode always resets the select-all label, so its next tap
                    // selects everything.
                    tvAllSelect.setText("全选");
                    if (adapter != null)
                        adapter.setIsShow(true);
                } else {
                    tvEdit.setText("编辑");
                    bottomLayout.setVisibility(View.GONE);
                    if (adapter != null)
                        adapter.setIsShow(false);
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.tv_allselect_parent_download:
                if ("全选".equals(tvAllSelect.getText().toString())){
                    tvAllSelect.setText("取消全选");
                    if (adapter != null)
                        adapter.selectAll(true);
                } else {
                    tvAllSelect.setText("全选");
                    if (adapter != null)
                        adapter.selectAll(false);
                }
                break;
            case R.id.tv_del_parent_download:
                // The map is keyed by row position. When it is empty the method returns before the
                // refresh at its end.
                Map<Integer, Boolean> maps = adapter.getMaps();
                if (maps.size() == 0) {
                    Toast.makeText(context, "请选择要删除的课程!", Toast.LENGTH_SHORT).show();
                    return;
                }
                Set<Integer> integers = maps.keySet();
                Iterator<Integer> iterator = integers.iterator();
                while (iterator.hasNext()) {
                    Integer position = iterator.next();
                    // Each selected position is looked up in the current list, and the course is
                    // removed from the store by its id. For example, with keys {0, 2} and three
                    // rows, the courses shown in rows 0 and 2 are removed.
                    if (courses.size() != 0) {
                        CourseDownloadInfo courseInfo = courses.get(position);
                        downloadStore.removeCourse(courseInfo.getCourseid());
                    }
                }
                // A delete always leaves edit mode, matching the "编辑" branch above.
                tvEdit.setText("编辑");
                adapter.setIsShow(false);
                bottomLayout.setVisibility(View.GONE);

                // The reload is reversed as in onResume, so row order stays the same after a delete.
                courses = downloadStore.getCourse();
                if (courses != null)
                    Collections.reverse(courses);
                adapter.setList(courses);
                break;
        }
        // Runs after every handled click, including back, except the empty-selection early return.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // The static fields are cleared only if they still hold this instance's edit label.
        // Another instance may have overwritten them since, and its views are left untouched.
        if (tvEdit == findViewById(R.id.tv_bianji_parent_download)) {
            tvEdit = null;
            tvAllSelect = null;
            tvEmpty = null;
        }
        super.onDestroy();
    }

    @Override
    public int setRootView() {
        return R.layout.activity_mydownload;
    }
}
